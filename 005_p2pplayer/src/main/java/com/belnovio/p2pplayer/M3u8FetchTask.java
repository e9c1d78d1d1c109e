/*
 * Fetches a candidate m3u8 address with ':443' and ':8080' stripped. It acts only if the reply
 * starts with #EXTM3U and the resolver's timer still exists. In that case it records the address
 * as the resolver's result, if none is set yet, and replaces the timer with the periodic
 * heartbeat. Locking on the resolver keeps concurrent fetches from racing on resolvedUrl and the
 * timer.
 */
package com.belnovio.p2pplayer;

import android.text.TextUtils;

import java.util.Map;

final class M3u8FetchTask implements Runnable
{
    final VstProxyUrlResolver proxy;
    final String url;
    final Map headers;
    final long timeout;
    final String callbackUrl;

    M3u8FetchTask(VstProxyUrlResolver proxy, String url,
			Map headers, long timeout, String callbackUrl)
    {
        this.proxy = proxy;
        this.url = url;
        this.headers = headers;
        this.timeout = timeout;
        this.callbackUrl = callbackUrl;
    }

    public final void run()
    {
        String fetchUrl = url.replace(":443","").replace(":8080","");

        String content = HttpHelper.fetchStringWithTimeout(fetchUrl, headers, timeout);
        if(!TextUtils.isEmpty(content) && content.startsWith("#EXTM3U") && proxy.timer != null)
        {
        	synchronized (proxy) {
            	// Only the first valid playlist sets the result and reports stats; a later one
            	// still restarts the heartbeat below.
            	if(TextUtils.isEmpty(proxy.resolvedUrl)) {
                	proxy.resolvedUrl = fetchUrl;
                	proxy.updateStats(callbackUrl);
            	}
            	if (proxy.timer != null) {
	            	proxy.timer.cancel();
	            	proxy.timer.purge();
	                proxy.startPeriodicHeartBeat();
            	}
        	}
        }
    }
}
