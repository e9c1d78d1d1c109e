package com.belnovio.p2pplayer;

import android.text.TextUtils;

public class LntvProxyHandler extends BaseParser {
	String playUrl = null;
	private Thread worker;

	/** Keeps a result only from the worker of the channel started last. */
	final synchronized void setResult(String url) {
		if (Thread.currentThread() == worker)
			this.playUrl = url;
	}

	/**
	 * Same lookup as LntvResolveTask but run inline; it writes playUrl directly, so no worker
	 * check applies.
	 */
	private void resolvePlayUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			this.playUrl = "error://url=null";
			clearInfo();
			return;
		}
		long currenttick = System.currentTimeMillis();
		this.info.startTime = (currenttick / 1000L);

		url = url.substring(7);
		String html = HttpHelper.requestString(url, null, true);
		if (TextUtils.isEmpty(html)) {
			// One retry when the first fetch returns nothing.
			html = HttpHelper.requestString(url, null, true);
		}

		if (!TextUtils.isEmpty(html)) {
			this.playUrl = ParserUtils.matchFirst(html, "var playurl='(.*?)'");
		}

		this.playUrl = (this.playUrl == null ? "error://proxy=null"
				: this.playUrl);
		clearInfo();
	}

	final void clearInfo() {
		if (this.info != null) {
			this.info.finishTime = (System.currentTimeMillis() / 1000L);
			this.info.playUrl = this.playUrl;
			this.info.sourceType = "_lntv_m3u8";
			this.info.parserName = LntvProxyHandler.class.getSimpleName();
		}
	}

	@Override
	public final boolean canHandle(String url) {
		return (!TextUtils.isEmpty(url)) && (url.contains("lntv://http://"));
	}

	@Override
	public final String getPlayUrl(String url) {
		return this.playUrl;
	}

	@Override
	public final boolean isReady(String url) {
		return this.playUrl != null;
	}

	@Override
	public final synchronized void startChannel(String url) {
		super.startChannel(url);
		if (this.playUrl != null)
			this.playUrl = null;
		worker = new Thread(new LntvResolveTask(this, url));
		worker.start();
	}

	@Override
	public final synchronized void stopChannel(String url) {
		super.stopChannel(url);
		this.playUrl = null;
		worker = null;
	}
}
