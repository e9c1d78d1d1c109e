/*
 * Stand-in for the splash ad SDKs behind the startup ad partners: a request finds no ad, and the
 * partner tells its load listener so on the main thread, as an SDK answers after its request.
 */
package com.belnovio.android.adpartner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.belnovio.android.extend.ad.AdLoadListener;
import com.belnovio.android.extend.ad.AdStatusListener;
import com.belnovio.android.extend.ad.BaseAdPartner;

abstract class NoAdPartner extends BaseAdPartner {
    NoAdPartner(Context context, String name) {
        super(context);
        mPartnerName = name;
    }

    @Override
    public void loadAd(String placeId, ViewGroup adContainer, AdLoadListener ltLoader, AdStatusListener ltStatus) {
        super.loadAd(placeId, adContainer, ltLoader, ltStatus);
        final AdLoadListener listener = ltLoader;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onAdFailed(NoAdPartner.this, 0, "no ad");
                }
            }
        });
    }
}
