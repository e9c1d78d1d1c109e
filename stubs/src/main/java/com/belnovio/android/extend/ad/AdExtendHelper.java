/* Stand-in for the app's ad helper service: an ad log is a plain GET whose answer is dropped. */
package com.belnovio.android.extend.ad;

import com.belnovio.android.net.util.HttpRequest;

public final class AdExtendHelper {
    private AdExtendHelper() {
    }

    public static void sendAdLog(String url) {
        HttpRequest.httpRequestString(url);
    }
}
