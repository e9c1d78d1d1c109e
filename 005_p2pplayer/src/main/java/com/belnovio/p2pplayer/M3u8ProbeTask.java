/*
 * Fetches one candidate location with the configured timeout. If the reply is an M3U8 playlist, it
 * offers that location to the handler and cancels the resolver's timeout timer.
 */
package com.belnovio.p2pplayer;

import android.text.TextUtils;

import java.util.Map;

final class M3u8ProbeTask implements Runnable {
	final LetvM3u8Resolver resolver;

	final String location;

	final Map headers;

	final long timeout;

	M3u8ProbeTask(LetvM3u8Resolver resolver, String location,
			Map headers, long timeout) {
		this.resolver = resolver;
		this.location = location;
		this.headers = headers;
		this.timeout = timeout;
	}

	@Override
	public final void run() {
		// Strips ":443" and ":8080", and the stripped form is the URL that gets reported.
		String url = this.location.replace(":443", "");
		url = url.replace(":8080", "");
		String body = HttpHelper.requestStringWithTimeout(url, this.headers, this.timeout);
		if ((!TextUtils.isEmpty(body)) && (body.startsWith("#EXTM3U"))) {
			// A null timer means another probe has already won or the round was cancelled, so this
			// probe stops.
			if (this.resolver.timer == null)
				return;
			// Locking the resolver keeps competing probes from interleaving their report and timer
			// cancellation.
			synchronized (this.resolver) {
				if (this.resolver.handler != null)
					this.resolver.handler.setProxyUrlIfEmpty(url);
				if (this.resolver.timer != null) {
					this.resolver.timer.cancel();
					this.resolver.timer.purge();
					this.resolver.timer = null;
				}
			}
		}
	}
}
