/*
 * Answers plugin callbacks by switching on an integer request code and acting on the payload that
 * comes with it. Codes 1 and 2 with video ids open a detail page and report session events. Code
 * 100 hands a string to PluginResponseParser, and code 10006 drops list entries found in a
 * remotely fetched blacklist. Code 10011 may rewrite a mode value for a random tenth of eligible
 * versions, and code 10003 inserts an ad tile into an image list in place. The blacklist config
 * sits in static fields shared by every instance and is refreshed lazily on lookup.
 */
package com.belnovio.dataplugin;

import android.content.Intent;

import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.net.util.HttpRequest;
import com.belnovio.android.util.Utility;
import com.belnovio.dataplugin.device.SystemPropertyReader;
import com.belnovio.dataplugin.stat.AdTileImage;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MiTvPluginHandler implements ApiCallback {
    /**
     * Cached blacklist config from the last fetch, or null before the first fetch or after a
     * failed one; it is static, so every handler instance shares it.
     */
    public static JSONObject configCache = null;
    /**
     * Wall-clock millis of the last fetch attempt, set even when the fetch fails.
     */
    public static long lastFetchTime = 0L;
    /**
     * Cache lifetime in minutes: it starts at 30 and is replaced by the config's cacheTime on each
     * lookup that has a config. It becomes 0 when that key is absent, which makes every later
     * lookup refetch.
     */
    public static long cacheMinutes = 30L;

    /**
     * Reports whether a site name is listed in the remote blacklist, fetching the config first
     * when none is cached or it has expired. Returns false for an empty name, a failed fetch, a
     * disabled config or an empty list.
     */
    private static boolean isBlacklisted(String siteName) {
        boolean blacklisted = false;
        if (Utility.stringIsEmpty(siteName)) {
            return blacklisted;
        }
        long now = System.currentTimeMillis();
        // Elapsed time is truncated to whole minutes, so with cacheMinutes at 30 an age of 29 min
        // 59 s keeps the cache and 30 min refetches.
        if (configCache == null || ((now - lastFetchTime) / 1000 / 60) >= cacheMinutes) {
            lastFetchTime = now;
            configCache = HttpRequest.httpRequestJSONObject("http://api.videoservice.example/v20/tv/LetvRedis.aspx?method=get"
                    + "&type=source"
                    + "&streamid=920603"
                    + "&encoding=utf8");
        }
        if (configCache == null) {
            return blacklisted;
        }
        boolean enable = configCache.optBoolean("enable");
        // Read before the enable check, so a disabled config still sets the next expiry.
        cacheMinutes = configCache.optLong("cacheTime");
        if (!enable) {
            return blacklisted;
        }
        JSONArray names = configCache.optJSONArray("blacklist");
        if (names == null || names.length() <= 0) {
            return blacklisted;
        }
        for (int i = 0; i < names.length(); i++) {
            if (siteName.equals(names.optString(i))) {
                blacklisted = true;
                break;
            }
        }
        return blacklisted;
    }       

    /**
     * Rebuilds the response, keeping only list entries whose siteName is not blacklisted plus the
     * ad object if present. Each entry makes its own isBlacklisted call, which may hit the network
     * on a first or expired lookup. When list is missing or empty, or an error is thrown, the
     * original object comes back unchanged.
     */
    private static Object filterBlacklistedSites(JSONObject resp) {
    	Object result = resp;
        try {
            JSONArray array = new JSONArray();
            JSONArray list = resp.optJSONArray("list");
            if (list != null && list.length() > 0) {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject obj = list.optJSONObject(i);
                    if (obj != null) {
                        String siteName = obj.optString("siteName");
                        if (!isBlacklisted(siteName)) {
                            array.put(obj);
                        }
                    }
                }
                JSONObject jsonobject = new JSONObject();
                // accumulate returns the same new object, so result becomes it; keys other than
                // list and ad are dropped.
                result = jsonobject.accumulate("list", array);
                JSONObject adObject = resp.optJSONObject("ad");
                if (adObject != null && jsonobject != null) {
                	result = jsonobject.accumulate("ad", adObject);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Picks one of the two video ids by the device's operator id and opens its detail page,
     * logging event 400 on every call that has an id and event 401 when an id is chosen. Returns
     * false when both ids are empty, or when the video app is installed but mediaType is not 0, 1
     * or 4. Otherwise it returns true, including when no id matched and OperatorUiTask is posted
     * instead.
     */
    private boolean openMediaDetail(int type, int mediaType, String icntvVid, String gitvVid) {
        if (Utility.stringIsEmpty(icntvVid) && Utility.stringIsEmpty(gitvVid)) {
            return false;
        }
        int operatorId = -1;
        String mediaId = null;
        // The operator id is read only for client version 104 and up, on a TV whose brand or
        // software-provider property matches; otherwise it stays -1 and neither id is chosen.
        if (Utility.getVersionCode() >= 104) {
            boolean isXiaomiMiTVos = false;
            String manufacturerValue = SystemPropertyReader.getProperty("ro.product.brand");
            if (!Utility.stringIsEmpty(manufacturerValue) && "xiaomi".equalsIgnoreCase(manufacturerValue)) {
                isXiaomiMiTVos = true;
            } else {
                manufacturerValue = SystemPropertyReader.getProperty("ro.product.sw.provider");
                if (!Utility.stringIsEmpty(manufacturerValue) && "xiaomi".equalsIgnoreCase(manufacturerValue)) {
                    isXiaomiMiTVos = true;
                }
            }
            if (isXiaomiMiTVos && Utility.isTV()) {
                operatorId = SystemPropertyReader.getOperatorId();
            }
        }
        Utility.LogD("my", "getOperatorId" + operatorId);
        // Example: operator 1 with gitvVid set selects gitvVid, while operator -1 leaves mediaId
        // null.
        if (operatorId == 0) {
            Utility.LogD("my", "OPERATOR_ICNTV id=" + (icntvVid == null ? "" : icntvVid));
            mediaId = icntvVid;
        } else if (operatorId == 1) {
            Utility.LogD("my", "OPERATOR_GITV id=" + (gitvVid == null ? "" : gitvVid));
            mediaId = gitvVid;
        }
        try {
            Map<String, String> fields = new HashMap<String, String>();
            fields.put("time", String.valueOf(System.currentTimeMillis()));
            fields.put("appid", "1002");
            fields.put("etype", "400");
            fields.put("datatype", String.valueOf(type));
            fields.put("miopid", String.valueOf(operatorId));
            fields.put("mitype", String.valueOf(mediaType));
            fields.put("id_icntv", Utility.checkNullString(icntvVid));
            fields.put("id_gitv", Utility.checkNullString(gitvVid));
            // Session failures are swallowed so that the navigation below still runs.
            DataPluginDelegate.staticCallMethod("sessionTracker", new Object[]{Integer.valueOf(1), Utility.SESSIONID_APP, Integer.valueOf(80), null, null, fields, BaseSetting.getArguments()});
        } catch (Exception e2) {
        }
        // With no operator, or an empty id for it, the operator id goes to OperatorUiTask on the
        // UI thread instead of opening a page.
        if (Utility.stringIsEmpty(mediaId)) {
            Utility.runInUIThread(new OperatorUiTask(this, operatorId));
        } else {
            try {
                Map<String, String> fieldsObj = new HashMap<String, String>();
                fieldsObj.put("time", String.valueOf(System.currentTimeMillis()));
                fieldsObj.put("appid", "1002");
                fieldsObj.put("etype", "401");
                fieldsObj.put("datatype", String.valueOf(type));
                fieldsObj.put("miopid", String.valueOf(operatorId));
                fieldsObj.put("mitype", String.valueOf(mediaType));
                fieldsObj.put("id_icntv", Utility.checkNullString(icntvVid));
                fieldsObj.put("id_gitv", Utility.checkNullString(gitvVid));
                DataPluginDelegate.staticCallMethod("sessionTracker", new Object[]{Integer.valueOf(1), Utility.SESSIONID_APP, Integer.valueOf(80), null, null, fieldsObj, BaseSetting.getArguments()});
            } catch (Exception e3) {
            }
            // With the video app installed, an activity is started for each media type; without
            // it, a broadcast carries the id, the type and a fixed invoker code.
            if (Utility.isAppInstalled("com.mitv.video")) {
                Intent intent;
                if (mediaType == 0) {
                    intent = new Intent("android.intent.action.MITV_VIDEO_DETAILS");
                    intent.putExtra("id", mediaId);
                    intent.putExtra("invoker", "StreamTV");
                    // The new task flag is needed because the current context may not be an
                    // activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Utility.getCurrentContext().startActivity(intent);
                } else if (mediaType == 1) {
                    intent = new Intent("com.mitv.ACTION.VIDEO_ALBUM");
                    intent.putExtra("id", mediaId);
                    intent.putExtra("invoker", "StreamTV");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Utility.getCurrentContext().startActivity(intent);
                } else if (mediaType == 4) {
                    intent = new Intent();
                    intent.setAction("android.intent.action.MITV_VIDEO_CINEASTE_WORKS");
                    intent.putExtra("id", mediaId);
                    intent.putExtra("invoker", "StreamTV");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Utility.getCurrentContext().startActivity(intent);
                } else {
                    return false;
                }
            } else {
                Intent intent = new Intent("com.xiaomi.mitv.show_detail_page");
                intent.putExtra("mediaID", mediaId);
                intent.putExtra("type", mediaType);
                intent.putExtra("mediaCi", -1);
                intent.putExtra("invoker", 27);
                Utility.getCurrentContext().sendBroadcast(intent);
            }
        }
        return true;
    }

    @Override
    public final Object call(Object[] params) {
        try {
            // Both the code and the payload are needed; a non-Integer params[0] throws and is
            // caught below.
            if (params.length <= 1) {
                return null;
            }
            int type = ((Integer) params[0]).intValue();
            Object dataObj = params[1];
            if ((type == 1 || type == 2) && dataObj != null && (dataObj instanceof JSONObject)) {
                JSONObject json = (JSONObject) dataObj;
                Utility.LogD("my", json.toString());
                // A JSON payload with neither video id key falls through to null.
                if (json.has("mitv_vid_icntv") || json.has("mitv_vid_gitv")) {
                    return Boolean.valueOf(openMediaDetail(type, AdConfig.getInt(json, "mitv_type", 0), AdConfig.getString(json, "mitv_vid_icntv"), AdConfig.getString(json, "mitv_vid_gitv")));
                }
            } else if (type == 100 && dataObj != null && (dataObj instanceof String)) {
                return PluginResponseParser.parse((String) dataObj);
            } else {
                if (type == 10006 && dataObj != null && (dataObj instanceof JSONObject)) {
                    return filterBlacklistedSites((JSONObject) dataObj);
                }
                if (type == 10011 && dataObj != null && (dataObj instanceof JSONObject)) {
                    JSONObject configObj = (JSONObject) dataObj;
                    Utility.LogD("my", configObj.toString());
                    if (configObj.has("mode")) {
                        int versionCode = Utility.getVersionCode();
                        int percent = new Random().nextInt(100);
                        int mode = configObj.optInt("mode");
                        // Roughly one in ten eligible clients switches mode 7 to mode 3
                        boolean validVersion = ((versionCode >= 133 && versionCode < 200) || versionCode >= 212) && percent <= 9;
                        if (validVersion && mode == 7) {
                            configObj.putOpt("mode", Integer.valueOf(3));
                            return configObj;
                        }
                    }
                    return configObj;
                } else if (type == 10003 && dataObj != null && (dataObj instanceof JSONObject)) {
                    int versionCode = Utility.getVersionCode();
                    // Only versions 141 to 199 and 221 to 299 get the tile, and only for URLs that
                    // carry channel 1 or 2.
                    if ((versionCode >= 141 && versionCode < 200) || (versionCode >= 221 && versionCode < 300)) {
                        String url = params.length >= 3 ? ((params[2] instanceof String) ? (String) params[2] : null) : null;
                        if (url.contains("&_channel=2") || url.contains("&_channel=1")) {
                            JSONObject dataJson = (JSONObject) dataObj;
                            if (dataJson.has("image_list")) {
                                JSONArray oldArray = dataJson.getJSONArray("image_list");
                                JSONArray newArray = new JSONArray();
                                if (oldArray == null) {
                                    return null;
                                }
                                // Lists of three or fewer entries never reach index 3 and get no
                                // tile; for example, five entries become six, with the tile at
                                // index 3.
                                for (int i = 0; i < oldArray.length(); i++) {
                                    JSONObject oldItem = oldArray.getJSONObject(i);
                                    // An ad tile is inserted before the fourth entry
                                    if (i == 3) {
                                        JSONObject itemObject = new JSONObject();
                                        String imgUrl = AdTileImage.getImageUrl("mt_playlist_toplist_tile");
                                        String title = AdTileImage.getAdTitle("mt_playlist_toplist_tile");
                                        // The tile is added only when the config flag is positive
                                        // and both the image URL and the title are present;
                                        // onAdShow is reported only when the tile is added.
                                        if (BaseSetting.getConfigInt("config_adtileimagethirdbddp", 0) > 0 && !Utility.stringIsEmpty(imgUrl) && !Utility.stringIsEmpty(title)) {
                                            itemObject.putOpt("id", "");
                                            itemObject.putOpt("vd", "0");
                                            itemObject.putOpt("title", title);
                                            itemObject.putOpt("thumbnail", imgUrl);
                                            itemObject.putOpt("type", "9");
                                            itemObject.putOpt("tv", "1");
                                            itemObject.putOpt("vid", "");
                                            newArray.put(itemObject);
                                            AdTileImage.onAdShow("mt_playlist_toplist_tile");
                                        }
                                    }
                                    newArray.put(oldItem);
                                }
                                // Replaces the list inside the caller's object, even though the
                                // method itself returns null.
                                dataJson.putOpt("image_list", newArray);
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public final Object callWithMap(Map parms) {
        return null;
    }
}
