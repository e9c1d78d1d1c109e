/*
 * Wraps HttpURLConnection for GET requests. openConnection sets the timeouts and headers, and
 * readAll drains and closes a stream; the string, JSON and async calls build on those two.
 * httpRequestString returns null on a non-2xx status or on any exception, and
 * httpRequestJSONObject adds JSON parsing on top of that. asyncRequest runs on a worker from
 * Utility's pool and ends in exactly one of onError or onComplete. Each connection is disconnected
 * in a finally block, after its body has been read.
 */
package com.belnovio.android.net.util;

import com.belnovio.android.util.Utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/** The host's HTTP GETs, through HttpURLConnection. */
public final class HttpRequest {
    /**
     * Called on the worker thread that ran the request, so a UI update from here has to go through
     * Utility.runInUIThread.
     */
    public interface OnRequestComplete {
        /**
         * code is the HTTP status, 4xx and 5xx included; headers come from getHeaderFields; data
         * is the body or the error body, or an empty array when there is neither.
         */
        void onComplete(int code, Map headers, byte[] data);

        /**
         * Called instead of onComplete when opening, connecting or reading throws, so no status is
         * available.
         */
        void onError(Exception e);
    }

    private HttpRequest() {
    }

    /** A connection to the URL with 15 s timeouts and the headers, if any, not yet connected. */
    public static HttpURLConnection openConnection(String url, Map headers) throws IOException {
        // openConnection does not connect; the request goes out on the first call that needs the
        // response, such as getResponseCode.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        if (headers != null) {
            for (Iterator it = headers.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                // Keys and values go through String.valueOf, so a null value is sent as the text
                // "null".
                conn.setRequestProperty(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        return conn;
    }

    /** All of the stream, which is closed. */
    public static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buf)) > 0;) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            // Closing in finally releases the stream even when a read throws.
            in.close();
        }
    }

    /** The body of a successful GET as text in its charset (UTF-8 when none is given), else null. */
    public static String httpRequestString(String url) {
        try {
            HttpURLConnection conn = openConnection(url, null);
            try {
                // Integer division groups statuses by class: 204/100 is 2 and passes, while
                // 301/100 is 3 and 404/100 is 4, and both return null.
                if (conn.getResponseCode() / 100 != 2) {
                    return null;
                }
                String type = Utility.checkNullString(conn.getContentType());
                // The text is lower-cased only to find the key; the name is then cut from the
                // original text at the same index. For example, "text/html; charset=GBK" gives at
                // = 11, and the cut yields "GBK".
                int at = type.toLowerCase().indexOf("charset=");
                String charset = at >= 0 ? type.substring(at + 8).split(";")[0].trim() : "UTF-8";
                // An unknown charset name throws, which the catch below turns into null.
                return new String(readAll(conn.getInputStream()), charset);
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            // Every failure is logged with its URL and returns null; callers cannot tell a bad
            // status from a network error.
            Utility.LogD("HttpRequest", url + ": " + e);
            return null;
        }
    }

    public static JSONObject httpRequestJSONObject(String url) {
        String text = httpRequestString(url);
        try {
            // Both null text and malformed JSON give null.
            return text == null ? null : new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    /** GETs on a worker thread and hands the status, response headers and body to the callback. */
    public static void asyncRequest(final String url, final Map headers, final OnRequestComplete callback) {
        // Always runs on a worker, even when called from one.
        Utility.runInBackgroundAsync(new Runnable() {
            public void run() {
                byte[] data;
                int code;
                Map fields;
                try {
                    HttpURLConnection conn = openConnection(url, headers);
                    try {
                        code = conn.getResponseCode();
                        fields = conn.getHeaderFields();
                        // Below 400 the body is read from the normal stream; from 400 on it is in
                        // getErrorStream, which can be null.
                        InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                        // A missing stream becomes an empty array, so onComplete never gets null
                        // data.
                        data = in == null ? new byte[0] : readAll(in);
                    } finally {
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    // A null callback is allowed; the request still runs, and its result is
                    // dropped.
                    if (callback != null) {
                        callback.onError(e);
                    }
                    return;
                }
                if (callback != null) {
                    // Runs after the connection is disconnected, outside the try, so an exception
                    // thrown by the callback does not reach onError.
                    callback.onComplete(code, fields, data);
                }
            }
        });
    }
}
