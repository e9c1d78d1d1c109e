/* Part of the stand-in for the Cocos Play game SDK: a game is about to download over the mobile network. */
package com.chukong.cocosplay.tiny.callback;

public interface OnDownloadInMobileNetworkListener {
    void onDownloadInMobileNetwork(String gameKey);
}
