package com.belnovio.uiplugin.player;

/** Error codes of the plug-in's log; only ordinals are logged. */
public enum SportsErrorCode {
    /**
     * Only ordinals are logged, so reordering or inserting changes the codes already in logs.
     */
    InitFailed, WrongViewState, InvalidData, InvalidView, ParseFailed, PlayError, Exception
}
