/* Part of the stand-in for the Cocos Play game SDK: one game of its list. */
package com.chukong.cocosplay.tiny;

public class CocosPlayGameInfo {
    public String mGameName;
    public String mGameKey;
    public int mOrientation;
    public CocosPlayGameModeEnum mGameMode;
}
