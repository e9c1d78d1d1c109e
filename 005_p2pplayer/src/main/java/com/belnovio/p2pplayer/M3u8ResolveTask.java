/*
 * Runs LetvLiveResolver.parseUrl for one URL, so that parsing can be handed to another thread.
 */
package com.belnovio.p2pplayer;

final class M3u8ResolveTask implements Runnable
{
    final LetvLiveResolver resolver;
    final String url;

    M3u8ResolveTask(LetvLiveResolver resolver, String url)
    {
        this.resolver = resolver;
        this.url = url;
    }

    public final void run()
    {
        resolver.parseUrl(url);
    }
}
