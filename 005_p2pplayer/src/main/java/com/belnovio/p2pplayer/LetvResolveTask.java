package com.belnovio.p2pplayer;

/**
 * Runs the M3U8 resolver off the calling thread and records the start time first.
 */
final class LetvResolveTask implements Runnable {
	final LetvProxyHandler handler;

	final String url;

	LetvResolveTask(LetvProxyHandler handler, String url) {
		this.handler = handler;
		this.url = url;
	}

	@Override
	public final void run() {
		long currenttick = System.currentTimeMillis();
		this.handler.info.startTime = (currenttick / 1000L);
		this.handler.resolver.resolve(this.url);
	}
}
