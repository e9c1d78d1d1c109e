/*
 * Runs VstProxyUrlResolver.access$100 with the stored resolver and URL, so that call can run on
 * another thread.
 */
package com.belnovio.p2pplayer;

final class P2pStartTask implements Runnable
{

    final VstProxyUrlResolver proxy;
    final String url;

    P2pStartTask(VstProxyUrlResolver proxy, String url)
    {
        this.proxy = proxy;
        this.url = url;
    }

    public final void run()
    {
        VstProxyUrlResolver.access$100(proxy, url);
    }
}
