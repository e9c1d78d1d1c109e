/*
 * A process-wide singleton, created when the class loads, that holds the one ResourceManager every
 * caller shares through single().getResManager().
 */
package com.belnovio.android.plugin;

import com.belnovio.android.resource.ResourceManager;

/** The host's plug-in services. */
public final class PluginFactory {
    private static final PluginFactory instance = new PluginFactory();

    private final ResourceManager resManager = new ResourceManager();

    public static PluginFactory single() {
        return instance;
    }

    public ResourceManager getResManager() {
        return resManager;
    }
}
