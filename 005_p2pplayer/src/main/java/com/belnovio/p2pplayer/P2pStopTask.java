package com.belnovio.p2pplayer;

import com.letv.pp.service.LeService;

import java.util.HashMap;

final class P2pStopTask implements Runnable {

	final VstProxyUrlResolver proxy;

	P2pStopTask(VstProxyUrlResolver proxy) {
		this.proxy = proxy;
	}

	@Override
	public final void run() {
		// Only sends a stop to the local proxy when a URL is pending; after the request, the
		// resolver's post-stop handler is called whether the request succeeded or not.
		if (proxy.pendingUrl != null) {
			String request = String.format("http://%s:%d/play/stop?enc=base64&url=%s", 
					"127.0.0.1", LeService.aPort, proxy.pendingUrl);
			HashMap<String, String> headers = new HashMap<String, String>();
			headers.put("User-Agent", "SuperNode Downloader/0.9.26");
			headers.put("Connection", "close");
			HttpHelper.fetchString(request, headers, false);
			VstProxyUrlResolver.access$200(proxy);
		}
	}
}
