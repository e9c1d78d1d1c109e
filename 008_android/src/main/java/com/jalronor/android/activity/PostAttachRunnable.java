package com.jalronor.android.activity;

import com.chukong.cocosplay.tiny.CocosPlayTiny;

/** Once the hall's window is attached, gets the game SDK ready; the hall hears how it goes. */
final class PostAttachRunnable implements Runnable {
    final GameHallActivity activity;

    PostAttachRunnable(GameHallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The screen may have finished before this ran; then nothing starts.
        if (!activity.isInvalid()) {
            activity.showLoading();
            // The hall is both the context and the callback.
            CocosPlayTiny.downloadSDK(activity, activity);
        }
    }
}
