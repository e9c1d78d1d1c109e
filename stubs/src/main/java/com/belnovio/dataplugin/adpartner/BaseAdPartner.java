/* Stand-in for the plug-in's ad partner SDKs: a partner finds no ad and tells its listener. */
package com.belnovio.dataplugin.adpartner;

public abstract class BaseAdPartner {
    private final OnAdListener listener;

    protected BaseAdPartner(OnAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            listener.onAdLoadFailed(this);
        }
    }
}
