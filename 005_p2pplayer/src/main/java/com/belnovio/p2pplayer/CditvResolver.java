package com.belnovio.p2pplayer;

import android.text.TextUtils;

// Handles sources of the form cditv://http://...
public class CditvResolver extends BaseParser {
    String resultUrl;
    private Thread worker;

    void resolve(String src) {
        if (TextUtils.isEmpty(src)) {
            setResult("error://url=null");
            clearInfo();
        } else {
            // skip the "cditv://" prefix
            String pageUrl = src.substring(8);
            String html = HttpHelper.requestString(pageUrl, null, true);
            if (TextUtils.isEmpty(html)) {
                // A single retry; if it also comes back empty the error is set, but execution
                // still continues to the match below, whose outcome is set afterwards.
                html = HttpHelper.requestString(pageUrl, null, true);
                if (TextUtils.isEmpty(html)) {
                    setResult("error://url=null");
                }
            }
            // The pattern must match the markup exactly, including the two spaces before src, and
            // the lazy group stops at the first closing quote.
            String playUrl = ParserUtils.matchFirst(html, "<video poster=\"view.png\"  src=\"(.*?)\"");
            setResult(TextUtils.isEmpty(playUrl) ? "error://proxy=null" : playUrl);
            clearInfo();
        }
    }

    @Override
    public final boolean canHandle(String src) {
        return !TextUtils.isEmpty(src) && src.contains("cditv://http://");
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

        worker = new Thread(new CditvTask(this, src));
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

    final void clearInfo() {
        if (info != null) {
            info.finishTime = System.currentTimeMillis() / 1000;
            info.playUrl = resultUrl;
            info.sourceType = "_cditv_web";
            info.parserName = CditvResolver.class.getSimpleName();
        }
    }
}
