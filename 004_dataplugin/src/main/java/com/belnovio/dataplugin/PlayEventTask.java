/*
 * Builds a query of sixteen named values plus a timestamp and sends it with AdConfig.request
 * without looking at the result. NAMES and the values array pair up by index, so the constructor
 * must keep the same order.
 */
package com.belnovio.dataplugin;

import android.content.Context;

import com.belnovio.android.util.Utility;

import java.net.URLEncoder;

/** Sends one play event, beside EnvInfoTask's environment report on the same collector. */
final class PlayEventTask implements Runnable {
    final DeviceInfoReporter parent;
    final String[] values;
    final Context context;

    /**
     * This order must match the values array built in the constructor; a name added here without a
     * matching value makes run() index past the end of that array.
     */
    private static final String[] NAMES = { "p1", "ac", "err", "pt", "ut", "uid", "uuid", "cid", "pid", "vid",
            "vlen", "ry", "ty", "vt", "url", "ch" };

    PlayEventTask(DeviceInfoReporter parent, String p1, String action, String error, String playTime,
            String userType, String userId, Context context, String sessionId, String cid, String pid,
            String vid, String duration, String retry, String type, String definition, String playUrl,
            String channel) {
        this.parent = parent;
        this.context = context;
        // sessionId goes out as uuid, duration as vlen and definition as vt.
        this.values = new String[] { p1, action, error, playTime, userType, userId, sessionId, cid, pid, vid,
                duration, retry, type, definition, playUrl, channel };
    }

    @Override
    public final void run() {
        StringBuffer query = new StringBuffer();
        for (int i = 0; i < NAMES.length; i++) {
            // Only the play URL is URL-encoded, the other values get EnvInfoTask's space replacement.
            String value = "url".equals(NAMES[i]) ? URLEncoder.encode(Utility.checkNullString(values[i]))
                    : DeviceInfoReporter.replaceSpacesOrEmpty(values[i]);
            // Each pair ends in &, so the r= appended after the loop needs no separator of its
            // own.
            query.append(NAMES[i]).append('=').append(value).append('&');
        }
        // The current time in milliseconds makes each request URL differ, even for identical
        // events.
        query.append("r=" + System.currentTimeMillis());
        if (Utility.DEBUG) {
            Utility.LogD("LetvPlayInfo", "LetvPlayEvent" + query.toString());
        }
        // The two-argument request sends no headers and writes nothing to a file, so a failed
        // event is dropped.
        AdConfig.request("http://dc.letv.com/pl/?" + query.toString(), null);
    }
}
