/*
 * Stops the third-party SDK if it was initialised and started, then clears sdkStarted so a later
 * scheduleInit can start it again.
 */
package com.belnovio.dataplugin;

import com.belnovio.android.util.Utility;
import com.pandaman.PanDaManSdk;

final class SdkStopTask implements Runnable {
    SdkStopTask() {   }
    @Override
    public final void run() {
        if(ThirdPartySdkManager.sdkInitialized && ThirdPartySdkManager.sdkStarted){
        	PanDaManSdk.getInstance().stop();
        }
        ThirdPartySdkManager.sdkStarted = false;
        Utility.getMainHandler().removeCallbacks(ThirdPartySdkManager.stopTask);
    }
}
