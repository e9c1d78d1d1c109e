/*
 * Compares network time with the local clock, both in seconds, and when they differ by more than
 * 900 posts a TimeResyncTask, built with this checker, to the UI thread.
 */
package com.belnovio.dataplugin;

import com.belnovio.android.util.Utility;

final class ClockDriftChecker implements Runnable {
    final DataPluginDelegate delegate;

    ClockDriftChecker(DataPluginDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void run() {
        Long netTimestamp = NetworkTimeClock.now();
        Long localTimestamp = Long.valueOf(System.currentTimeMillis() / 1000);
        // Resync when the local clock is more than 15 minutes off
        if (Math.abs(netTimestamp.longValue() - localTimestamp.longValue()) > 900) {
            Utility.runInUIThread(new TimeResyncTask(this));
        }
    }
}
