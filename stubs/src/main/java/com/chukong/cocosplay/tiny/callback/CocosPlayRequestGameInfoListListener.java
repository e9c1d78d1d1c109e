/* Part of the stand-in for the Cocos Play game SDK: the answer to a game list request. */
package com.chukong.cocosplay.tiny.callback;

public interface CocosPlayRequestGameInfoListListener {
    void onSuccessOfRequestGameInfoList(java.util.List games);

    void onFailureOfRequestGameInfoList();
}
