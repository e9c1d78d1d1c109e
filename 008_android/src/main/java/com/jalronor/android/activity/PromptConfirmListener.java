package com.jalronor.android.activity;

import android.view.View;

import com.chukong.cocosplay.tiny.CocosPlayTiny;

/** The user accepts downloading games over the mobile network: the SDK stops asking. */
final class PromptConfirmListener implements View.OnClickListener {
    final GameHallActivity activity;

    PromptConfirmListener(GameHallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // This also turns off the prompt for every later download.
        CocosPlayTiny.setNetworkStatusPromptEnabled(false);
    }
}
