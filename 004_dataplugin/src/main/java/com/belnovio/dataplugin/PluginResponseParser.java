package com.belnovio.dataplugin;

import com.belnovio.android.util.Utility;

/** Reads a response the host hands the plug-in. */
final class PluginResponseParser {
    private PluginResponseParser() {
    }

    /** The JSONObject or JSONArray in the text, or null. */
    static Object parse(String response) {
        // Callers must check the type they get back, and check for null.
        return Utility.parseJSONObject(response);
    }
}
