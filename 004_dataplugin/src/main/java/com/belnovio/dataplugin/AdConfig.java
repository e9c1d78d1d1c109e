package com.belnovio.dataplugin;

import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.net.util.HttpRequest;

import java.io.File;
import java.io.FileWriter;
import java.net.HttpURLConnection;
import java.util.Map;

import org.json.JSONObject;

/** The plug-in's switches, read from the host's config values, and its report requests. */
public final class AdConfig {
    private AdConfig() {
    }

    /** GETs the URL with the headers, if any; true when it answers 2xx. */
    public static boolean request(String url, Map headers) {
        // Any exception, such as a bad URL or no network, counts as a failed request.
        try {
            HttpURLConnection conn = HttpRequest.openConnection(url, headers);
            try {
                // Only the status is read, never the body.
                return conn.getResponseCode() / 100 == 2;
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            return false;
        }
    }

    /** Like request(url, headers), and a request that fails is kept as a JSON line in the file. */
    public static boolean request(String url, Map headers, String filePath) {
        // A request that succeeds is never written to the file.
        if (request(url, headers)) {
            return true;
        }
        try {
            JSONObject kept = new JSONObject();
            kept.put("url", url);
            // Null headers are stored as an empty object, so every line has both keys.
            kept.put("headers", headers == null ? new JSONObject() : new JSONObject(headers));
            File file = new File(filePath);
            // A path with no parent folder throws here and is caught, so nothing is kept.
            file.getParentFile().mkdirs();
            // Appends, so earlier failures stay, one JSON object per line.
            FileWriter out = new FileWriter(file, true);
            out.write(kept.toString() + "\n");
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void deleteFile(String path) {
        new File(path).delete();
    }

    public static boolean isVoEnabled() {
        // These switches are on for any value above 0 and off when the value is missing.
        return BaseSetting.getConfigInt("config_enablevoad", 0) > 0;
    }

    public static boolean isCibnHost() {
        return BaseSetting.getConfigInt("config_cibnhost", 0) > 0;
    }

    public static boolean isPdmsBlocked() {
        return BaseSetting.getConfigInt("config_blockpdms", 0) > 0;
    }

    public static int getInt(JSONObject json, String key, int def) {
        return json.optInt(key, def);
    }

    public static String getString(JSONObject json, String key) {
        return json.optString(key);
    }
}
