/* Part of the stand-in for the Cocos Play game SDK: how a game may be played. */
package com.chukong.cocosplay.tiny;

public enum CocosPlayGameModeEnum {
    TRY_FOR_2X, FULL_FOR_2X
}
