package com.belnovio.videoparser;

import com.belnovio.android.model.VideoDefinition;
import com.belnovio.android.util.Utility;

import java.util.HashMap;

import org.json.JSONObject;

/** Asks the VOD API for a signed video's stream. */
final class VodApiClient {
    private final String requestUrl;
    private final String appKey;

    VodApiClient(String requestUrl, String appKey) {
        this.requestUrl = requestUrl;
        this.appKey = appKey;
    }

    /** Puts the stream URL of the reply's "url" into the result as HD2. */
    void fetchUrls(VodRequest request, HashMap result) {
        try {
            // The app key is URL-encoded into the query of the request URL.
            String reply = new HttpFetcher().get(Utility.appendUrlQuery(requestUrl, "appkey=" + Utility.encode(appKey)));
            String url = Utility.stringIsEmpty(reply) ? "" : new JSONObject(reply).optString("url");
            // A reply without a "url" that Utility.isHttpUrl accepts leaves the result unchanged,
            // and so does any failure.
            if (Utility.isHttpUrl(url)) {
                result.put(VideoDefinition.VideoDefinition_HD2, url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
