/* Part of the stand-in for the Cocos Play game SDK: a game does not run on this device. */
package com.chukong.cocosplay.tiny.callback;

public interface OnIncompatibleListener {
    void onIncompatible(String gameKey, String message);
}
