/* Part of the stand-in for the Cocos Play game SDK: the user has left a game. */
package com.chukong.cocosplay.tiny.callback;

public interface OnGameExitListener {
    void onGameExit(String gameKey);
}
