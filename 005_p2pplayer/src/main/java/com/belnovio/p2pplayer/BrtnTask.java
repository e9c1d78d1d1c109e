package com.belnovio.p2pplayer;

/** Resolves the channel off the caller's thread. */
final class BrtnTask implements Runnable {
    /**
     * The resolver and source are fixed for the single run.
     */
    final BrtnResolver resolver;
    final String src;

    BrtnTask(BrtnResolver resolver, String src) {
        this.resolver = resolver;
        this.src = src;
    }

    @Override
    public final void run() {
        // The whole resolution runs on the thread that runs this task.
        resolver.resolve(src);
    }
}
