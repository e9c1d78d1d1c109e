/*
 * ApiCallback that turns session events into one GET request to a session endpoint. call() takes
 * exactly seven arguments and builds the URL from the type, event, two parameter maps and a raw
 * query string. It puts the session id and the current time in headers and hands the URL and
 * headers to a SessionUploadTask on a new thread. The host is chosen once, when the class loads,
 * from AdConfig.isCibnHost().
 */
package com.belnovio.dataplugin;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.util.MD5Util;
import com.belnovio.android.util.Utility;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class SessionReporter implements ApiCallback {
    private static final String sessionUrl = new StringBuilder("http://")
            .append(AdConfig.isCibnHost() ? "qos.ott-partner.example:9317" : "track.player.example:9312")
            .append("/session").toString();
    /**
     * Holds "vs=1" or "vs=0", computed on first use and reused afterwards.
     */
    private static String verifyParam = null;

    /**
     * Debug builds always get "vs=1". Otherwise the flag is "vs=1" only when the MD5 of the
     * package's first signing certificate matches the fixed hash; a failed lookup leaves the hash
     * null and gives "vs=0".
     */
    private static String getSignatureFlag() {
        if (verifyParam == null) {
            boolean legitimate;
            if (Utility.DEBUG) {
                legitimate = true;
            } else {
                String hash = null;
                try {
                    PackageInfo pkgInfo = Utility.getContext().getPackageManager()
                            .getPackageInfo(BaseSetting.getPackageName(),
                                    PackageManager.GET_SIGNATURES);
                    hash = MD5Util.getMD5String(pkgInfo.signatures[0].toByteArray());
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                legitimate = "0bd3184c81b4d0f4322cd74871ef244f".equalsIgnoreCase(hash);
            }
            verifyParam = legitimate ? "vs=1" : "vs=0";
        }
        return verifyParam;
    }

    public SessionReporter() {}

    @Override
    public final Object callWithMap(Map map) {
        return null;
    }

    @Override
    public final Object call(Object[] argsObj) {
        // A call without exactly seven arguments is ignored.
        if (argsObj == null || argsObj.length != 7) {
            return null;
        }
        try {
            int stype = Utility.parseInt(argsObj[0]);
            String sessionId = (String) argsObj[1];
            int evt = Utility.parseInt(argsObj[2]);
            Map params = (Map) argsObj[3];
            // A null header map is replaced, so the session id and the time can still be added.
            Map headerMap = argsObj[4] == null ? new HashMap() : (Map) argsObj[4];
            Map clientParams = (Map) argsObj[5];
            String queryString = (String) argsObj[6];
            StringBuilder urlBuilder = new StringBuilder(sessionUrl);
            urlBuilder.append("?stype=").append(stype);
            urlBuilder.append("&evt=").append(evt);
            if (params != null && params.size() > 0) {
                for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
                    java.util.Map.Entry entry = (java.util.Map.Entry) it.next();
                    // Keys are appended as they are and values URL-encoded; both must be Strings,
                    // otherwise the cast throws and the Throwable handler drops the event.
                    urlBuilder.append("&").append((String) entry.getKey());
                    urlBuilder.append("=").append(URLEncoder.encode(Utility.checkNullString((String) entry.getValue()), "UTF-8"));
                }
            }
            if (clientParams != null && clientParams.size() > 0) {
                for (Iterator it = clientParams.entrySet().iterator(); it.hasNext();) {
                    java.util.Map.Entry entry = (java.util.Map.Entry) it.next();
                    urlBuilder.append("&").append((String) entry.getKey());
                    urlBuilder.append("=").append(URLEncoder.encode(Utility.checkNullString((String) entry.getValue()), "UTF-8"));
                }
            }
            // The flag is added only to a non-empty query that lacks "&vs=", e.g. "a=1" becomes
            // "a=1&vs=1"; an empty query gets no flag.
            if (!Utility.stringIsEmpty(queryString) && !queryString.contains("&vs=")) {
                queryString = queryString + "&" + getSignatureFlag();
            }
            if (!Utility.stringIsEmpty(queryString)) {
                urlBuilder.append("&").append(queryString);
            }
            if (!Utility.stringIsEmpty(sessionId)) {
                headerMap.put("M-Session-Id", sessionId);
            }
            // M-Time is local time in the device's default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            headerMap.put("M-Time", sdf.format(new Date()));
            // Each event gets its own thread, so call() returns before the upload.
            new Thread(new SessionUploadTask(this, urlBuilder, headerMap)).start();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }
}
