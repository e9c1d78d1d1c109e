/* Part of the stand-in for the Cocos Play game SDK: a game failed to load. */
package com.chukong.cocosplay.tiny.callback;

public interface OnLoadingGameFailedListener {
    void onLoadingGameFailed(String gameKey, String message);
}
