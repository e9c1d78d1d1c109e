/* Stand-in for the ad service's image ad record: it holds the ad's values; there is nothing to download. */
package com.belnovio.dataplugin.adpartner;

public class AdImageBean {
    public String mPlaceId;
    public int mMode;
    public String logUrl;

    public void downloadRes() {
    }
}
