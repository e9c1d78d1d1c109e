package com.belnovio.android.plugin;

import com.belnovio.android.player.PlayerStatus;

/** What the host's player tells a UI plug-in bound to it. */
public interface IPlayerUIPlugin {
    /**
     * Called on each change among Ready, Playing, Paused and Closed.
     */
    void onPlayerStatusChanged(PlayerStatus status, Object params);

    void onPlayerPositionChanged(int position, int duration, Object params);

    /** True when the plug-in handles the end of the main video. */
    boolean onPlayerEnd();

    void sendLog();
}
