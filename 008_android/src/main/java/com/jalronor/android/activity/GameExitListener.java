package com.jalronor.android.activity;

import com.chukong.cocosplay.tiny.callback.OnGameExitListener;

/** Back in the hall after the user has left a game: the loading indicator goes. */
final class GameExitListener implements OnGameExitListener {
    final GameHallActivity activity;

    GameExitListener(GameHallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGameExit(String gameKey) {
        // Message 0 without text goes through the main-thread handler to the hall's handleMessage.
        activity.handler.obtainMessage(0).sendToTarget();
    }
}
