package com.belnovio.p2pplayer;

import android.text.TextUtils;

final class LntvResolveTask implements Runnable {
	final LntvProxyHandler handler;

	final String channelUrl;

	LntvResolveTask(LntvProxyHandler handler, String channelUrl) {
		this.handler = handler;
		this.channelUrl = channelUrl;
	}

	@Override
	public final void run() {
		String url = "";
		if (TextUtils.isEmpty(this.channelUrl)) {
			url = "error://url=null";
		} else {
			long currenttick = System.currentTimeMillis();
			this.handler.info.startTime = (currenttick / 1000L);

			// Strip the "lntv://" prefix
			url = this.channelUrl.substring(7);
			String html = HttpHelper.requestString(url, null, true);
			if (TextUtils.isEmpty(html)) {
				html = HttpHelper.requestString(url, null, true);
			}

			if (!TextUtils.isEmpty(html)) {
				this.handler.setResult(ParserUtils.matchFirst(html,
						"var playurl='(.*?)'"));
			}
			// Reads back the handler's field; if this thread is no longer the worker, its
			// setResult calls change nothing.
			url = this.handler.playUrl == null ? "error://proxy=null"
					: this.handler.playUrl;
		}
		this.handler.setResult(url);
		this.handler.clearInfo();
	}
}
