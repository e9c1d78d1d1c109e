package com.jalronor.android.activity;

import com.chukong.cocosplay.tiny.callback.OnDownloadCancelListener;

/** Tells the user that a game's download was cancelled, in the SDK's words, once the loading indicator is gone. */
final class DownloadCancelListener implements OnDownloadCancelListener {
    final GameHallActivity activity;

    DownloadCancelListener(GameHallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadCancel(String gameKey, String message) {
        // Message 0 carries the SDK's text as obj and reaches the hall's handleMessage on the main
        // thread.
        activity.handler.obtainMessage(0, message).sendToTarget();
    }
}
