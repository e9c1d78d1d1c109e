/* Stand-in for the Baidu splash ad SDK: it finds no ad (see NoAdPartner). */
package com.belnovio.android.adpartner;

import android.content.Context;

public class BaiduSplashAdPartner extends NoAdPartner {
    public BaiduSplashAdPartner(Context context) {
        super(context, "baidu");
    }
}
