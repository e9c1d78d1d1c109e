/*
 * Sends each parser request through HttpRequest.openConnection with a user agent always set, and
 * turns every failure into an empty string. Callers therefore test the reply for "" instead of
 * catching exceptions, and cannot tell a network error from a non-2xx status.
 */
package com.belnovio.videoparser;

import com.belnovio.android.net.util.HttpRequest;
import com.belnovio.android.util.Utility;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/** The parsers' HTTP client. Every request answers the body as text, or "" when it fails. */
public class HttpFetcher {
    private static final String DEFAULT_USER_AGENT = "Mozilla/5.0 (Linux; Android 4.4.2) AppleWebKit/537.36 (KHTML, like Gecko) Safari/537.36";

    public HttpFetcher() {
    }

    /** A GET, or a POST of the body when there is one. */
    public String fetch(String url, String userAgent, Map headers, byte[] body, String charset, boolean followRedirect) {
        try {
            Map all = new HashMap();
            // This is set before putAll, so a "User-Agent" entry in the caller's headers replaces
            // it.
            all.put("User-Agent", Utility.stringIsEmpty(userAgent) ? DEFAULT_USER_AGENT : userAgent);
            if (headers != null) {
                all.putAll(headers);
            }
            HttpURLConnection conn = HttpRequest.openConnection(url, all);
            conn.setInstanceFollowRedirects(followRedirect);
            try {
                // A non-null body, even an empty array, switches the request to POST.
                if (body != null) {
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    OutputStream out = conn.getOutputStream();
                    out.write(body);
                    out.close();
                }
                // Any status outside 200–299, such as a 404 or a 302 left unfollowed when
                // followRedirect is false, yields "".
                if (conn.getResponseCode() / 100 != 2) {
                    return "";
                }
                // An empty or null charset falls back to utf-8.
                return new String(HttpRequest.readAll(conn.getInputStream()), Utility.stringIsEmpty(charset) ? "utf-8" : charset);
            } finally {
                // The connection is closed on every path, including the early return for a non-2xx
                // status.
                conn.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String get(String url) {
        return fetch(url, null, null, null, "utf-8", true);
    }

    /**
     * Apache Header objects are flattened into a map, so a repeated header name keeps only its
     * last value.
     */
    public static String get(String url, Header[] headers) {
        Map map = new HashMap();
        for (Header header : headers) {
            map.put(header.getName(), header.getValue());
        }
        return new HttpFetcher().fetch(url, null, map, null, "utf-8", true);
    }
}
