package com.belnovio.p2pplayer;

import android.text.TextUtils;

import com.letv.pp.service.LeService;
import com.belnovio.android.common.LibType;
import com.belnovio.android.util.Utility;

import java.util.HashMap;
import java.util.Map;

public class LetvProxyHandler extends BaseParser {
	/**
	 * When false, startChannel only resets state and starts no resolution.
	 */
	public boolean autoResolve = true;
	LetvM3u8Resolver resolver = new LetvM3u8Resolver(this);
	/**
	 * LetvStopTask acts only when this is non-null, and clears it after sending the stop request.
	 */
	String streamUrl = null;

	private static LeService leService = null;
	private static String proxyUrl = null;

	/**
	 * Maps the low 6 bits to the Base64 alphabet, e.g. 0 gives 'A', 26 gives 'a', 52 gives '0', 62
	 * gives '+' and 63 gives '/'.
	 */
	private static char base64Char(long pos) {
		pos = pos & 0x3F;
		if (pos < 26L)
			return (char) ('A' + pos);
		if (pos < 52L)
			return (char) ('a' + pos - 26L);
		if (pos < 62L)
			return (char) ('0' + pos - 52L);
		return (pos == 62L) ? '+' : '/';
	}

	private void clearInfo() {
		if (this.info != null) {
			this.info.sourceType = "letv_proxy";
			this.info.finishTime = (System.currentTimeMillis() / 1000L);
			this.info.playUrl = proxyUrl;
			this.info.parserName = LetvProxyHandler.class.getSimpleName();
		}
	}

	// Base64 of a fixed device description
	private static String resetInfo() {
		String s = "productmodel=WE20&productname=WE20&serialno=&buildid=JDQ39&"
				+ "versionrelease=4.2.2&versionsdk=17&sflcddensity=160&cpuabi=ARMEABI-V7A&wifichannels=11&"
				+ "wlanstatus=OK&letvproductname=&letvproductvariant=&letvreleaseversion=";
		return base64Encode(s);
	}

	/**
	 * Errors other than UnsatisfiedLinkError are swallowed; the single retry happens only for the
	 * ARMv7 NEON library type, and only if loading "utp" succeeds.
	 */
	private static void startLeService() {
		if (leService != null) {
			try {
				leService.startService();
			} catch (Throwable ex) {
				// Retry once after loading the missing native library
				if ((ex instanceof UnsatisfiedLinkError))
					if (Utility.getLibType() == LibType.Libv7aneon) {
						if (ParserUtils.loadNativeLib("utp")) {
							leService = LeService.getInstance();
							if (leService != null) {
								leService.startService();
							}
						}
					}
			}
		}
	}

	private void stopPlayback() {
		if (leService == null)
			return;
		Utility.runInBackground(new LetvStopTask(this));
	}

	/**
	 * Takes the id up to "&" or the end of the string; without "stream_id=", the id stays null and
	 * String.format writes "null" in its place.
	 */
	private static void buildProxyUrl(String url) {
		String stream_id = null;
		if (url.indexOf("stream_id=") >= 0) {
			stream_id = url.substring(url.indexOf("stream_id=") + 10);
			int last = stream_id.indexOf("&");
			if (last >= 0) {
				stream_id = stream_id.substring(0, last);
			}
		}

		url = String
				.format("http://gslb.live.video123456.com/"
						+ "gslb?stream_id=%s&tag=live&ext=m3u8&sign=live_tv&platid=10&splatid=1011&termid=3&"
						+ "playid=1&play=0&ostype=android&hwtype=C1S&lstm=1XhCsw&lsbv=1W&"
						+ "lssv=1xEbja&lsdg=JSiHNJqlfnqI4ww6oE6t8v2jD7hT",
						stream_id);
		// The whole GSLB URL is Base64-encoded so it can travel as the url parameter that
		// enc=base64 announces.
		url = base64Encode(url);

		proxyUrl = "http://127.0.0.1:" + LeService.aPort
				+ "/play?enc=base64&mediatype=m3u8&url=" + url;
	}

	/**
	 * Treats each char as one byte, so the output is standard Base64 only for chars below 256.
	 */
	private static String base64Encode(String source) {
		StringBuffer sb = new StringBuffer();
		int i = 0;

		// Each full group of three chars becomes four symbols, e.g. "Man" gives "TWFu".
		while (i + 2 < source.length()) {
			long n = ((long) source.charAt(i)) << 8;
			n = n + source.charAt(i + 1);
			n = n << 8;
			n = n + source.charAt(i + 2);
			sb.append(base64Char(n >> 18));
			sb.append(base64Char(n >> 12));
			sb.append(base64Char(n >> 6));
			sb.append(base64Char(n));
			i += 3;
		}

		// Two leftover chars give three symbols plus "=", and one leftover char gives two symbols
		// plus "==", e.g. "M" gives "TQ==".
		if (i + 1 < source.length()) {
			long n = ((long) source.charAt(i)) << 8;
			++i;
			n = n + source.charAt(i);
			n = n << 8;
			sb.append(base64Char(n >> 18));
			sb.append(base64Char(n >> 12));
			sb.append(base64Char(n >> 6));
			sb.append('=');
		} else if (i < source.length()) {
			long n = ((long) source.charAt(i)) << 16;
			sb.append(base64Char(n >> 18));
			sb.append(base64Char(n >> 12));
			sb.append('=');
			sb.append('=');
		}

		return sb.toString();
	}

	@Override
	public final void init() {
		// Errors from getInstance are swallowed; leService then stays null and the later service
		// calls are skipped.
		try {
			if (leService == null)
				leService = LeService.getInstance();
		} catch (Exception e) {
		}
	}

	@Override
	public final boolean canHandle(String url) {
		return (url != null) && (url.startsWith("letv://"));
	}

	@Override
	public final String getPlayUrl(String url) {
		return proxyUrl;
	}

	@Override
	public final void release() {
		super.release();
		if (leService != null)
			Utility.runInBackground(new LetvStopTask(this));
	}

	@Override
	public final boolean isReady(String url) {
		return proxyUrl != null;
	}

	@Override
	public final void startChannel(String url) {
		super.startChannel(url);
		// Cleared first so that isReady stays false until the new start reports.
		if (proxyUrl != null)
			proxyUrl = null;
		// Each start gets its own resolver; an earlier one loses its handler, so its late results
		// go nowhere.
		this.resolver.cancelTimer();
		this.resolver.handler = null;
		this.resolver = new LetvM3u8Resolver(this);
		if (this.autoResolve)
			new Thread(new LetvResolveTask(this, url)).start();
	}

	@Override
	public final void stopChannel(String url) {
		super.stopChannel(url);
		// Only the timer is cancelled; probe threads that are already running can still report,
		// because the resolver keeps its handler.
		if (this.resolver != null)
			this.resolver.cancelTimer();
	}

	@Override
	public final Map getHttpHeader(String url) {
		Map headers = new HashMap();
		headers.put("User-Agent", "SuperNode Downloader/0.9.26");
		return headers;
	}

	public final synchronized void setProxyUrlIfEmpty(String url) {
		if (TextUtils.isEmpty(proxyUrl)) {
			proxyUrl = TextUtils.isEmpty(url) ? "error://proxy=null" : url;
			if (this.info != null) {
				this.info.sourceType = "letv_proxy";
				this.info.finishTime = (System.currentTimeMillis() / 1000L);
				this.info.playUrl = proxyUrl;
				this.info.parserName = LetvProxyHandler.class.getSimpleName();
			}
		}
	}
}
