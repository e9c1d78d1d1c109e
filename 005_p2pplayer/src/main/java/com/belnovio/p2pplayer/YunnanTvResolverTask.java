/*
 * Computes the Yunnan play address locally on the worker thread, with no network request, then
 * records it through setResult and clearInfo.
 */
package com.belnovio.p2pplayer;

import android.text.TextUtils;

final class YunnanTvResolverTask implements Runnable {
    final YunnanTvResolver resolver;
    final String src;

    YunnanTvResolverTask(YunnanTvResolver resolver, String src) {
        this.resolver = resolver;
        this.src = src;
    }

    @Override
    public final void run() {
        if (TextUtils.isEmpty(src)) {
            resolver.setResult("error://url=null");
        } else {
            // strip the scheme prefix and the query, then append a timestamp
            int end = src.indexOf("?");
            if (end < 0) {
                end = src.length();
            }
            resolver.setResult(String.format("%s?%s", src.substring("yunnantv://".length(), end), String.valueOf(System.currentTimeMillis())));
        }
        resolver.clearInfo();
    }
}
