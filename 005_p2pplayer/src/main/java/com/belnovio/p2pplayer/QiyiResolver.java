package com.belnovio.p2pplayer;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QiyiResolver extends BaseParser {

	String resultUrl = null;
	private Thread worker;

	final void clearInfo() {
		if (info == null)
			return;
		info.finishTime = System.currentTimeMillis() / 1000;
		info.playUrl = resultUrl;
		info.sourceType = "_qiyi_m3u8";
		info.parserName = QiyiResolver.class.getSimpleName();
	}

	@Override
	public boolean canHandle(String url) {
		return !TextUtils.isEmpty(url)
				&& (url.startsWith("http://m3u8.live.video.qiyi.com") || url
						.startsWith("iqiyi://"));
	}

	@Override
	public String getPlayUrl(String url) {
		return resultUrl;
	}

	@Override
	public boolean isReady(String url) {
		return resultUrl != null;
	}

	@Override
	public synchronized void startChannel(String url) {
		super.startChannel(url);
		if (resultUrl != null)
			resultUrl = null;
		// Each start spawns a new thread; an earlier thread that finishes later is no longer the
		// worker, so setResult drops its result.
		worker = new Thread(new QiyiResolveTask(this, url));
		worker.start();
	}

	@Override
	public synchronized void stopChannel(String url) {
		super.stopChannel(url);
		// Clearing worker makes setResult ignore whatever a still-running thread finds later, so
		// the stopped channel does not become ready.
		resultUrl = null;
		worker = null;
	}

	/** Keeps a result only from the worker of the channel started last. */
	final synchronized void setResult(String url) {
		if (Thread.currentThread() == worker)
			resultUrl = url;
	}

	void resolve(String url) {
		if (TextUtils.isEmpty(url)) {
			setResult("error://url=null");
			clearInfo();
			return;
		}
		info.startTime = System.currentTimeMillis() / 1000;
		if (url.startsWith("http://m3u8.live.video.qiyi.com")) {
			String streamId = ParserUtils.matchFirst(url, "/tslive/(.*?)/");
			if (TextUtils.isEmpty(streamId)) {
				setResult("error://streamId=null");
				clearInfo();
				return;
			}
			String flvUrl = String.format(
					"http://f.live.video.qiyi.com/live/%s.flv", streamId);
			Map<String, String> headers = new HashMap<String, String>(2);
			headers.put(
					"User-Agent",
					"Mozilla/5.0 (Windows NT 6.1; Trident/7.0; rv:11.0) like Gecko");
			headers.put("Connection", "close");
			String json = HttpHelper.requestString(flvUrl, headers, false);
			String host = ParserUtils.matchFirst(json, "\"l\":\"http://(.*?)/");
			String key = ParserUtils.matchFirst(json, "key=(.*?)&");
			// One retry of the same request is made when no host is found, and the retried reply
			// replaces both host and key.
			if (TextUtils.isEmpty(host)) {
				json = HttpHelper.requestString(flvUrl, headers, false);
				host = ParserUtils.matchFirst(json, "\"l\":\"http://(.*?)/");
				key = ParserUtils.matchFirst(json, "key=(.*?)&");
				if (TextUtils.isEmpty(host)) {
					setResult("error://host=null");
					clearInfo();
					return;
				}
			}
			if (TextUtils.isEmpty(key))
				setResult(String.format(
						"http://%s:55336/tslive/%s/%s.m3u8", host, streamId,
						streamId));
			else
				setResult(String
						.format("http://%s:55336/tslive/%s/%s.m3u8?key=%s",
								host, streamId, streamId, key));
		} else if (url.startsWith("iqiyi://")) {
			String id = url.substring("iqiyi://".length());
			if (TextUtils.isEmpty(id)) {
				setResult("error://id=null");
				clearInfo();
				return;
			}
			String apiUrl = String.format("http://cache.video.qiyi.com/liven/%s", id); 
			HashMap<String, String> headers = new HashMap<String, String>();
			headers.put("User-Agent", "QY-Player-Android/2.0.94");
			headers.put("Accept", "*/*");
			headers.put("Accept-Encoding", "gzip, deflate");
			headers.put("qyid", "YOUR_QYID");
			headers.put("qypid", "YOUR_QYPID");
			headers.put("qyplatform", "1-6");
			headers.put("vpc", "YOUR_VPC");
			headers.put("vps", "pc20150403161459");
			String json = HttpHelper.requestString(apiUrl, headers, false);
			List<String> urls = ParserUtils.findAll(json , "\"url\":\"(.*?)\"");
			// An empty list, including one from a failed reply, leads to one more identical
			// request before giving up.
			if (null == urls || urls.size() <= 0) {
				json = HttpHelper.requestString(apiUrl, headers, false);
				urls = ParserUtils.findAll(json , "\"url\":\"(.*?)\"");
			}
			if (null == urls || urls.size() <= 0) {
				setResult("error://json=null");
				clearInfo();
				return;
			}
			// Only the first url containing '.m3u8?' is used; if none matches, control falls
			// through to the final step below.
			for (String item : urls) {
				if (!TextUtils.isEmpty(item) && item.contains(".m3u8?")) {
					setResult(item);
					return;
				}
			}
		}
		setResult(TextUtils.isEmpty(resultUrl) ? "error://proxy=null"
				: resultUrl);
		clearInfo();
	}

}
