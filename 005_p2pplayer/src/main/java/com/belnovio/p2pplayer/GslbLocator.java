package com.belnovio.p2pplayer;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GslbLocator {
	public static List fetchStreamLocations(String url) {
		List list = new ArrayList();
		if (TextUtils.isEmpty(url)) {
			list.add("error://Url=null");
			return list;
		}

		// The pattern needs an "&" after the id, so a URL ending in the stream id gives no match
		// here.
		String sid = ParserUtils.matchFirst(url, "stream_id=(.*?)&");
		if (TextUtils.isEmpty(sid)) {
			list.add("error://stream_id=null");
			return list;
		} else {
			Map map = new HashMap(2);
			map.put("User-Agent", "SuperNode Downloader/1.0.5");
			map.put("Connection", "close");
			String html = HttpHelper.requestString(url, map, true);
			if (TextUtils.isEmpty(html)) {
				list.add("error://Url=null");
				return list;
			}

			// Dropping "\" turns escaped "\/" into "/", and dropping spaces lets the literal
			// checks below match however the JSON is spaced.
			html = html.replace("\\", "");
			html = html.replace(" ", "");
			// A reply is accepted only if it names an http location and this stream's playlist
			// path, e.g. sid "abc" needs "/m3u8/abc/desc.m3u8".
			if ((html.contains("\"location\":\"http:"))
					&& (html.contains("/m3u8/" + sid + "/desc.m3u8"))) {
				list = ParserUtils.findAll(html, "\"location\":\"(.*?)\"");
				if ((list != null) && (list.size() > 0))
					return list;
			}

			list.add("error://M3U8UrlError");
		}
		return list;
	}
}
