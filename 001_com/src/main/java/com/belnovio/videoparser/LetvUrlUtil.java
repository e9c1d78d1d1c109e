package com.belnovio.videoparser;

import com.belnovio.android.model.VideoDefinition;
import com.belnovio.android.util.Utility;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/** Time keys and stream addresses for the letv APIs. */
final class LetvUrlUtil {
    private LetvUrlUtil() {
    }

    /** The API time key: the current time in seconds. */
    static long currentTkey() {
        // Seconds, not milliseconds: 1700000000123 ms gives 1700000000.
        return System.currentTimeMillis() / 1000L;
    }

    static String currentPcTkey() {
        // The same time key as decimal text.
        return String.valueOf(currentTkey());
    }

    /** The stream a dispatch URL points at: its JSON reply's "location", or "". */
    static String resolveMainUrl(String mainUrl) {
        try {
            String reply = new HttpFetcher().get(mainUrl);
            // An empty reply gives "" without parsing, and a reply that is not JSON throws and
            // ends as "".
            String location = Utility.stringIsEmpty(reply) ? "" : new JSONObject(reply).optString("location");
            // Any location that Utility.isHttpUrl rejects becomes "".
            return Utility.isHttpUrl(location) ? location : "";
        } catch (Exception e) {
            return "";
        }
    }

    /** Puts the first URL of each playurl.dispatch rate of a playJson JSONP reply into the result. */
    static void parsePlayJson(String jsonp, HashMap result) {
        try {
            JSONObject dispatch = BaseParser.parseJsonp(jsonp).getJSONObject("playurl").getJSONObject("dispatch");
            for (Iterator it = dispatch.keys(); it.hasNext();) {
                String rate = (String) it.next();
                String url = dispatch.getJSONArray(rate).optString(0);
                // Rate "350" is SD and "1300" is HD2. Every other rate is HD, so several rates can
                // overwrite one HD entry.
                VideoDefinition definition = "350".equals(rate) ? VideoDefinition.VideoDefinition_SD
                        : "1300".equals(rate) ? VideoDefinition.VideoDefinition_HD2 : VideoDefinition.VideoDefinition_HD;
                if (!Utility.stringIsEmpty(url)) {
                    result.put(definition, url);
                }
            }
        } catch (Exception e) {
            // A malformed reply keeps whatever was already put into the result.
            e.printStackTrace();
        }
    }
}
