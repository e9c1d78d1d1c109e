/*
 * Turns a "letv" channel URL into a playable location for a LetvProxyHandler. resolve extracts the
 * stream_id and asks the GSLB service for candidate locations through GslbLocator. It then either
 * hands the first location to the handler or, when there are several and an HTTP timeout is
 * configured, probes them in parallel with M3u8ProbeTask threads guarded by an M3u8TimeoutTask.
 * Results go through setProxyUrlIfEmpty, so the first report wins; a null handler means a newer
 * start has abandoned this resolver and its results are dropped.
 */
package com.belnovio.p2pplayer;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.net.util.HttpRequest;
import com.belnovio.android.util.Utility;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public final class LetvM3u8Resolver implements HttpRequest.OnRequestComplete {
	LetvProxyHandler handler = null;
	private String streamId = null;
	private String channelUrl = null;
	/**
	 * Shared with the probe tasks: non-null while a probe round is undecided, and set to null when
	 * a probe succeeds or the timer is cancelled.
	 */
	Timer timer = null;

	public LetvM3u8Resolver(LetvProxyHandler handler) {
		this.handler = handler;
	}

	// Probes all locations at once; the first valid playlist wins, otherwise the timer reports a timeout
	private void probeLocations(long timeout, List locations) {
		HashMap headers = new HashMap(2);
		headers.put("User-Agent", "SuperNode Downloader/1.0.5");
		headers.put("Connection", "close");
		// Cancels a previous round's timer so that a stale timeout cannot report against this
		// round.
		if (this.timer != null) {
			this.timer.cancel();
			this.timer.purge();
			this.timer = null;
		}
		this.timer = new Timer();
		// Fires 500 ms after the per-request timeout, e.g. a 3000 ms setting gives 3500 ms, so the
		// probes get a margin to finish first.
		this.timer.schedule(new M3u8TimeoutTask(this), 500L + timeout);
		Iterator iterator = locations.iterator();
		while (iterator.hasNext()) {
			String url = (String) iterator.next();
			if (!TextUtils.isEmpty(url)) {
				new Thread(new M3u8ProbeTask(this, url, headers, timeout))
						.start();
			}
		}
	}

	public final void cancelTimer() {
		if (this.timer != null) {
			this.timer.cancel();
			this.timer.purge();
			this.timer = null;
		}
	}

	public final void resolve(String channelUrl) {
		if (channelUrl == null) {
			if (this.handler != null)
				this.handler.setProxyUrlIfEmpty("error://url=null");
		} else {
			this.channelUrl = channelUrl;
			String url = "";
			this.streamId = null;
			int idx1 = channelUrl.indexOf("stream_id=");
			// The id ends at the first "&" after "stream_id=".
			int idx2 = channelUrl.indexOf("&", idx1);
			if (idx2 < 0) {
				idx2 = channelUrl.length();
			}
			if ((idx1 > 0) && (idx2 > 0)) {
				// 10 is the length of "stream_id=".
				url = channelUrl.substring(idx1 + 10, idx2);
				this.streamId = url;
			}

			if (this.streamId == null) {
				if (this.handler != null)
					this.handler.setProxyUrlIfEmpty("error://_stream_id=null");
			} else {
				url = String
						.format("http://live.gslb.letv.com/gslb?stream_id=%s&tag=live&ext=m3u8&sign=live_tv&platid=10&splatid=1002"
								+ "&termid=3&playid=1&play=0&ostype=android&hwtype=C1S&expect=10&n=1"
								+ "&format=1&utp=645&m3v=1&mslice=5", this.streamId);
				List locations = GslbLocator.fetchStreamLocations(url);

				// A missing setting reads as 0, which turns probing off.
				int timeoutms = BaseSetting.getConfigInt(
						"config_p2pparse_httptimeout", 0);
				if ((locations != null) && (locations.size() > 0)) {
					if ((locations.size() == 1) || (timeoutms <= 0)) {
						if (this.handler != null)
							this.handler.setProxyUrlIfEmpty((String) locations.get(0));
					} else
						probeLocations(timeoutms, locations);
				} else if (this.handler != null) {
					this.handler.setProxyUrlIfEmpty("error://proxy=null");
				}
			}
		}
	}

	@Override
	public final void onComplete(int responseCode, Map headers, byte[] data) {
		if (data == null) {
			if (this.handler != null)
				this.handler.setProxyUrlIfEmpty("error://data=null");
		} else {
			String body = null;
			String playlocation = null;
			try {
				// If decoding fails, body stays null and this reply reports nothing.
				body = new String(data, "UTF-8");
				Utility.LogD("Debug", "json = "+ body);
				
			} catch (Exception e) {
			}

			if (body != null) {
				Document docnode = Utility.getDocument(body);
				if (docnode != null) {
					// A location is used only when the document also has a "watcher" node; the
					// location lookup searches the whole document, not just under that node.
					Node watchernode = Utility.getNode(docnode, "watcher");
					if (watchernode != null) {
						Node locationnode = Utility.getNode(docnode, "location");
						if (locationnode != null) {
							playlocation = locationnode.getTextContent().trim();
						}
					}
				}
			}
			if ((headers != null) && (playlocation != null)) {
				List cookiesList = (List) headers.get("Set-Cookie");
				if (cookiesList != null) {
					for (Iterator iterator = cookiesList.iterator(); iterator
							.hasNext();) {
						String cookie = (String) iterator.next();
						// Each Set-Cookie value is one cookie, so each is stored by itself.
						if (cookie.length() > 0)
							CookieManager.getInstance().setCookie(playlocation,
									cookie);
					}
				}
			}

			if ((playlocation != null) && (playlocation.length() > 0)) {

				String gotstreamId = null;
				int pos1 = playlocation.indexOf("stream_id=");
				int pos2 = playlocation.indexOf("&", pos1);
				if ((pos1 > 0) && (pos2 > 0)) {
					gotstreamId = playlocation.substring(pos1 + 10, pos2);
				}

				// The returned location must carry the same stream id that was requested.
				if ((gotstreamId == null) || (!gotstreamId.equals(this.streamId))) {
					if (this.handler != null)
						this.handler.setProxyUrlIfEmpty("error://streamidError");
				} else if (this.handler != null) {
					this.handler.setProxyUrlIfEmpty(playlocation);
				}
			}
		}
	}

	@Override
	public final void onError(Exception e) {
		e.printStackTrace();
		if (this.handler != null)
			this.handler.setProxyUrlIfEmpty("error://httpError");
	}
}
