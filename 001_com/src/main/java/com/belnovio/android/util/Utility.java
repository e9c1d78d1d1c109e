package com.belnovio.android.util;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.belnovio.android.common.AppType;
import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.common.LibType;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * The host app's shared helpers: text and number parsing, the running app and device, threads,
 * XML and files.
 */
public final class Utility {
    public static boolean DEBUG = false;

    /** Identifies this run of the app in session reports. */
    public static final String SESSIONID_APP = UUID.randomUUID().toString().replace("-", "");

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A cached pool makes threads as needed and reuses idle ones, with no limit on how many.
     */
    private static final ExecutorService background = Executors.newCachedThreadPool();
    private static Activity currentActivity;

    private static Application tracked;

    /** The application, watched for the Activity in front from the first time it is asked for. */
    private static synchronized Application application() {
        // This can be null, and then no tracking starts and null is returned.
        Application app = ActivityThread.currentApplication();
        // Registers once per Application object. A new Application clears currentActivity and
        // registers again.
        if (app != null && app != tracked) {
            tracked = app;
            currentActivity = null;
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityCreated(Activity activity, Bundle state) {
                    // Both onActivityCreated and onActivityResumed mark the Activity in front.
                    currentActivity = activity;
                }

                public void onActivityStarted(Activity activity) {
                }

                public void onActivityResumed(Activity activity) {
                    currentActivity = activity;
                }

                public void onActivityPaused(Activity activity) {
                }

                public void onActivityStopped(Activity activity) {
                }

                public void onActivitySaveInstanceState(Activity activity, Bundle state) {
                }

                public void onActivityDestroyed(Activity activity) {
                    // Cleared only when the destroyed Activity is the one recorded.
                    if (currentActivity == activity) {
                        currentActivity = null;
                    }
                }
            });
        }
        return app;
    }

    private Utility() {
    }

    public static void LogD(String tag, String msg) {
        // A null message is logged as "null" instead of failing.
        Log.d(tag, String.valueOf(msg));
    }

    public static boolean stringIsEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static String checkNullString(String s) {
        return s == null ? "" : s;
    }

    /** Reads a number from a Number or its text; 0 when there is none. */
    public static int parseInt(Object value) {
        // The cast keeps the low 32 bits, so 4294967297 gives 1.
        return (int) parseLong(value);
    }

    public static long parseLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            // Decimals and non-numbers give 0, so "3.5", "abc" and null all read as 0, while " 42
            // " gives 42.
            return Long.parseLong(String.valueOf(value).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static String encode(String s) {
        try {
            // null becomes "", and a space is encoded as "+".
            return s == null ? "" : URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static String decode(String s) {
        try {
            return s == null ? "" : URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            // Malformed input such as "%zz" comes back unchanged.
            return s;
        }
    }

    public static boolean isHttpUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static String appendUrlQuery(String url, String query) {
        // "a?x=1" with "y=2" gives "a?x=1&y=2", and "a" gives "a?y=2".
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    public static String combinePath(String dir, String name) {
        return new File(dir, name).getPath();
    }

    /** The application. */
    public static Context getContext() {
        return application();
    }

    /** The Activity in front, or the application when there is none. */
    public static Context getCurrentContext() {
        // getContext runs first so the lifecycle watch is in place before currentActivity is read.
        // Reading it once keeps the test and the return on the same value.
        Context app = getContext();
        Activity activity = currentActivity;
        return activity != null ? activity : app;
    }

    public static int getVersionCode() {
        return getVersionCode(getContext().getPackageName());
    }

    /** The installed version of a package, -1 when it is not installed. */
    public static int getVersionCode(String packageName) {
        try {
            return getContext().getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {
            return -1;
        }
    }

    public static String getVersionName() {
        try {
            Context context = getContext();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isAppInstalled(String packageName) {
        try {
            // Only NameNotFoundException is caught, and any other failure is thrown on.
            getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Which of the host's apps this is, by the package name in BaseSetting. */
    public static AppType getAppType() {
        String pkg = checkNullString(BaseSetting.getPackageName());
        if (pkg.startsWith("com.molitvhd.android")) {
            return AppType.MoliTVHD;
        }
        // ".babyhd" is tested before ".baby", because every name containing the first also
        // contains the second.
        if (pkg.contains(".babyhd")) {
            return AppType.JalroNorBabyHD;
        }
        if (pkg.contains(".baby")) {
            return AppType.JalroNorBaby;
        }
        return null;
    }

    /** The flavour of native libraries the device takes, null when none of them fits. */
    public static LibType getLibType() {
        // Any device that lists armeabi-v7a, as its first ABI or not, gets Libv7aneon.
        return Arrays.asList(Build.SUPPORTED_ABIS).contains("armeabi-v7a") ? LibType.Libv7aneon : null;
    }

    public static boolean isTV() {
        int uiMode = getContext().getResources().getConfiguration().uiMode;
        // The mask keeps only the device-type bits, so night-mode bits do not matter.
        return (uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    /** Runs now when on the UI thread, else posts to it. */
    public static void runInUIThread(Runnable r) {
        // On the UI thread r has run by the time this returns. From any other thread it runs
        // later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    public static void postInUIThread(Runnable r, long delayMs) {
        // This always posts, even from the UI thread, so r never runs before this returns.
        mainHandler.postDelayed(r, delayMs);
    }

    /** Runs now when already off the UI thread, else on a worker. */
    public static void runInBackground(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            background.execute(r);
        } else {
            // Off the UI thread r runs inline, and the caller waits until it is done.
            r.run();
        }
    }

    /** Always runs on a worker thread. */
    public static void runInBackgroundAsync(Runnable r) {
        background.execute(r);
    }

    public static void showDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.show();
        }
    }

    /** Parses XML text; null when it is empty or not well formed. */
    public static Document getDocument(String xml) {
        // Null or empty text gives null without starting a parse.
        if (stringIsEmpty(xml)) {
            return null;
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The first element with this tag anywhere in the document, or null. */
    public static Node getNode(Document doc, String tag) {
        // item(0) is null when no element has the tag.
        return doc == null ? null : doc.getElementsByTagName(tag).item(0);
    }

    /** An attribute's value, "" when the node lacks it. */
    public static String getAttribute(Node node, String name) {
        // Nodes other than elements have no attribute map, and they also give "".
        if (node == null || node.getAttributes() == null) {
            return "";
        }
        Node attr = node.getAttributes().getNamedItem(name);
        return attr == null ? "" : checkNullString(attr.getNodeValue());
    }

    public static String readFile(String path) {
        try {
            // Any read failure, including a missing file, gives null.
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** A JSONObject or JSONArray from the text, or null. */
    public static Object parseJSONObject(String text) {
        try {
            Object value = new JSONTokener(text).nextValue();
            // A bare string, number or literal is parsed but rejected. Null or empty text also
            // gives null.
            return value instanceof JSONObject || value instanceof JSONArray ? value : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** "mm:ss", or "h:mm:ss" from an hour on. */
    public static String getTimeString(int seconds) {
        // Negative input shows as 00:00.
        seconds = Math.max(seconds, 0);
        int h = seconds / 3600;
        int m = seconds / 60 % 60;
        int s = seconds % 60;
        // 3725 gives 1:02:05, and 65 gives 01:05.
        return h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
    }

    /** A C string: the bytes up to the first zero. */
    public static String bytesToString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        int end = 0;
        // If there is no zero byte, the whole array is used.
        while (end < bytes.length && bytes[end] != 0) {
            end++;
        }
        return new String(bytes, 0, end, StandardCharsets.UTF_8);
    }
}
