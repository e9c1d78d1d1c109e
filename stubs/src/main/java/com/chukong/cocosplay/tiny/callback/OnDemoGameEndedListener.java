/* Part of the stand-in for the Cocos Play game SDK: a trial game has ended. */
package com.chukong.cocosplay.tiny.callback;

public interface OnDemoGameEndedListener {
    void onDemoGameEnded(String gameKey);
}
