/*
 * Background step for PptvResolver. A numeric vid is first swapped for the id found in a web m3u8
 * lookup. A kk token is then scraped from a page. Finally the jump request is sent asynchronously
 * with the resolver as its callback. The resolver's vid, kk and info.sourceType are written
 * directly from this thread.
 */
package com.belnovio.p2pplayer;

import com.belnovio.android.net.util.HttpRequest;

final class PptvVidLoader implements Runnable {

	final PptvResolver resolver;

	PptvVidLoader(PptvResolver resolver) {
		this.resolver = resolver;
	}

	public final void run() {
		boolean is_vid = false;
		try {
			// vid counts as numeric only if it parses as an int, so digit strings beyond the int
			// range, or a null vid, take the non-numeric path.
			Integer.parseInt(resolver.vid);
			is_vid = true;
		} catch (NumberFormatException e) {
			is_vid = false;
		} catch (Exception e) {
			is_vid = false;
		}
		if (is_vid) {
			String url = "http://web-play.ixraren.com/web-m3u8-" + resolver.vid
					+ ".m3u8";
			String result = HttpRequest.httpRequestString(url);
			String vid_s = null;
			if (result != null && result.indexOf("http://") >= 0) {
				vid_s = ParserUtils.substringBetween(result, "http://",
						".m3u8");
				// Without a ".m3u8" after the link the vid stays the numeric one.
				if (vid_s != null)
					resolver.vid = PptvResolver.lastPathSegment(vid_s);
			}
			resolver.info.sourceType = "pptv_vid";
		} else
			resolver.info.sourceType = "pptv_live_api";
		String json = HttpRequest
				.httpRequestString("http://m.ixraren.com/show/h1G4Np4EdLIVkics.html");
		if (json != null && json.indexOf("\"kk\":\"") >= 0)
			resolver.kk = ParserUtils.substringBetween(json, "\"kk\":\"", "\"");
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append("http://jump.synacast.com/live2/").append(
				resolver.vid);
		HttpRequest.asyncRequest(urlBuilder.toString(), null, resolver);
	}
}
