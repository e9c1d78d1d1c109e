package com.belnovio.android.extend.ad;

/** Told whether an ad partner found an ad; from is the partner that answers. */
public interface AdLoadListener {
    /**
     * Both the code values and the data are defined by the answering partner.
     */
    void onAdFailed(Object from, int errorCode, Object data);

    void onAdSuccess(Object from, Object data);
}
