package com.jalronor.android.activity;

import com.chukong.cocosplay.tiny.callback.OnLoadingGameFailedListener;

/** Tells the user that a game failed to load, in the SDK's words, once the loading indicator is gone. */
final class LoadingFailedListener implements OnLoadingGameFailedListener {
    final GameHallActivity activity;

    LoadingFailedListener(GameHallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingGameFailed(String gameKey, String message) {
        // Message 0 carries the SDK's text as obj and reaches the hall's handleMessage on the main
        // thread.
        activity.handler.obtainMessage(0, message).sendToTarget();
    }
}
