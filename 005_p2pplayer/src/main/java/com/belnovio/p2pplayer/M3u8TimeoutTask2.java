package com.belnovio.p2pplayer;

import android.text.TextUtils;

import java.util.TimerTask;

final class M3u8TimeoutTask2 extends TimerTask
{
    final VstProxyUrlResolver proxy;
    final String url;

    M3u8TimeoutTask2(VstProxyUrlResolver proxy, String url)
    {
        this.proxy = proxy;
        this.url = url;
    }

    public final void run()
    {
        // Sets the timeout marker only if no fetch has produced a URL yet.
        if(TextUtils.isEmpty(proxy.resolvedUrl))
        {
            proxy.resolvedUrl = "error://M3u8HttpTimeOut";
            proxy.updateStats(url);
        }
    }
}
