/*
 * Runnable that sends one ad log request through the ad helper; SdkInitTask queues it on Utility's
 * background runner right after starting the SDK.
 */
package com.belnovio.dataplugin;

import com.belnovio.android.extend.ad.AdExtendHelper;
import com.belnovio.android.util.Utility;

final class AdLogTask implements Runnable {
    AdLogTask() {
    }

    @Override
    public final void run() {
        Utility.LogD("TAADHandler", "TAADHandler mSendAdLogRunnable");
        try {
            int version = Utility.getVersionCode();
            // Version codes below 122 send nothing, and an Exception from the lookup or the send
            // is swallowed.
            if (version >= 122) {
                String url = Utility.appendUrlQuery(
                        "http://adlog.player.example/Log.aspx?p=mtvonline",
                        "type=online&ex=pdmsdk");
                AdExtendHelper.sendAdLog(url);
            }
        } catch (Exception e) {
        }
    }
}
