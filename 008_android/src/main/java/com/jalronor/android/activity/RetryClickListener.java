/*
 * On click, shows the hall's loading indicator and asks the game SDK again for the game list, with
 * the hall activity as the callback for the reply.
 */
package com.jalronor.android.activity;

import android.view.View;

import com.chukong.cocosplay.tiny.CocosPlayTiny;

/** Asks the game SDK for the game list again. */
final class RetryClickListener implements View.OnClickListener {
    final GameHallActivity activity;

    RetryClickListener(GameHallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showLoading();
        CocosPlayTiny.requestGameInfoList(0, Integer.MAX_VALUE, activity);
    }
}
