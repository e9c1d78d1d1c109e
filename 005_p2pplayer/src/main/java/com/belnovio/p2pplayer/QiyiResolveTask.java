/*
 * Holds the resolver and URL given at construction, so each run calls resolve on that same pair.
 */
package com.belnovio.p2pplayer;

/** Resolves the channel off the caller's thread. */
final class QiyiResolveTask implements Runnable {
    final QiyiResolver resolver;
    final String url;

    QiyiResolveTask(QiyiResolver resolver, String url) {
        this.resolver = resolver;
        this.url = url;
    }

    @Override
    public final void run() {
        resolver.resolve(url);
    }
}
