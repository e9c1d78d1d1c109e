package com.belnovio.p2pplayer;

import java.util.TimerTask;

/**
 * Fires only when no probe has set a result; setProxyUrlIfEmpty keeps any earlier result.
 */
final class M3u8TimeoutTask extends TimerTask {
	final LetvM3u8Resolver resolver;

	M3u8TimeoutTask(LetvM3u8Resolver resolver) {
		this.resolver = resolver;
	}

	@Override
	public final void run() {
		if (this.resolver.handler != null)
			this.resolver.handler.setProxyUrlIfEmpty("error://M3u8HttpTimeOut");
	}
}
