/*
 * Asks the local LeService proxy to stop the current stream by requesting its /play/stop address,
 * then clears streamUrl so that a repeated stop does nothing.
 */
package com.belnovio.p2pplayer;

import com.letv.pp.service.LeService;

import java.util.HashMap;
import java.util.Map;

final class LetvStopTask implements Runnable {
	final LetvProxyHandler handler;

	LetvStopTask(LetvProxyHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void run() {
		if (this.handler.streamUrl != null) {
			String stopUrl = String
					.format("http://127.0.0.1:%d/play/stop?enc=base64&url=%s",
							Long.valueOf(LeService.aPort), this.handler.streamUrl);
			Map headers = new HashMap();
			headers.put("User-Agent", "SuperNode Downloader/0.9.26");
			headers.put("Connection", "close");
			// The reply is not examined; streamUrl is cleared whether or not the request
			// succeeded.
			HttpHelper.requestString(stopUrl, headers, false);
			this.handler.streamUrl = null;
		}
	}
}
