package com.belnovio.p2pplayer;

import java.util.Map;

/**
 * A live-channel resolver. The host calls init() once, picks the resolver whose canHandle takes
 * the channel source, calls startChannel, polls isReady, then reads getPlayUrl (a stream URL or an
 * "error://" marker) and getHttpHeader, and ends with stopChannel or release.
 */
public abstract class BaseParser {
    /** What one resolution did, for the host's play statistics; times are epoch seconds. */
    public static class Info {
        public long startTime;
        public long finishTime;
        public String sourceType;
        public String playUrl;
        public String parserName;
    }

    /**
     * Null until the first startChannel.
     */
    public Info info;

    public void init() {
    }

    public abstract boolean canHandle(String src);

    public abstract boolean isReady(String src);

    public abstract String getPlayUrl(String src);

    public void startChannel(String src) {
        // Each start replaces the Info and drops the last channel's statistics. An override that
        // skips super leaves the old Info in place.
        info = new Info();
    }

    public void stopChannel(String src) {
    }

    public void release() {
    }

    /** The headers the player sends with the stream, null for none. */
    public Map getHttpHeader(String src) {
        return null;
    }
}
