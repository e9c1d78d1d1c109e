/* Stand-in for the app's ad service as the sohu parser calls it: ads are off and there is no ad. */
package com.jalronor.android.ads.manager;

import org.w3c.dom.Document;

public class AdManager {
    public static boolean enabled = false;

    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    public static String parseAdDocument(Document document) {
        return "";
    }

    public static String parseAdXml(String xml) {
        return "";
    }

    public static String getAdUrl(String vid, String albumId) {
        return "";
    }

    public static String getBackupAdUrl(String vid, String albumId) {
        return "";
    }
}
