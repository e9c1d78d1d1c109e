/* Part of the stand-in for the Cocos Play game SDK: how getting the SDK ready goes. */
package com.chukong.cocosplay.tiny.callback;

public interface OnCocosPlaySDKDownloadListener {
    void onStart(String info);

    void onProgress(int current, int total);

    void onSuccess(String info);

    void onFailed(String reason);
}
