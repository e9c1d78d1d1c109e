package com.belnovio.videoparser;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/** Parse results and page values, kept for the process with an expiry in seconds. */
public class ResultCache {
    /**
     * Static, so all instances share one store. Each entry is {value, expiry in epoch millis}.
     */
    private static final Map<String, Object[]> entries = new HashMap<String, Object[]>();

    private static void put(String key, Object value, int ttlSec) {
        synchronized (entries) {
            // A ttlSec of 60 expires one minute from now; 0 or less expires at once.
            entries.put(key, new Object[] { value, System.currentTimeMillis() + ttlSec * 1000L });
        }
    }

    private static Object get(String key) {
        synchronized (entries) {
            Object[] entry = entries.get(key);
            // An expired entry is dropped only when it is read.
            if (entry == null || System.currentTimeMillis() >= (Long) entry[1]) {
                entries.remove(key);
                return null;
            }
            return entry[0];
        }
    }

    public void putResult(String url, HashMap result, int ttlSec) {
        // Copies go in and come out, so later changes to either map leave the cache as it was.
        put("result:" + url, new HashMap(result), ttlSec);
    }

    /** The result kept for the page, or null when there is none or it expired. */
    public HashMap getResult(Uri uri) {
        HashMap result = (HashMap) get("result:" + uri);
        return result == null ? null : new HashMap(result);
    }

    public void putString(String key, String value, int ttlSec, String url) {
        put(url + ":" + key, value, ttlSec);
    }

    public String getString(String key, String url) {
        return (String) get(url + ":" + key);
    }
}
