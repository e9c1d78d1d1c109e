/*
 * Keeps static per-key tile-ad state. prepareAsync registers an AdTileItem under an ad name, and
 * loadAd fills its slot and mode, maps the place id back to the key and starts a load. Callers
 * read the title and image URL only once the item is marked ready, and onClose drops the entry.
 */
package com.belnovio.dataplugin.stat;

import android.content.Context;

import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.extend.ad.AdExtendHelper;
import com.belnovio.android.util.Utility;
import com.belnovio.dataplugin.adpartner.AdImageBean;
import com.belnovio.dataplugin.adpartner.BaiduBigScrnAdPartner;
import com.belnovio.dataplugin.adpartner.BaseAdPartner;
import com.belnovio.dataplugin.adpartner.OnAdListener;

import java.util.HashMap;

public class AdTileImage {
    /**
     * mAds maps ad name to AdTileItem. mMoliAds maps place id to ad name, and a later loadAd for
     * the same place id replaces the mapping.
     */
    static HashMap mAds = new HashMap();
    static HashMap mMoliAds = new HashMap();

    /**
     * Returns "" for an unknown key or an item not yet ready; getImageUrl follows the same rules.
     */
    public static String getAdTitle(String key) {
        if (Utility.stringIsEmpty(key) || mAds == null || (mAds != null && !mAds.containsKey(key))) {
            return "";
        }
        AdTileItem item = (AdTileItem) mAds.get(key);
        if (item == null) {
            return "";
        }
        if (item.mDataReady)
            return item.mAdTitle;
        else
            return "";
    }

    public static String getImageUrl(String key) {
        if (Utility.stringIsEmpty(key) || mAds == null || (mAds != null && !mAds.containsKey(key))) {
            return "";
        }
        AdTileItem item = (AdTileItem) mAds.get(key);
        if (item == null) {
            return "";
        }
        if (item.mDataReady)
            return item.mAdImageUrl;
        else
            return "";
    }

    /**
     * Works only for keys registered by prepareAsync. Mode 0 downloads the resources and sends the
     * log when a log URL exists. Mode 8 starts a partner load with no container and zero size, and
     * the listener ignores its result.
     */
    static void loadAd(Context context, String key, AdImageBean resource) {
        if (Utility.stringIsEmpty(key) || !mAds.containsKey(key)) return;
        AdTileItem item = (AdTileItem) mAds.get(key);
        if (item == null) return;
        item.mSlotId = resource.mPlaceId;
        item.mMode = resource.mMode;
        if (mMoliAds.containsKey(resource.mPlaceId)) {
            mMoliAds.remove(resource.mPlaceId);
        }
        mMoliAds.put(resource.mPlaceId, key);
        String logUrl = resource.logUrl;
        if (item.mMode == 0)
            resource.downloadRes();
        if (item.mMode == 8) {
            new BaiduBigScrnAdPartner(context, item.mSlotId, null, mAdListener, 0, 0).loadAd();
        }
        if (logUrl != null && item.mMode == 0) {
            AdExtendHelper.sendAdLog(logUrl);
        }
    }

    public static void onAdShow(String key) {
        if (Utility.stringIsEmpty(key) || mAds == null || (mAds != null && !mAds.containsKey(key)))
            return;
        AdTileItem item = (AdTileItem) mAds.get(key);
        if (item == null) return;
    }

    /**
     * Removing the entry lets prepareAsync register the same name again.
     */
    public static void onClose(String key) {
        if (Utility.stringIsEmpty(key) || mAds == null || (mAds != null && !mAds.containsKey(key)))
            return;
        AdTileItem item = (AdTileItem) mAds.get(key);
        if (item == null) return;
        mAds.remove(key);
    }

    private static OnAdListener mAdListener = new OnAdListener() {

        @Override
        public void onAdLoadFailed(BaseAdPartner adPartner) {

        }

        @Override
        public void onAdLoaded(BaseAdPartner adPartner) {

        }

        @Override
        public void onAdStartExposure(BaseAdPartner adPartner) {
        }

    };

    /**
     * The item is stored before the URL check, so a name with an empty ad URL stays registered,
     * and later calls for it return early.
     */
    public static void prepareAsync(final Context context, final String adName) {
        if (adName == null || adName.length() <= 0 || context == null || mAds == null || mAds.containsKey(adName)) {
            return;
        }
        AdTileItem newItem = new AdTileItem();
        if (mAds != null) {
            mAds.put(adName, newItem);
        }
        final String url = BaseSetting.getAdUrl(adName);
        if (Utility.stringIsEmpty(url)) {
            return;
        }
        Utility.runInBackground(new Runnable() {

            @Override
            public void run() {
            }

        });
    }
}
