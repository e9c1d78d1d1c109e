/*
 * Posted by scheduleInit: initialises the third-party SDK once, starts it, and queues AdLogTask.
 */
package com.belnovio.dataplugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.belnovio.android.util.Utility;
import com.pandaman.PanDaManSdk;

final class SdkInitTask implements Runnable {
	SdkInitTask() {
	}

	@Override
	public final void run() {
		// Checked twice, the second time under initLock, so only one run initialises; init needs
		// an Activity as the current context, and otherwise the flag stays false and the start
		// step below is skipped.
		if (!ThirdPartySdkManager.sdkInitialized) {
			synchronized (ThirdPartySdkManager.initLock) {
				if (!ThirdPartySdkManager.sdkInitialized) {
					Context context = Utility.getCurrentContext();
					if (context != null && context instanceof Activity) {
						Application application = ((Activity) context)
								.getApplication();
						PanDaManSdk.getInstance().init(application,
								"YOUR_PANDAMAN_APP_KEY");
						ThirdPartySdkManager.sdkInitialized = true;
					}
				}
			}
		}
		if (ThirdPartySdkManager.sdkInitialized
				&& !ThirdPartySdkManager.sdkStarted) {
			PanDaManSdk.getInstance().start();
			Utility.runInBackgroundAsync(ThirdPartySdkManager.adLogTask);
			ThirdPartySdkManager.sdkStarted = true;
		}
		// Clears any pending posts of this task that are still queued.
		Utility.getMainHandler().removeCallbacks(ThirdPartySdkManager.initTask);
	}
}
