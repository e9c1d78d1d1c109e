package com.belnovio.p2pplayer;

import android.webkit.CookieManager;

import com.belnovio.android.net.util.HttpRequest;
import com.belnovio.android.util.Utility;

import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class PptvResolver extends BaseParser implements
		HttpRequest.OnRequestComplete {

	private String resultUrl = null;
	String vid = null;
	private String sourceUrl = null;

	private void clearInfo() {
		if (info != null) {
			info.finishTime = System.currentTimeMillis() / 1000;
			info.playUrl = resultUrl;
			info.parserName = PptvResolver.class.getSimpleName();
		}
	}

	/**
	 * Drops the leading slash: "a/b/c" gives "c", and input without a slash is returned whole.
	 * Returns null for null or empty input.
	 */
	static String lastPathSegment(String url) {
		if (url != null && url.length() > 0) {
			int i = url.lastIndexOf("/");
			// lastIndexOf returns -1 when there is no slash, so the +1 gives 0 and the whole
			// string is returned; a trailing slash gives an empty string.
			return url.substring(i + 1);
		}
		return null;
	}

	private void resolve(String url) {
		info.startTime = System.currentTimeMillis() / 1000;
		if (url == null) {
			resultUrl = "error://url=null";
			info.sourceType = "pptv_url_null";
		} else {
			resultUrl = null;
			kk = null;
			sourceUrl = url;
			vid = url.substring("pptv://".length());
			Utility.runInBackground(new PptvVidLoader(this));
			return;
		}
		clearInfo();
	}

	@Override
	public void init() {
	}

	String kk = null;

	@Override
	public boolean canHandle(String url) {
		return url != null && url.startsWith("pptv://");
	}

	@Override
	public String getPlayUrl(String url) {
		return resultUrl;
	}

	@Override
	public void release() {
		super.release();
	}

	@Override
	public boolean isReady(String url) {
		return resultUrl != null;
	}

	@Override
	public void startChannel(String url) {
		super.startChannel(url);
		// Clearing the result makes isReady report false until the background load finishes.
		if (resultUrl != null)
			resultUrl = null;
		info.startTime = System.currentTimeMillis() / 1000;
		if (url == null) {
			resultUrl = "error://url=null";
			info.sourceType = "pptv_url_null";
		} else {
			resultUrl = null;
			kk = null;
			sourceUrl = url;
			vid = url.substring("pptv://".length());
			Utility.runInBackground(new PptvVidLoader(this));
			return;
		}
		clearInfo();
	}

	@Override
	public void stopChannel(String url) {
		super.stopChannel(url);
	}

	@Override
	public Map getHttpHeader(String url) {
		return null;
	}

	public void onComplete(int httpCode, Map headFields,
			byte[] data) {
		String body = null;
		if (data == null) {
			resultUrl = "error://data=null";
			clearInfo();
			return;
		}
		try {
			body = new String(data, "UTF-8");
			Utility.LogD("Debug", "json = " + body);
		} catch (Exception e) {
		}
		String url = null;
		if (body != null) {
			Document doc = Utility.getDocument(body);
			if (doc != null && Utility.getNode(doc, "root") != null) {
				Node node = Utility.getNode(doc, "server_host");
				Node node_delay_play_time = Utility.getNode(doc,
						"delay_play_time");
				// Both server_host and delay_play_time must be present, although only server_host
				// goes into the URL.
				boolean flag = node != null;
				flag &= node_delay_play_time != null;
				if (flag) {
					StringBuilder builder = new StringBuilder();
					builder.append("http://").append(node.getTextContent())
							.append("/live/").append("5/30/").append(vid)
							.append(".m3u8?").append("type=m3u8.web.pad")
							.append("&playback=0&").append("kk=").append(kk)
							.append("&").append("o=v.ixraren.com");
					url = builder.toString();
				}
			}
		}
		// Cookies are stored only when a play URL was built, since they are attached to that URL.
		if (headFields != null && url != null) {
			List<String> cookie_list = (List<String>) headFields.get("Set-Cookie");
			if (cookie_list != null) {
				// Each Set-Cookie value is one cookie, so each is stored by itself.
				for (String cookie : cookie_list)
					if (cookie.length() > 0)
						CookieManager.getInstance()
								.setCookie(url, cookie);
			}
		}
		resultUrl = url;
		if (resultUrl == null)
			resultUrl = sourceUrl;
		resultUrl = resultUrl == null ? "error://proxy=null" : resultUrl;
		clearInfo();
	}

	public void onError(Exception exception) {
		exception.printStackTrace();
		resultUrl = "error://httpError";
		clearInfo();
	}
}
