/*
 * Holds the shared flags, lock and tasks for the third-party SDK lifecycle. scheduleInit posts
 * SdkInitTask with a 30-second delay when policy allows, and stopSdk runs SdkStopTask. Each first
 * removes pending posts of its task, and scheduleInit also removes a pending stop.
 */
package com.belnovio.dataplugin;

import android.os.Build;

import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.util.Utility;

import java.util.Random;

public final class ThirdPartySdkManager {
	/**
	 * Set by SdkInitTask and SdkStopTask; sdkStarted also gates scheduleInit and stopSdk.
	 */
	static boolean sdkInitialized = false;
	static Object initLock = new Object();
	static boolean sdkStarted = false;
	static Runnable adLogTask = new AdLogTask();

	public static Runnable initTask = new SdkInitTask();
	public static Runnable stopTask = new SdkStopTask();

	public static void scheduleInit() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && !sdkStarted) {
			boolean shouldInit = false;
			if (!AdConfig.isPdmsBlocked()
					&& BaseSetting.getConfigInt("config_disablethirdpdms", 0) <= 0) {
				shouldInit = true;
				String packageName = BaseSetting.getPackageName();
				int appVersion = Utility.getVersionCode();
				// the listed packages always start the SDK; others depend on version and sampling
				if (!packageName.equals("com.jalronor.android.v2")
						&& (!packageName.equals("com.jalronor.android") || appVersion > 139)
						&& !packageName.equals("com.molitvhd.android")
						&& !packageName.equals("com.molitvhd.android.v2")) {
					// Other packages can start only with version codes 140 to 199, and then by
					// sampling: a random 0–99 above the seed skips init, so a configured seed of
					// 60 lets about 61% through; with no seed, a random seed of at least 30 is
					// drawn on each call.
					if (appVersion < 200 && appVersion >= 140) {
						Random random = new Random();
						int randVal = random.nextInt(100);
						int pdmsSeed = BaseSetting.getConfigInt(
								"config_seedthirdpdms", 0);
						if (pdmsSeed <= 0) {
							pdmsSeed = Math.max(new Random().nextInt(100), 30);
						}
						if (randVal > pdmsSeed) {
							shouldInit = false;
						}
					} else {
						shouldInit = false;
					}
				}
			}
			if (shouldInit) {
				Utility.getMainHandler().removeCallbacks(initTask);
				Utility.getMainHandler().removeCallbacks(stopTask);
				Utility.postInUIThread(initTask, 30000);
			}
		}
	}

	public static void stopSdk() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && sdkStarted) {
			Utility.getMainHandler().removeCallbacks(stopTask);
			Utility.runInUIThread(stopTask);
		}
	}
}
