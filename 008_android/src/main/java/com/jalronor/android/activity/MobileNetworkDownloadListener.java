package com.jalronor.android.activity;

import com.chukong.cocosplay.tiny.callback.OnDownloadInMobileNetworkListener;

/** Asks the user before a game downloads over the mobile network. */
final class MobileNetworkDownloadListener implements OnDownloadInMobileNetworkListener {
    final GameHallActivity activity;

    MobileNetworkDownloadListener(GameHallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadInMobileNetwork(String gameKey) {
        // The gameKey is not passed on, so every game gets the same prompt.
        GameHallActivity.showPromptDialog(activity);
    }
}
