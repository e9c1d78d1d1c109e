/*
 * Sends one session URL with its headers. On success it deletes the "session" file in the app log
 * directory; otherwise it calls the three-argument AdConfig.request with that file path.
 * Throwables are printed and dropped.
 */
package com.belnovio.dataplugin;

import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.util.Utility;

import java.util.Map;

final class SessionUploadTask implements Runnable {
    final SessionReporter parent;
    final StringBuilder url;
    final Map headers;

    SessionUploadTask(SessionReporter parent, StringBuilder url, Map headers) {
        this.parent = parent;
        this.url = url;
        this.headers = headers;
    }

    @Override
    public final void run() {
        try {
            String urlStr = url.toString();
            String logDir = BaseSetting.getAppLogPath();
            String filePath = Utility.combinePath(logDir, "session");
            boolean success = AdConfig.request(urlStr, headers);
            if (success) {
                AdConfig.deleteFile(filePath);
            } else {
                AdConfig.request(urlStr, headers, filePath);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
