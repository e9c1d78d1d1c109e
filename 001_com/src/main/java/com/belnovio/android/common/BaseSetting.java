package com.belnovio.android.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.belnovio.android.util.Utility;

import java.io.File;
import java.util.UUID;

/**
 * The host's settings. Config values are kept as text in the app's preferences; the package name
 * and market channel are config values too, defaulting to the running app's package and "".
 */
public final class BaseSetting {
    /**
     * Every config value lives in this one preferences file, stored as text.
     */
    private static final String PREFS = "base_setting";

    private BaseSetting() {
    }

    private static SharedPreferences prefs() {
        return Utility.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String getConfig(String key, String def) {
        return prefs().getString(key, def);
    }

    public static void setConfig(String key, String value) {
        // commit writes synchronously, so the value is on disk when this returns, and the calling
        // thread waits for the write.
        prefs().edit().putString(key, value).commit();
    }

    public static int getConfigInt(String key, int def) {
        String value = getConfig(key, null);
        try {
            // A missing, blank or non-numeric value gives def. Spaces around the number are
            // ignored, so " 42 " reads as 42.
            return value == null ? def : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static String getPackageName() {
        // A stored "package_name" overrides the running package, and getAppType follows whichever
        // is set.
        return getConfig("package_name", Utility.getContext().getPackageName());
    }

    public static String getMarketChannel() {
        return getConfig("market_channel", "");
    }

    /** The ad service URL for an ad name, "" when none is set. */
    public static String getAdUrl(String adName) {
        return getConfig("adurl_" + adName, "");
    }

    public static String getAppLogPath() {
        return dir(new File(Utility.getContext().getFilesDir(), "log"));
    }

    public static String getTempPath() {
        return dir(Utility.getContext().getCacheDir());
    }

    private static String dir(File dir) {
        // The result of mkdirs is ignored, so the path is returned even if the folder could not be
        // made.
        dir.mkdirs();
        return dir.getPath();
    }

    /** This install's id, made once and kept. */
    public static String getMyUUID() {
        String uuid = getConfig("my_uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            setConfig("my_uuid", uuid);
        }
        return uuid;
    }

    public static String getDeviceID() {
        String id = Settings.Secure.getString(Utility.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Falls back to this install's stored UUID when the platform gives no Android id.
        return Utility.stringIsEmpty(id) ? getMyUUID() : id;
    }

    /** The query that every report of the app carries. */
    public static String getArguments() {
        // Each text value is URL-encoded. An unset channel ends the query with "channel=", and ver
        // is this package's version code.
        return "uuid=" + Utility.encode(getMyUUID()) + "&pkg=" + Utility.encode(getPackageName())
                + "&ver=" + Utility.getVersionCode() + "&channel=" + Utility.encode(getMarketChannel());
    }
}
