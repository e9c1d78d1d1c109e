package com.jalronor.android.activity;

import com.chukong.cocosplay.tiny.callback.OnIncompatibleListener;

/** Tells the user that a game does not run on this device, in the SDK's words, once the loading indicator is gone. */
final class IncompatibleListener implements OnIncompatibleListener {
    final GameHallActivity activity;

    IncompatibleListener(GameHallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIncompatible(String gameKey, String message) {
        // Message 0 carries the SDK's text as obj and reaches the hall's handleMessage on the main
        // thread.
        activity.handler.obtainMessage(0, message).sendToTarget();
    }
}
