/* Part of the stand-in for the Cocos Play game SDK: an analytics event of a game download. */
package com.chukong.cocosplay.tiny.callback;

public interface OnAnalyseDownloadListener {
    void onAnalyse(String eventId, String label);
}
