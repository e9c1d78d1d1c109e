package com.belnovio.android.plugin;

/** The host's answer to a request a plug-in sent through ObserverManager. */
public interface IUIPluginCallback {
    /**
     * result is typed Object, so the receiver casts it to what its request expects.
     */
    void onCallback(Object result);
}
