package com.belnovio.android.player;

/** The states the host's player reports. */
public enum PlayerStatus {
    /**
     * IPlayerUIPlugin.onPlayerStatusChanged receives these values.
     */
    Ready, Playing, Paused, Closed
}
