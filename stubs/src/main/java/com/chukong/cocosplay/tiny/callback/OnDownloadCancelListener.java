/* Part of the stand-in for the Cocos Play game SDK: a game download was cancelled. */
package com.chukong.cocosplay.tiny.callback;

public interface OnDownloadCancelListener {
    void onDownloadCancel(String gameKey, String message);
}
