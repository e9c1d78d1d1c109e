/*
 * Lets only one background load run at a time. checkAndLoad returns at once while a result is held
 * or a load is running, and the worker clears the flag when it ends, so a failed load is tried
 * again on the next call.
 */
package com.belnovio.dataplugin;

import com.belnovio.android.util.Utility;

import org.json.JSONObject;

/** Loads this device's IP location once, through the plug-in's "ipinfo" method, and keeps it. */
final class IpInfoLoader {
    static final String IP_INFO_URL = "http://ip.jalronor.example/ipinfo";

    /**
     * This is volatile so that readers outside the lock see the worker's write.
     */
    static volatile JSONObject ipInfo = null;
    private static boolean loading = false;

    private IpInfoLoader() {
    }

    static synchronized void checkAndLoad() {
        if (ipInfo != null || loading) {
            return;
        }
        loading = true;
        Utility.runInBackgroundAsync(new Runnable() {
            public void run() {
                try {
                    // A null return, or a thrown error, leaves ipInfo null, so a later
                    // checkAndLoad starts another load.
                    ipInfo = (JSONObject) DataPluginDelegate.staticCallMethod("ipinfo", new Object[] { IP_INFO_URL });
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    // This takes the class lock, the same monitor that the static synchronized
                    // checkAndLoad uses.
                    synchronized (IpInfoLoader.class) {
                        loading = false;
                    }
                }
            }
        });
    }
}
