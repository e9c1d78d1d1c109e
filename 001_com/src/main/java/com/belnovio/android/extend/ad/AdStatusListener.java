package com.belnovio.android.extend.ad;

/** Told what a shown ad does; from is the partner that shows it. */
public interface AdStatusListener {
    /**
     * The listeners are stored by BaseAdPartner.loadAd and kept until the next load.
     */
    void onAdShow(Object from, boolean bShow, Object data);

    void onAdCountDown(Object from, Object data);

    void onAdCompleted(Object from, Object data);

    void onAdClicked(Object from, Object data);
}
