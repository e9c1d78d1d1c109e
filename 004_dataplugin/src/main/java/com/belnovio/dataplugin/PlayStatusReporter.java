/*
 * ApiCallback that reacts to playback status changes: status 2 turns reporting, ad detection, VO
 * ads and the third-party SDK on, status 5 turns them off, and other values do nothing. The
 * constructor performs the startup part of status 2 once.
 */
package com.belnovio.dataplugin;

import com.belnovio.android.util.Utility;

import java.util.Map;

public final class PlayStatusReporter implements ApiCallback {

	public PlayStatusReporter() {
		PlaybackReporter.init();
		if (AdConfig.isVoEnabled()) {
			VoAdManager.start();
		}
		ThirdPartySdkManager.scheduleInit();
		IpInfoLoader.checkAndLoad();
	}

	@Override
	public final Object call(Object[] args) {
		return null;
	}

	@Override
	public final Object callWithMap(Map map) {
		try {
			if (map != null) {
				int state = Utility.parseInt(map.get("status"));
				switch (state) {
				case 2:
					PlaybackReporter.reset();
					TaadAdHandler.startDetection();
					AdStateHelper.enable();
					if (AdConfig.isVoEnabled()) {
						VoAdManager.start();
					}
					PlaybackReporter.setActive(true);
					if (PlaybackReporter.needsInit()) {
						PlaybackReporter.init();
					}
					ThirdPartySdkManager.scheduleInit();
					IpInfoLoader.checkAndLoad();
					break;
				case 5:
					// Status 5 always runs PlaybackReporter.init again after the reset, while
					// status 2 runs it only when needsInit says so.
					PlaybackReporter.reset();
					PlaybackReporter.setActive(false);
					TaadAdHandler.stopDetection();
					if (AdConfig.isVoEnabled()) {
						VoAdManager.stop();
					}
					PlaybackReporter.init();
					AdStateHelper.disable();
					ThirdPartySdkManager.stopSdk();
					break;
				default:
					break;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}
}
