package com.belnovio.dataplugin;

import android.widget.Toast;

import com.belnovio.android.util.Utility;

/** Tells the user on the UI thread that the TV's operator gave no detail page for the video. */
final class OperatorUiTask implements Runnable {
    final MiTvPluginHandler handler;
    final int operatorId;

    OperatorUiTask(MiTvPluginHandler handler, int operatorId) {
        this.handler = handler;
        this.operatorId = operatorId;
    }

    @Override
    public final void run() {
        Utility.LogD("my", "no media id for operator " + operatorId);
        // A Toast needs a thread with a Looper, so this must run on the UI thread.
        Toast.makeText(Utility.getCurrentContext(), "This video has no detail page on this TV.", Toast.LENGTH_SHORT).show();
    }
}
