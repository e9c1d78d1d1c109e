package com.belnovio.p2pplayer;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class WasuResolver extends BaseParser {
    String resultUrl;
    private Thread worker;

    @Override
    public final boolean canHandle(String src) {
        return !TextUtils.isEmpty(src) && src.contains("wasu://");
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
        info.startTime = System.currentTimeMillis() / 1000;

        worker = new Thread(new WasuResolverTask(this, src));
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
        // Headers the player sends when fetching the resolved stream; they differ from the headers
        // the task uses during resolution.
        Map header = new HashMap();
        header.put("User-Agent", "ArcSoft Player 1.0");
        return header;
    }

    final void clearInfo() {
        if (info != null) {
            info.finishTime = System.currentTimeMillis() / 1000;
            info.playUrl = resultUrl;
            info.sourceType = "_wasu_m3u8";
            info.parserName = WasuResolver.class.getSimpleName();
        }
    }
}
