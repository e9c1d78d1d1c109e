package com.belnovio.android.player;

import android.view.SurfaceView;

/** What a player made with BasePlayer.Create tells its user. */
public interface OnPlayerEventListener {
    void onPlayerPause();

    void onPlayerPlay(BasePlayer player, String videoFile);

    void onPlayerClose();

    void onCreateSurfaceView(SurfaceView surfaceView);

    void onSetVideoAspect(BasePlayer player);

    /**
     * errorReason is an int code from the player, and no values are listed here.
     */
    void onPlayerError(int errorReason);
}
