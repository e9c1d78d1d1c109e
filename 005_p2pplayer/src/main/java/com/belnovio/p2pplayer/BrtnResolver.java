package com.belnovio.p2pplayer;

import android.text.TextUtils;

import com.belnovio.android.net.util.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class BrtnResolver extends BaseParser implements HttpRequest.OnRequestComplete {
    String resultUrl;
    private Thread worker;

    void resolve(String src) {
        info.startTime = System.currentTimeMillis() / 1000;
        if (src == null) {
            setResult("error://url=null");
            clearInfo();
        } else {
            String cid = null;
            if (src.contains("brtn://his.cdn.brtn.cn")) {
                int pos = src.indexOf("cid=");
                if (pos > 0) {
                    cid = src.substring(pos + 4);
                    int end = cid.indexOf("&");
                    if (end > 0) {
                        cid = cid.substring(0, end);
                    }
                }
            }
            if (cid != null && cid.length() > 0) {
                // take the m3u8 url from the channel page and swap in the requested channel id
                String page = HttpRequest.httpRequestString("http://itv.brtn.cn/channel");
                if (page != null && page.length() > 0) {
                    String m3u8 = ParserUtils.substringBetween(page, "m3u8_url=\"", "\"");
                    if (m3u8 != null && m3u8.length() > 23) {
                        String channel = ParserUtils.substringBetween(m3u8, "channel=", "&");
                        if (channel != null) {
                            // String.replace swaps every occurrence of the old channel value in
                            // the address, not just the one after channel=.
                            setResult(m3u8.replace(channel, cid));
                        }
                    }
                }
                // One retry with the same request and parsing when the first pass yielded nothing.
                if (TextUtils.isEmpty(resultUrl)) {
                    String retryPage = HttpRequest.httpRequestString("http://itv.brtn.cn/channel");
                    if (retryPage != null && retryPage.length() > 0) {
                        String m3u8 = ParserUtils.substringBetween(retryPage, "m3u8_url=\"", "\"");
                        if (m3u8 != null && m3u8.length() > 23) {
                            String channel = ParserUtils.substringBetween(m3u8, "channel=", "&");
                            if (channel != null) {
                                setResult(m3u8.replace(channel, cid));
                            }
                        }
                    }
                }
                // Ensures a non-null result even when both passes fail, which is what lets isReady
                // report completion.
                setResult(resultUrl == null ? "error://proxy=null" : resultUrl);
                clearInfo();
            } else {
                setResult("error://cid=null");
                clearInfo();
            }
        }
    }

    @Override
    public final void init() {
    }

    @Override
    public final boolean canHandle(String src) {
        return src != null && src.contains("brtn://");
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
        worker = new Thread(new BrtnTask(this, src));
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
    public final void release() {
        super.release();
        resultUrl = null;
    }

    @Override
    public final String getPlayUrl(String src) {
        return resultUrl;
    }

    @Override
    public final Map getHttpHeader(String src) {
        Map header = new HashMap();
        header.put("Referer", "http://itv.brtn.cn/channel");
        return header;
    }

    public void onComplete(int statusCode, Map headers, byte[] data) {
    }

    /**
     * Sets resultUrl directly rather than through setResult, so the worker-thread check does not
     * apply here.
     */
    public void onError(Exception e) {
        e.printStackTrace();
        resultUrl = "error://httpError";
        clearInfo();
    }

    final void clearInfo() {
        if (info != null) {
            info.finishTime = System.currentTimeMillis() / 1000;
            info.sourceType = "pc_web";
            info.playUrl = resultUrl;
            info.parserName = BrtnResolver.class.getSimpleName();
        }
    }
}
