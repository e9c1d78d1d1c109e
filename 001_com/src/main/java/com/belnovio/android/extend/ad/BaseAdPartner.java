package com.belnovio.android.extend.ad;

import android.content.Context;
import android.view.ViewGroup;

/**
 * An ad partner: loadAd keeps the place id, the container and the listeners for the partner to
 * load into and answer; a partner passes itself as "from" in its callbacks.
 */
public abstract class BaseAdPartner {
    protected Context mContext;
    /**
     * Stays null unless a subclass sets it, and getName returns it as it is.
     */
    protected String mPartnerName;
    protected String mAdPlaceId;
    protected ViewGroup mAdContainerView;
    protected AdLoadListener mAdLoaderListener;
    protected AdStatusListener mAdStatusListener;

    public BaseAdPartner(Context context) {
        mContext = context;
    }

    /**
     * This overload leaves any container from an earlier load in place.
     */
    public void loadAd(String placeId, AdLoadListener ltLoader, AdStatusListener ltStatus) {
        mAdPlaceId = placeId;
        mAdLoaderListener = ltLoader;
        mAdStatusListener = ltStatus;
    }

    public void loadAd(String placeId, ViewGroup adContainer, AdLoadListener ltLoader, AdStatusListener ltStatus) {
        mAdPlaceId = placeId;
        mAdContainerView = adContainer;
        mAdLoaderListener = ltLoader;
        mAdStatusListener = ltStatus;
    }

    public String getName() {
        return mPartnerName;
    }

    /**
     * These hooks do nothing here, so a subclass overrides only the ones it needs.
     */
    public void showAd() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
