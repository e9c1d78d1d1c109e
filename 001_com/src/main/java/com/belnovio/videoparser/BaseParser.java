package com.belnovio.videoparser;

import android.net.Uri;

import com.belnovio.android.net.util.HttpRequest;
import com.belnovio.android.util.MD5Util;
import com.belnovio.android.util.Utility;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A site parser: says whether it takes a page URI and turns the page into a map of
 * VideoDefinition to stream URL, or throws ParserException.
 */
public abstract class BaseParser {
    /**
     * One fetcher and one extras map are shared by every parser and thread.
     */
    private static final HttpFetcher fetcher = new HttpFetcher();
    private static final HashMap extraParams = new HashMap();
    /**
     * Shared by all parsers, so setCurrentUrl replaces it for every one of them.
     */
    private static String currentUrl = "";

    public abstract boolean supportsUri(Uri uri);

    public abstract HashMap parseUri(Uri uri);

    public HttpFetcher getHttpFetcher() {
        return fetcher;
    }

    private static String location(String url, Map headers, boolean follow) {
        try {
            HttpURLConnection conn = HttpRequest.openConnection(url, headers);
            // Set before getResponseCode, because that call sends the request.
            conn.setInstanceFollowRedirects(follow);
            try {
                int code = conn.getResponseCode();
                if (follow) {
                    // getURL gives the address reached. HttpURLConnection does not follow a
                    // redirect that changes protocol, such as http to https, so the result can
                    // stop there.
                    return conn.getURL().toString();
                }
                // Only a 3xx status gives the Location header, which may be relative. Any other
                // status gives "".
                return code / 100 == 3 ? Utility.checkNullString(conn.getHeaderField("Location")) : "";
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On failure, resolveUrl falls back to the URL it was given, and getRedirectUrl gives
            // "".
            return follow ? url : "";
        }
    }

    /** Where the URL redirects to, "" when it does not. */
    public static String getRedirectUrl(String url, Map headers) {
        return location(url, headers, false);
    }

    /** The URL reached after following redirects, or the URL itself. */
    public static String resolveUrl(String url, Map headers) {
        return location(url, headers, true);
    }

    /** The object between the first "{" and the last "}" of a script or JSONP reply, or null. */
    public static JSONObject parseJsonp(String text) {
        try {
            // "cb({"a":1});" gives {"a":1}. Text with no brace makes substring throw, which gives
            // null.
            return new JSONObject(text.substring(text.indexOf('{'), text.lastIndexOf('}') + 1));
        } catch (Exception e) {
            return null;
        }
    }

    public static String hash(String text) {
        return MD5Util.getMD5String(text);
    }

    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Same format as MD5Util: two lower-case hex digits per byte.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** True when the playlist at the URL is an m3u8 one. */
    public static boolean isM3u8Valid(String url) {
        // Leading whitespace is ignored, and "#EXTM3U" must then start the text.
        return fetcher.get(url).trim().startsWith("#EXTM3U");
    }

    public static void setCurrentUrl(String url) {
        currentUrl = url;
    }

    public static String getCurrentUrl() {
        return currentUrl;
    }

    /** Keeps the extras the host reads for a page; the map is kept as given, not copied. */
    public static void putExtraParams(String url, HashMap extras) {
        // The lock is the map itself, so any other access to extraParams must lock it too.
        synchronized (extraParams) {
            // A second put for the same URL replaces the first.
            extraParams.put(url, extras);
        }
    }

    /**
     * These flags default to false, and a parser overrides the ones its site needs.
     */
    public boolean isAdDisabled() {
        return false;
    }

    public boolean isAdSuppressed() {
        return false;
    }

    public boolean isClientPlayEnabled() {
        return false;
    }
}
