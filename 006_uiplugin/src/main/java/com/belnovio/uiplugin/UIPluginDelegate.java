package com.belnovio.uiplugin;

import com.belnovio.android.plugin.BaseUIPlugin;
import com.belnovio.uiplugin.player.PlayerUIPlugin;

/**
 * The UI plug-in's entry, which the host loads by class name: it knows the plug-in's version and
 * makes the player UI plug-in that the host binds to its player screen.
 */
public class UIPluginDelegate {
    private static UIPluginDelegate mInstance = null;

    private PlayerUIPlugin mPlayerPlugin = null;

    public UIPluginDelegate() {
        // Each new instance replaces the one getInstance gives, which is null until one is made.
        mInstance = this;
    }

    public static UIPluginDelegate getInstance() {
        return mInstance;
    }

    public int getVersion() {
        return 201504240;
    }

    /**
     * Synchronized, so callers on several threads share one player plug-in.
     */
    public synchronized BaseUIPlugin getPlayerUIPlugin() {
        if (mPlayerPlugin == null) {
            mPlayerPlugin = new PlayerUIPlugin();
        }
        return mPlayerPlugin;
    }
}
