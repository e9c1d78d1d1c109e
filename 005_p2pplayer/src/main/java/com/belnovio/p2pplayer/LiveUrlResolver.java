package com.belnovio.p2pplayer;

import com.belnovio.android.net.util.HttpRequest;

import java.net.URLEncoder;

final class LiveUrlResolver implements Runnable {

	final AhtvPlayer owner;
	final String url;

	LiveUrlResolver(AhtvPlayer player, String url) {
		owner = player;
		this.url = url;
	}

	public final void run() {
		String idx = "";
		int idx2 = url.indexOf("&id=");
		// indexOf returns -1 when the marker is absent, and 0 would mean the marker starts the
		// string; both are treated as not found, so '?id=' is tried next.
		if (idx2 <= 0) {
			idx2 = url.indexOf("?id=");
		}
		if (idx2 > 0) {
			// Both markers are four characters long, so skipping '?id='.length() also works for
			// '&id='; for 'x?id=42' the index 1 becomes 5 and idx is '42'.
			idx2 += "?id=".length();
			idx = url.substring(idx2);
		}
		String url_name = ParserUtils.substringBetween(url, "/live/", "/");
		// When no id marker is found, idx stays empty in every request that uses it.
		String ret = HttpRequest.httpRequestString(owner.keepAliveUrl + idx);
		String current = null;
		if (ret != null && ret.length() > 0) {
			current = ParserUtils.substringBetween(ret, "current=\"", "\"/");
		}
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(owner.channelUrl).append("&time=")
				.append(current == null ? "" : current).append("&url=")
				.append("http%3A%2F%2Fv%2Eahtv%2Ecn%2Flive%2F")
				.append(url_name).append("%2F").append("&id=").append(idx);
		String result = HttpRequest.httpRequestString(urlBuilder.toString());
		String url_m3u8 = null;
		if (result != null && result.length() > 0) {
			String videoInfo = ParserUtils.substringBetween(result, "<video",
					">");
			if (videoInfo != null && videoInfo.length() > 0) {
				url_m3u8 = ParserUtils.substringBetween(videoInfo,
						"baseUrl=\"", "\"");
			}
		}
		// Without a baseUrl there is nothing to send to the DRM service.
		if (url_m3u8 == null) {
			owner.resultUrl = "error://baseUrl=null";
			owner.clearInfo();
			return;
		}
		// The playlist path is joined straight onto baseUrl with no separator added.
		url_m3u8 += "hd/live.m3u8";
		String encodeUrl = null;
		try {
			encodeUrl = URLEncoder.encode(url_m3u8, "UTF-8");
		} catch (Exception e) {}
		StringBuilder urlBuilder2 = new StringBuilder();
		// drmUrl is used as a prefix with nothing added between it and 'url=', and a failed
		// encoding sends an empty value.
		urlBuilder2.append("%surl=%s");
		String ret2 = HttpRequest.httpRequestString(String.format(urlBuilder2
				.toString(), owner.drmUrl, encodeUrl == null ? "" : encodeUrl));
		String playUrl = null;
		if (ret2 != null && ret2.length() > 0)
			playUrl = ret2.trim();
		owner.resultUrl = playUrl;
		owner.resultUrl = owner.resultUrl == null ? "error://proxy=null"
				: owner.resultUrl;
		owner.clearInfo();
	}

}
