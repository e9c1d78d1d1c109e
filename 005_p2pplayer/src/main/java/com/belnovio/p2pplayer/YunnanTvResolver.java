package com.belnovio.p2pplayer;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

// Handles sources of the form yunnantv://http://...
public class YunnanTvResolver extends BaseParser {
    String resultUrl;
    private Thread worker;

    @Override
    public final boolean canHandle(String src) {
        return !TextUtils.isEmpty(src) && src.contains("yunnantv://http://");
    }

    @Override
    public final boolean isReady(String src) {
        return resultUrl != null;
    }

    @Override
    public final synchronized void startChannel(String src) {
        super.startChannel(src);
        if (resultUrl != null) {
            resultUrl = null;
        }
        worker = new Thread(new YunnanTvResolverTask(this, src));
        worker.start();
    }

    @Override
    public final synchronized void stopChannel(String src) {
        super.stopChannel(src);
        resultUrl = null;
        worker = null;
    }

    /** Keeps a result only from the worker of the channel started last. */
    final synchronized void setResult(String url) {
        if (Thread.currentThread() == worker)
            resultUrl = url;
    }

    @Override
    public final String getPlayUrl(String src) {
        return resultUrl;
    }

    @Override
    public final Map getHttpHeader(String src) {
        // Returns null for an empty source, but an empty map when the markers are absent.
        if (TextUtils.isEmpty(src)) {
            return null;
        }
        Map header = new HashMap(2);
        int start = src.indexOf("Referer:");
        // The Referer value ends at the first '&' after the marker, or at the end of the source if
        // there is none.
        int end = src.indexOf('&', start);
        if (end <= 0) {
            end = src.length();
        }
        if (start > 0) {
            header.put("Referer", src.substring(start + 8, end));
        }
        start = src.indexOf("X-Requested-With:");
        if (start > 0) {
            header.put("X-Requested-With", src.substring(start + 17));
        }
        return header;
    }

    final void clearInfo() {
        if (info != null) {
            info.finishTime = System.currentTimeMillis() / 1000;
            info.playUrl = resultUrl;
            info.sourceType = "_yunnantv_web";
            info.parserName = YunnanTvResolver.class.getSimpleName();
        }
    }
}
