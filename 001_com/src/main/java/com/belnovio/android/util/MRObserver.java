package com.belnovio.android.util;

/** Receives the notices sent under the keys it was added for in ObserverManager. */
public interface MRObserver {
    /**
     * Called on the thread that sent the notice, which is not necessarily the UI thread.
     */
    void notify(String key, Object sender, Object data);
}
