/* Part of the stand-in for the plug-in's ad partner SDKs: what a partner tells its user. */
package com.belnovio.dataplugin.adpartner;

public interface OnAdListener {
    void onAdLoadFailed(BaseAdPartner adPartner);

    void onAdLoaded(BaseAdPartner adPartner);

    void onAdStartExposure(BaseAdPartner adPartner);
}
