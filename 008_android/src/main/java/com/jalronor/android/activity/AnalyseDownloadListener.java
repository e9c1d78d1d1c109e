/*
 * Passes each analytics event the game SDK reports about downloads straight to EventLogger, with
 * its id and label, using the hall activity as context.
 */
package com.jalronor.android.activity;

import com.belnovio.android.util.EventLogger;
import com.chukong.cocosplay.tiny.callback.OnAnalyseDownloadListener;

/** Logs the game SDK's download events. */
final class AnalyseDownloadListener implements OnAnalyseDownloadListener {
    final GameHallActivity activity;

    AnalyseDownloadListener(GameHallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnalyse(String eventId, String label) {
        EventLogger.logEventWithLabel(activity, eventId, label);
    }
}
