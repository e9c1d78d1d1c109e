/*
 * Writes both kinds of entry as one debug line each through Utility.LogD under a single tag, so
 * the version and video id open every line.
 */
package com.belnovio.uiplugin;

import com.belnovio.android.util.Utility;

import java.util.Map;

/** The plug-in's session and error log. */
public final class UIPluginLog {
    private static final String TAG = "UIPluginLog";

    private UIPluginLog() {
    }

    public static void log(int version, int videoId, Map<String, Object> videoInfo, String steps) {
        Utility.LogD(TAG, "v" + version + " video " + videoId + " " + videoInfo + " steps " + steps);
    }

    public static void logError(int version, int videoId, Map<String, Object> videoInfo, int errorCode, String message) {
        // The map is printed through its toString, e.g. "v3 video 7 {} error 2: timeout".
        Utility.LogD(TAG, "v" + version + " video " + videoId + " " + videoInfo + " error " + errorCode + ": " + message);
    }
}
