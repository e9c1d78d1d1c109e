/*
 * Stand-in for the host's remote key/value service: values are kept in this process instead of
 * on the server, and do not expire.
 */
package com.belnovio.android.net.util;

import java.util.HashMap;
import java.util.Map;

public class RemoteCache {
    public static final Map<String, String> values = new HashMap<String, String>();

    public void setKVWithOutEncryptsync(String key, String value, int ttlSeconds) {
        synchronized (values) {
            values.put(key, value);
        }
    }
}
