package com.belnovio.p2pplayer;

import android.webkit.CookieManager;

import com.belnovio.android.net.util.HttpRequest;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IjntvProxyHandler extends BaseParser implements HttpRequest.OnRequestComplete {
	String playUrl = null;
	private Thread worker;

	/** Keeps a result only from the worker of the channel started last. */
	final synchronized void setResult(String url) {
		if (Thread.currentThread() == worker)
			this.playUrl = url;
	}

	final void clearInfo() {
		if (this.info != null) {
			this.info.sourceType = "ijntv_ipad";
			this.info.finishTime = (System.currentTimeMillis() / 1000L);
			this.info.playUrl = (this.playUrl == null ? "error://proxy=null" : this.playUrl);
			this.info.parserName = IjntvProxyHandler.class.getSimpleName();
		}
	}

	private void fetchAsync(String url) {
		worker = new Thread(new IjntvFetchTask(this, url));
		worker.start();
	}

	@Override
	public final void init() {
	}

	@Override
	public final boolean canHandle(String url) {
		return (url != null) && (url.contains("ijntv://"));
	}

	@Override
	public final String getPlayUrl(String url) {
		// The argument is ignored; this returns the latest start's result, which is null while
		// resolution is still running.
		return this.playUrl;
	}

	@Override
	public final synchronized void release() {
		super.release();
		this.playUrl = null;
		worker = null;
	}

	@Override
	public final boolean isReady(String url) {
		return this.playUrl != null;
	}

	@Override
	public final synchronized void startChannel(String url) {
		super.startChannel(url);
		// Cleared before the new worker starts, so isReady reports false until that worker sets a
		// value.
		if (this.playUrl != null)
			this.playUrl = null;
		fetchAsync(url);
	}

	@Override
	public final synchronized void stopChannel(String url) {
		super.stopChannel(url);
		this.playUrl = null;
		worker = null;
	}

	@Override
	public final Map getHttpHeader(String url) {
		return null;
	}

	public void onComplete(int responseCode, Map headers, byte[] data) {
		// Cookies are stored only once a play URL exists, because that URL is the one they are
		// attached to.
		if ((headers != null) && (this.playUrl != null)) {
			List cookies = (List) headers.get("Set-Cookie");
			if (cookies != null) {
				for (Iterator iterator = cookies.iterator(); iterator
						.hasNext();) {
					String cookie = (String) iterator.next();
					// Each Set-Cookie value is one cookie, so each is stored by itself.
					if (cookie.length() > 0)
						CookieManager.getInstance().setCookie(this.playUrl,
								cookie);
				}
			}
		}
	}

	public void onError(Exception ex) {
		ex.printStackTrace();
		// Writes the field directly, so the worker check in setResult does not apply to this
		// error.
		this.playUrl = "error://httpError";
		clearInfo();
	}
}
