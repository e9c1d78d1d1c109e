/* Stand-in for the Baidu big-screen ad SDK: it finds no ad (see BaseAdPartner). */
package com.belnovio.dataplugin.adpartner;

import android.content.Context;
import android.view.ViewGroup;

public class BaiduBigScrnAdPartner extends BaseAdPartner {
    public BaiduBigScrnAdPartner(Context context, String placeId, ViewGroup container, OnAdListener listener, int width, int height) {
        super(listener);
    }
}
