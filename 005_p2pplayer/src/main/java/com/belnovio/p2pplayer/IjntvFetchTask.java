package com.belnovio.p2pplayer;

import com.belnovio.android.net.util.HttpRequest;

import java.util.regex.Pattern;

final class IjntvFetchTask implements Runnable {
	final IjntvProxyHandler handler;

	final String url;

	IjntvFetchTask(IjntvProxyHandler handler, String url) {
		this.handler = handler;
		this.url = url;
	}

	@Override
	public final void run() {
		long currenttick = System.currentTimeMillis();
		this.handler.info.startTime = (currenttick / 1000L);
		if (this.url == null) {
			this.handler.setResult("error://url=null");
			this.handler.clearInfo();
			return;
		}

		String channelurl = "http://pmobile.ijntv.cn/ijntv_ipad//channel.php";
		String channelinfo = HttpRequest.httpRequestString(channelurl);
		String cid = null;
		if ((channelinfo != null) && (channelinfo.length() > 0)) {
			int cidpos = this.url.indexOf("cid=");
			if (cidpos > 0)
				cid = this.url.substring(cidpos + 4);
			if (cid == null) {
				this.handler.setResult("error://cid=null");
				this.handler.clearInfo();
				return;
			} else {
				// Walk the channel list until the entry containing the cid is found
				int channelspos = channelinfo.indexOf("channel_stream");
				// Each pass treats the text from one "channel_stream" marker up to the next "]" as
				// one entry, then resumes the search from that "]", so entries are visited in
				// order.
				while (channelspos > 0) {
					String sub = null;
					int subpos = channelinfo.indexOf("]", channelspos);
					if (subpos > 0)
						sub = channelinfo.substring(channelspos, subpos);
					if (sub == null) {
						this.handler.setResult("error://sub=null");
						this.handler.clearInfo();
						return;
					}

					// The cid must stand alone, so "5" does not match an entry holding "15".
					if (Pattern.compile("(?<![0-9A-Za-z])" + Pattern.quote(cid) + "(?![0-9A-Za-z])").matcher(sub).find()) {
						String playurl = ParserUtils.substringBetween(sub,
								"\"live_url\":\"", "\"");
						if ((playurl != null) && (playurl.length() > 0)) {
							playurl = playurl.replace("\\/", "/");
							this.handler.setResult(playurl.trim());
						}
						// Stops at the first matching entry even when it has no live_url, which
						// leaves playUrl unset.
						break;
					}

					channelspos = channelinfo.indexOf("channel_stream",
							subpos);
				}

			}

		}

		this.handler.setResult(this.handler.playUrl == null ? "error://null"
				: this.handler.playUrl);
		this.handler.clearInfo();
	}
}
