/*
 * Routes every resolver request through open(), which sets redirect handling and one timeout for
 * both connecting and reading. requestString, fetchPage and requestStringWithTimeout differ only
 * in those two settings, with 15000 ms as the default. fetchCookie uses the same connection setup
 * but reads the reply's cookies instead of its body.
 */
package com.belnovio.p2pplayer;

import com.belnovio.android.net.util.HttpRequest;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/** The resolvers' GETs: the body as UTF-8 text, unzipped when it comes gzipped, or null. */
final class HttpHelper {
    private HttpHelper() {
    }

    private static HttpURLConnection open(String url, Map headers, boolean followRedirects, long timeoutMs) throws Exception {
        HttpURLConnection conn = HttpRequest.openConnection(url, headers);
        conn.setInstanceFollowRedirects(followRedirects);
        // Both timeouts take the same value, so a slow server gets up to that limit to connect and
        // again for each read.
        conn.setConnectTimeout((int) timeoutMs);
        conn.setReadTimeout((int) timeoutMs);
        return conn;
    }

    private static String get(String url, Map headers, boolean followRedirects, long timeoutMs) {
        try {
            HttpURLConnection conn = open(url, headers, followRedirects, timeoutMs);
            try {
                // A non-2xx reply, including a 3xx when redirects are off, gives null, just as an
                // exception does.
                if (conn.getResponseCode() / 100 != 2) {
                    return null;
                }
                InputStream in = conn.getInputStream();
                // The comparison ignores case, so "GZIP" is also unwrapped; any other encoding is
                // read as it is.
                if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
                    in = new GZIPInputStream(in);
                }
                // The body is always decoded as UTF-8, whatever charset the reply declares.
                return new String(HttpRequest.readAll(in), "UTF-8");
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

    static String requestString(String url, Map headers, boolean followRedirects) {
        return get(url, headers, followRedirects, 15000);
    }

    static String requestStringWithTimeout(String url, Map headers, long timeoutMs) {
        return get(url, headers, true, timeoutMs);
    }

    static String fetchPage(String url, Map headers) {
        return requestString(url, headers, true);
    }

    /** The name=value pairs of the reply's Set-Cookie headers, joined by "; ", or "". */
    static String fetchCookie(String url, Map headers) {
        StringBuilder cookies = new StringBuilder();
        try {
            HttpURLConnection conn = open(url, headers, true, 15000);
            try {
                // The status is read only to send the request and wait for the reply; cookies are
                // gathered whatever the status code is.
                conn.getResponseCode();
                List<String> values = conn.getHeaderFields().get("Set-Cookie");
                for (int i = 0; values != null && i < values.size(); i++) {
                    // Only the part of each header before its first ; is kept, e.g. "sid=ab;
                    // Path=/" and "t=1" give "sid=ab; t=1".
                    cookies.append(cookies.length() > 0 ? "; " : "").append(values.get(i).split(";")[0].trim());
                }
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            // A failure discards any cookies already gathered.
            return "";
        }
        return cookies.toString();
    }
}
