/* Stand-in for the app's ad service as the letv parser calls it: there is no ad. */
package com.jalronor.android.ads.request;

import org.json.JSONObject;

public class AdInfoProvider {
    private static final AdInfoProvider instance = new AdInfoProvider();

    public static AdInfoProvider getInstance() {
        return instance;
    }

    public String getAdUrl(String vid) {
        return "";
    }

    public String getBackupAdUrl(String vid) {
        return "";
    }

    public String parseAdInfo(JSONObject json) {
        return "";
    }
}
