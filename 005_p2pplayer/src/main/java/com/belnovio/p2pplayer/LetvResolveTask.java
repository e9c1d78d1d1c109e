/*
 * Runs one resolve on its own thread, stamping the start time in the handler's info record first.
 */
package com.belnovio.p2pplayer;

final class LetvResolveTask implements Runnable {
	final LetvProxyHandler handler;

	final String url;

	// The resolver of the start that made this task.
	final LetvM3u8Resolver resolver;

	LetvResolveTask(LetvProxyHandler handler, String url) {
		this.handler = handler;
		this.url = url;
		// Read here rather than in run, since a later startChannel swaps handler.resolver and
		// nulls this one's handler.
		this.resolver = handler.resolver;
	}

	@Override
	public final void run() {
		long currenttick = System.currentTimeMillis();
		this.handler.info.startTime = (currenttick / 1000L);
		this.resolver.resolve(this.url);
	}
}
