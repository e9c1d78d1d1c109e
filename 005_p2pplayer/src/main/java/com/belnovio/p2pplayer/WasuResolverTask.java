package com.belnovio.p2pplayer;

import android.text.TextUtils;

import java.util.HashMap;

final class WasuResolverTask implements Runnable {
    final WasuResolver resolver;
    final String src;

    WasuResolverTask(WasuResolver resolver, String src) {
        this.resolver = resolver;
        this.src = src;
    }

    @Override
    public final void run() {
        if (TextUtils.isEmpty(src)) {
            resolver.setResult("error://url=null");
        } else {
            HashMap header = new HashMap();
            header.put("User-Agent", "wasu001Client");
            header.put("Accept-Encoding", "gzip");
            String cookies = HttpHelper.fetchCookie("http://m.wasu.cn/2.6dlqd", header);
            if (TextUtils.isEmpty(cookies)) {
                // One retry; an empty cookie after it is tolerated, and the Cookie header is
                // simply left out later.
                cookies = HttpHelper.fetchCookie("http://m.wasu.cn/2.6dlqd", header);
            }
            String cid = ParserUtils.matchFirst(src, "wasu://(.*?)\\?");
            int pos = src.indexOf("page=");
            if (pos < 0 || TextUtils.isEmpty(cid)) {
                resolver.setResult("error://page=null&cid=null");
            } else {
                String page = src.substring(pos + 5);
                header.clear();
                header.put("User-Agent", "wasu_android");
                header.put("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
                header.put("Accept-Encoding", "gzip,deflate");
                header.put("Accept-Language", "zh-CN,en-US;q=0.8");
                header.put("X-Requested-With", "com.wasu.promotionapp");
                if (!TextUtils.isEmpty(cookies)) {
                    header.put("Cookie", cookies);
                }
                String playurl = ParserUtils.matchFirst(HttpHelper.fetchPage(page, header), "id=\"assetProgramPlayUrl\" value=\"(.*?)\"");
                // A play address counts as valid only if it contains the cid; otherwise the page
                // is fetched and matched once more.
                if (TextUtils.isEmpty(playurl) || !playurl.contains(cid)) {
                    playurl = ParserUtils.matchFirst(HttpHelper.fetchPage(page, header), "id=\"assetProgramPlayUrl\" value=\"(.*?)\"");
                }
                if (TextUtils.isEmpty(playurl) || !playurl.contains(cid)) {
                    resolver.setResult("error://cidError");
                } else {
                    resolver.setResult(playurl);
                }
            }
        }
        resolver.clearInfo();
    }
}
