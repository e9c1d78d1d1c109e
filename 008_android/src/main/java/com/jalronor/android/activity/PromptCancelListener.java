package com.jalronor.android.activity;

import android.view.View;

/** The user declines the prompt: nothing is downloaded and the loading indicator goes. */
final class PromptCancelListener implements View.OnClickListener {
    final GameHallActivity activity;

    PromptCancelListener(GameHallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only the indicator goes; the SDK is not told anything.
        activity.dismissLoading();
    }
}
