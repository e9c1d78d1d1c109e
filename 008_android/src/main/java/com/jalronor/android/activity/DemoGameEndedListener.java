package com.jalronor.android.activity;

import com.chukong.cocosplay.tiny.callback.OnDemoGameEndedListener;

/** Back in the hall after a trial game has ended: the loading indicator goes. */
final class DemoGameEndedListener implements OnDemoGameEndedListener {
    final GameHallActivity activity;

    DemoGameEndedListener(GameHallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDemoGameEnded(String gameKey) {
        // Message 0 without text goes through the main-thread handler, so the hall's handleMessage
        // deals with it on the UI thread.
        activity.handler.obtainMessage(0).sendToTarget();
    }
}
