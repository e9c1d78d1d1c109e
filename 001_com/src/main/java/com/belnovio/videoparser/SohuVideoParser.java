/*
 * Turns a video page URI into a map from VideoDefinition to stream URL. parseUri resolves the page
 * URL and sends some pages to ChannelParser or ShowParser. For other pages it scrapes the page ids
 * with fetchParseInfo, or reads them back through loadParseInfo when no video id is found. It then
 * tries parseApiInfo, parseOttInfo, parseVideoInfo, parsePlayInfo and then SohuFallbackParser,
 * moving to the next only while the map is empty, and checks each result with checkM3u8Content. A
 * good result is cached and reused when every source fails, and decoder and ad hints are published
 * through BaseParser extra params.
 */
package com.belnovio.videoparser;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.jalronor.android.ads.manager.AdManager;
import com.belnovio.android.model.VideoDefinition;
import com.belnovio.android.plugin.ParserException;
import com.belnovio.android.util.MD5Util;
import com.belnovio.android.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;

public final class SohuVideoParser extends BaseParser {
   /**
    * Holds the per-page id JSON that is written and read under cacheKey. The stream results in
    * parseUri go through a separate local ResultCache instead.
    */
   private ResultCache cache = new ResultCache();
   /**
    * Kept for the life of this parser instance. parseUri adds decodeType and adinfo entries here
    * and publishes the whole map through BaseParser.putExtraParams, so entries from an earlier
    * call remain in it.
    */
   protected HashMap extraParams = new HashMap();


   /**
    * Maps the name of a playInfo item in the OTT response to a definition. parseOttInfo uses SD
    * for any name not found here.
    */
   protected static final HashMap definitionByName = new HashMap();

   static {
      definitionByName.put("", VideoDefinition.VideoDefinition_SD);
      definitionByName.put("", VideoDefinition.VideoDefinition_HD);
      definitionByName.put("", VideoDefinition.VideoDefinition_HD2);
      definitionByName.put("", VideoDefinition.VideoDefinition_720P);
      definitionByName.put("", VideoDefinition.VideoDefinition_1080P);
   }

   /**
    * Maps a key of the video-info data object to the definition its URL is stored under. It is
    * filled in the static block at the end of the class, and both parseApiInfo and parseVideoInfo
    * iterate over it.
    */
   protected static final HashMap definitionByUrlKey;

   /**
    * Pool from which randomUid draws the api_key for the video-info requests.
    */
   protected static final List randomUids;
   /**
    * Device models for which parseUri publishes decodeType 2 through the extra params.
    */
   public static String[] aospDeviceModels;
   public static String[] boxDeviceModels;

   private static String randomUid() {
      // Each call builds a fresh Random seeded from nanoTime and picks an entry uniformly. nextInt
      // needs a positive bound, so the list must not be empty.
      int index = (new Random(System.nanoTime())).nextInt(randomUids.size());
      return (String)randomUids.get(index);
   }

   /**
    * Reads a JSON array from a lookup endpoint and returns its last element as the uid. If the
    * fetch or JSON parsing fails, or the content or array is empty, it returns the current
    * millisecond time followed by three zeros, so 1700000000000 becomes 1700000000000000.
    */
   private String getSohuUid() {
      try {
         String content = this.getHttpFetcher().get("http://api.player.example/api20/player-tv/LetvRedis.aspx?method=get&type=sohu_uid&streamid=1003&encoding=utf8");
         if(!Utility.stringIsEmpty(content)) {
            JSONArray array = new JSONArray(content);
            if(array.length() > 0) {
               return array.optString(array.length() - 1);
            }
         }
      } catch (ParserException e) {
         e.printStackTrace();
      } catch (JSONException e) {
         e.printStackTrace();
      }

      return System.currentTimeMillis() + "000";
   }

   /**
    * The key is built from the MD5 of the full URL, so the same page reached through different
    * query strings gets separate entries.
    */
   private static String cacheKey(String url) {
      return "msohuparser_" + MD5Util.getMD5String(url) + "_info";
   }

   /**
    * Rebuilds a SohuParseInfo from the JSON that parseUri stored. On a cache miss or bad JSON it
    * returns the defaults, so callers must check vid. cateCode, deviceId and pageUrl are not
    * stored and stay empty.
    */
   private SohuParseInfo loadParseInfo(final String pageUrl) {
      String jsonStr = this.cache.getString(cacheKey(pageUrl), pageUrl);
      SohuParseInfo parseInfo = new SohuParseInfo(this);
      if(!Utility.stringIsEmpty(jsonStr)) {
         try {
            JSONObject object = new JSONObject(jsonStr);
            parseInfo.uid = object.optString("uid");
            parseInfo.vid = object.optString("");
            parseInfo.albumId = object.optString("playlistId");
            parseInfo.payFlag = object.optString("");
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }

      return parseInfo;
   }

   /**
    * Scrapes the ids out of the page HTML with regexes. It first requests the page with a desktop
    * browser agent, then falls back to a plain GET if that returns nothing. Any exception is
    * logged and the fields already filled are kept, so a failure partway through leaves the later
    * fields, including payFlag "0", at their defaults.
    */
   private SohuParseInfo fetchParseInfo(final String pageUrl) {
      SohuParseInfo parseInfo = new SohuParseInfo(this);
      parseInfo.pageUrl = pageUrl;

      try {
         String content = "";
         String userAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/47.0.2526.106 Safari/537.36";

         try {
            content = this.getHttpFetcher().fetch(pageUrl, userAgent, null, null, "utf-8", false);
         } catch (Exception e) {
            e.printStackTrace();
         }

         if(Utility.stringIsEmpty(content)) {
            content = this.getHttpFetcher().get(pageUrl);
         }

         parseInfo.vid = RegexUtil.match("", content)[1];
         // Matches forms such as playlistId = '9012345' or playlistId=9012345 and captures only
         // the digits.
         parseInfo.albumId = RegexUtil.match("playlistId[\\s]*=[\\s]*[\'\"]?([\\d]+)[\'\"]?", content)[1];
         // Accepts either ':' or '=', so both object literals and assignments match. For example,
         // cateCode: "101;102" captures 101;102, which is everything up to the closing quote.
         parseInfo.cateCode = RegexUtil.match("cateCode[\\s]*[:=][\\s]*[\'\"]?([^\'\"]+)[\'\"]?", content)[1];
         parseInfo.payFlag = RegexUtil.match("", content)[1];
      } catch (Exception e) {
         e.printStackTrace();
      }

      return parseInfo;
   }

   /**
    * Calls the v4 video-info API with a random api key, the vid and the album id. For each
    * definitionByUrlKey key present in data, it rebuilds the stream URL with fixed app parameters
    * and a randomly chosen uid. Throws ParserException 10 when the body is not JSON, the status is
    * not 200, or data is missing.
    */
   private void parseVideoInfo(SohuParseInfo info, HashMap result) {
      JSONObject obj = null;
      String apiKey = randomUid();
      String url = String.format("http://s1.api.tv.itc.cn/v4/video/info/%s.json?site=1&api_key=%s&plat=1&partner=1&sver=6.3&poid=1&aid=%s&", info.vid, apiKey, info.albumId);
      String content = this.getHttpFetcher().fetch(url, "", null, null, "utf-8", false);
      try {
         obj = new JSONObject(content);
      } catch (JSONException e) {
         e.printStackTrace();
      }

      if(obj == null) {
         throw new ParserException(10, "obj is null");
      } else if(obj.optInt("status") != 200) {
         throw new ParserException(10, "stats is not 200");
      } else {
         JSONObject dataObject = obj.optJSONObject("data");
         if(dataObject == null) {
            throw new ParserException(10, "data is null");
         } else {
            Iterator iter = definitionByUrlKey.entrySet().iterator();

            while(iter.hasNext()) {
               Map.Entry entry = (Map.Entry)iter.next();
               String streamUrl = dataObject.optString((String)entry.getKey());
               if(!Utility.stringIsEmpty(streamUrl)) {
                  // The query is dropped only when the URL splits into exactly two parts. With no
                  // '?' or with several, the whole string is kept, and the new query is still
                  // appended after another '?'.
                  String[] items = streamUrl.split("\\?");
                  if(items.length == 2) {
                     streamUrl = items[0];
                  }

                  List uids = new ArrayList();
                  uids.add("");
                  uids.add("");
                  // Picks one of the two uids with equal chance, using a fresh nanoTime-seeded
                  // Random for each stream.
                  String uidRs = (String)uids.get((new Random(System.nanoTime())).nextInt(uids.size()));
                  streamUrl = String.format("%s?plat=1&uid=%s&pt=2&prod=app&pg=1&qd=1&cv=6.3&player=2.0", streamUrl, uidRs);
                  // Both the test and the ipad check are done on the lowercased URL, so a URL that
                  // already mentions ipad in any case is not rewritten again.
                  if(streamUrl.toLowerCase().contains("") && !streamUrl.toLowerCase().contains("ipad")) {
                     streamUrl = streamUrl.replace("", "/ipad");
                  }

                  // The definitions in definitionByUrlKey are distinct, so each key adds at most
                  // one entry to the result.
                  result.put(entry.getValue(), streamUrl);
               }
            }

         }
      }
   }

   /**
    * Sets the uid from an encoded device id, or from an encoded random UUID, and sends a side
    * request built from the ids. It then queries the v4 video-info API with that uid. Each stream
    * URL found gets its query replaced by plat, prod and a uid from getSohuUid. The error cases
    * match parseVideoInfo.
    */
   private void parseApiInfo(SohuParseInfo info, HashMap result) {
      JSONObject obj = null;
      String deviceId = DeviceInfo.getValue("");
      // info.uid is replaced only when encoding the device id gives a non-empty string. Otherwise
      // any earlier uid is kept, and a UUID is encoded only if uid is still empty.
      if(!Utility.stringIsEmpty(deviceId)) {
         info.deviceId = deviceId;
         String brEncodeId = IdEncoder.encode(info.deviceId);
         if(!Utility.stringIsEmpty(brEncodeId)) {
            info.uid = brEncodeId;
         }
      }

      if(Utility.stringIsEmpty(info.uid)) {
         info.uid = IdEncoder.encode(UUID.randomUUID().toString());
      }

      // Any failure is caught and the response is never read, so this request cannot stop the
      // lookup that follows.
      try {
         StringBuilder builder = new StringBuilder();
         builder.append("");
         builder.append("&uid=").append(info.uid);
         builder.append("&url=7050");
         builder.append("&mtype=0");
         builder.append("&optype=0");
         builder.append("&catecode=").append(Utility.encode(info.cateCode));
         builder.append("");
         builder.append("");
         builder.append("&timestamp=0");
         // For example, with uid abc the recid becomes abc_0_null_0.
         builder.append("&recid=").append(info.uid + "_0_null_0");
         builder.append("&pageon=0");
         builder.append("&fromcatecode=").append(Utility.encode(info.cateCode));
         builder.append("&fromaid=").append(info.albumId);
         builder.append("&fromvid=").append(info.vid);
         builder.append("&fromposition=4");
         builder.append("&pid=").append(info.uid);
         String requestUrl = builder.toString();
         HttpFetcher.get(requestUrl, new Header[0]);
      } catch (Throwable e) {
         e.printStackTrace();
      }

      String apiKey = randomUid();
      String url = String.format("http://s1.api.tv.itc.cn/v4/video/info/%s.json?site=1&uid=%s&plat=0&sysver=4.4.4&api_key=%s&poid=1&partner=1142&sver=5.9.1&aid=%s", info.vid, info.uid, apiKey, info.albumId);
      String content = this.getHttpFetcher().fetch(url, "", null, null, "utf-8", false);
      try {
         obj = new JSONObject(content);
      } catch (JSONException e) {
         e.printStackTrace();
      }

      if(obj == null) {
         throw new ParserException(10, "obj is null");
      } else if(obj.optInt("status") != 200) {
         throw new ParserException(10, "stats is not 200");
      } else {
         JSONObject dataObject = obj.optJSONObject("data");
         if(dataObject == null) {
            throw new ParserException(10, "data is null");
         } else {
            Iterator iter = definitionByUrlKey.entrySet().iterator();

            while(iter.hasNext()) {
               Map.Entry entry = (Map.Entry)iter.next();
               String streamUrl = dataObject.optString((String)entry.getKey());
               if(!Utility.stringIsEmpty(streamUrl)) {
                  String[] items = streamUrl.split("\\?");
                  if(items.length == 2) {
                     streamUrl = items[0];
                  }

                  // getSohuUid runs once for each stream found. Each definition may therefore
                  // carry a different uid and costs one extra network request.
                  streamUrl = String.format("%s?plat=6&prod=h5&uid=%s", streamUrl, this.getSohuUid());
                  // Unlike parseVideoInfo, the ipad test here is case-sensitive and is done on the
                  // URL as it is. URLs that fail the first test, or already mention ipad, are
                  // stored without the rewrite.
                  if(!streamUrl.contains("") || streamUrl.contains("ipad")) {
                     result.put(entry.getValue(), streamUrl);
                     continue;
                  }

                  streamUrl = streamUrl.replace("", "/ipad");
                  result.put(entry.getValue(), streamUrl);
               }
            }

         }
      }
   }

   /**
    * Queries the OTT video-info endpoint with platform, partner, signature and device-id headers,
    * plus the CPU, model, fingerprint and manufacturer of the build. Unlike the other APIs it
    * expects status 0. It reads data.playInfo and stores each item's vrUrl under its mapped
    * definition.
    */
   private void parseOttInfo(SohuParseInfo info, HashMap result) {
      JSONObject obj = null;
      String deviceId = DeviceInfo.getValue("");
      // The device id is taken only when non-empty. Otherwise the constructor default stays in the
      // header.
      if(!Utility.stringIsEmpty(deviceId)) {
         info.deviceId = deviceId;
      }

      HashMap headers = new HashMap();
      headers.put("plat", info.platform);
      headers.put("packageName", "");
      headers.put("api_key", "");
      headers.put("verify", SignUtil.sign(""));
      headers.put("", info.deviceId);
      headers.put("partnerNo", info.partnerNo);
      headers.put("app_id", "22");
      headers.put("sver", "6.0.0");
      headers.put("service_version", "2.0");
      headers.put("", DeviceInfo.getDeviceId());
      headers.put("productId", "11");
      // Release and build id are URL-encoded, but Build.MODEL is inserted as it is.
      String userAgent = "" + Utility.encode(Build.VERSION.RELEASE) + "; " + Build.MODEL + " Build/" + Utility.encode(Build.ID) + ")";
      String url = String.format("http://api.ott.tv.cp45.ott.cibntv.net/ott-api-v4/v4/video/videoInfo.json?tvVerId=%s&partner=%s&cpu=%s&model=%s&version=4.4.2&fingerprint=%s&manufacturer=%s&ptype=1", info.vid, info.partnerNo, Utility.encode(Build.CPU_ABI), Utility.encode(Build.MODEL), Utility.encode(Build.FINGERPRINT), Utility.encode(Build.MANUFACTURER));
      String content = this.getHttpFetcher().fetch(url, userAgent, headers, null, "utf-8", false);

      try {
         obj = new JSONObject(content);
      } catch (JSONException e) {
         e.printStackTrace();
      }

      if(obj == null) {
         throw new ParserException(10, "obj is null");
      } else if(obj.optInt("status") != 0) {
         throw new ParserException(10, "stats is not 0");
      } else {
         JSONObject dataObject = obj.optJSONObject("data");
         if(dataObject == null) {
            throw new ParserException(10, "data is null");
         } else {
            JSONArray playInfo = dataObject.optJSONArray("playInfo");
            if(playInfo != null && playInfo.length() > 0) {
               for(int j = 0; j < playInfo.length(); ++j) {
                  JSONObject item = playInfo.optJSONObject(j);
                  if(item != null) {
                     VideoDefinition videoDefinition = VideoDefinition.VideoDefinition_SD;
                     // Items whose names map to the same definition overwrite one another, so the
                     // last such item in the array wins.
                     if(definitionByName.containsKey(item.optString("name"))) {
                        videoDefinition = (VideoDefinition)definitionByName.get(item.optString("name"));
                     }

                     String itemurl = item.optString("vrUrl");
                     if(!Utility.stringIsEmpty(itemurl)) {
                        result.put(videoDefinition, itemurl);
                     }
                  }
               }

            }
         }
      }
   }

   /**
    * Requires a vid and throws ParserException 8 without one. It queries the mobile playinfo JSONP
    * endpoint for site id 1 and then 2, and stores the first URL of three definition arrays as SD,
    * HD and HD2. Empty or unparseable responses are skipped without error, so the method can
    * return with the map still empty.
    */
   private void parsePlayInfo(SohuParseInfo info, HashMap result) {
      if(Utility.stringIsEmpty(info.vid)) {
         throw new ParserException(8, "");
      } else {
         String timeStamp = String.valueOf(System.currentTimeMillis());
         // Math.random lies in [0, 1), so the ceiling of 100 times it is 1 to 100, or 0 when it
         // returns exactly 0. For example, 0.413 gives <time>_42_1.
         String playInfoCallbackStr = "" + timeStamp + "_" + String.valueOf((int)Math.ceil(Math.random() * 100.0D)) + "_1";
         fetchRedirectUrl(info);
         String muid = generateTimestampId();
         String[] playInfoMwIds = new String[]{"1", "2"};

         HashMap headers = new HashMap();
         headers.put("Referer", info.pageUrl);
         headers.put("Cookie", "");

         // try each site id; the last failing status is reported
         for(int j = 0; j < playInfoMwIds.length; ++j) {
            String playInfoMw = playInfoMwIds[j];
            // The uid parameter is a fresh generateTimestampId for each attempt. muid and the
            // timestamp stay the same for both site ids.
            String url = String.format("http://m.tv.sohu.com/phone_playinfo?callback=%s&vid=%s&site=%s&appid=tv&api_key=%s&plat=17&sver=1.0&partner=1&uid=%s&muid=%s&_c=1&pt=2&qd=680&src=11060001&ssl=2&_=%s", playInfoCallbackStr, info.vid, playInfoMw, "", generateTimestampId(), muid, timeStamp);
            String playInfoContent = this.getHttpFetcher().fetch(url, "Mozilla/5.0 (iPad; CPU OS 6_0 like Mac OS X) AppleWebKit/536.26 (KHTML, like Gecko) Version/6.0 Mobile/10A5376e Safari/8536.25", headers, null, "utf-8", false);
            if(!Utility.stringIsEmpty(playInfoContent)) {
               JSONObject playInfoJson = parseJsonp(playInfoContent);
               if(playInfoJson != null) {
                  int status = playInfoJson.optInt("status");
                  if(status != 200) {
                     // A status other than 200 on the first site id just moves on to the next. On
                     // the last site id it becomes ParserException 9 carrying that status.
                     if(j >= playInfoMwIds.length - 1) {
                        throw new ParserException(9, "playinfo json error " + status);
                     }
                  } else {
                     JSONObject dataJson = playInfoJson.optJSONObject("data");
                     if(dataJson != null) {
                        JSONObject urlsJson = dataJson.optJSONObject("urls");
                        if(urlsJson != null) {
                           JSONObject definitionJson = urlsJson.optJSONObject("");
                           if(definitionJson != null) {
                              JSONArray sdJsonArray = definitionJson.optJSONArray("");
                              if(sdJsonArray != null && sdJsonArray.length() > 0) {
                                 String sdUrl = sdJsonArray.optString(0) + "";
                                 if(!Utility.stringIsEmpty(sdUrl)) {
                                    result.put(VideoDefinition.VideoDefinition_SD, sdUrl);
                                 }
                              }

                              JSONArray hdJsonArray = definitionJson.optJSONArray("");
                              if(hdJsonArray != null && hdJsonArray.length() > 0) {
                                 String hdUrl = hdJsonArray.optString(0) + "";
                                 if(!Utility.stringIsEmpty(hdUrl)) {
                                    result.put(VideoDefinition.VideoDefinition_HD, hdUrl);
                                 }
                              }

                              JSONArray shdJsonArray = definitionJson.optJSONArray("");
                              if(shdJsonArray != null && shdJsonArray.length() > 0) {
                                 String shdUrl = shdJsonArray.optString(0) + "";
                                 if(!Utility.stringIsEmpty(shdUrl)) {
                                    result.put(VideoDefinition.VideoDefinition_HD2, shdUrl);
                                 }
                              }
                           }

                           // Stops at the first site id that filled any definition. When urls is
                           // missing, no break happens and the next site id is still tried.
                           if(result.size() > 0) {
                              break;
                           }
                        }
                     }
                  }
               }
            }
         }

      }
   }

   /**
    * Checks only the URL of the first entry the iterator yields, which depends on HashMap order.
    * If isM3u8Valid rejects it, the whole map is cleared and ParserException 6 is thrown, which
    * makes parseUri move on to the next source. Null or empty maps, and a checker that says skip,
    * pass without a check.
    */
   private static void checkM3u8Content(HashMap result) {
      if(result != null && result.size() != 0) {
         ResultChecker checker = new ResultChecker();
         if(!checker.shouldSkip()) {
            // only the first entry is checked
            Iterator iter = result.entrySet().iterator();
            if(iter.hasNext()) {
               Map.Entry entry = (Map.Entry)iter.next();
               String url = (String)entry.getValue();
               if(!isM3u8Valid(url)) {
                  result.clear();
                  throw new ParserException(6, "m3u8 content error");
               }
            }

         }
      }
   }

   /**
    * Tries to load the ad URL as an XML document for AdManager.parseAdDocument. If that yields
    * nothing, it fetches the body as text and uses AdManager.parseAdXml instead. Every failure is
    * logged, and the result is empty when both fail or adUrl is empty.
    */
   private String parseAdContent(String adUrl) {
      String adInfo = "";
      if(!Utility.stringIsEmpty(adUrl)) {
         try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // keep the parser from resolving external entities where supported
            try {
               factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
               factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ignored) {
            }
            // DocumentBuilder.parse(String) treats the argument as a URI and loads it itself,
            // without going through the HTTP fetcher.
            Document document = factory.newDocumentBuilder().parse(adUrl);
            if(document != null) {
               AdManager.getInstance();
               adInfo = AdManager.parseAdDocument(document);
            }
         } catch (Throwable e) {
            e.printStackTrace();
         }

         // fall back to fetching the content and parsing it as text
         if(Utility.stringIsEmpty(adInfo)) {
            try {
               String content = this.getHttpFetcher().get(adUrl);
               if(!Utility.stringIsEmpty(content)) {
                  AdManager.getInstance();
                  adInfo = AdManager.parseAdXml(content);
               }
            } catch (Throwable e) {
               e.printStackTrace();
            }
         }
      }

      return adInfo;
   }

   /**
    * Returns a two-slot array holding the primary ad URL and then the backup. A slot stays null
    * when AdManager returns empty or throws, and each lookup is independent of the other.
    */
   private static String[] getAdUrls(String vid, String cid) {
      String[] result = new String[2];

      try {
         AdManager.getInstance();
         String str = AdManager.getAdUrl(vid, cid);
         if(!Utility.stringIsEmpty(str)) {
            result[0] = str;
         }
      } catch (Throwable e) {
         e.printStackTrace();
      }

      try {
         AdManager.getInstance();
         String backupUrl = AdManager.getBackupAdUrl(vid, cid);
         if(!Utility.stringIsEmpty(backupUrl)) {
            result[1] = backupUrl;
         }
      } catch (Throwable e) {
         e.printStackTrace();
      }

      return result;
   }

   /**
    * Returns the first regex capture from the fetched content. It returns an empty string when the
    * content is empty, nothing matches, or anything throws.
    */
   private String fetchRedirectUrl(SohuParseInfo info) {
      try {
         // The token is the current millis followed by a number from 100 to 999. nextInt(999)
         // gives 0 to 998, % 900 folds 900 to 998 down to 0 to 98, and +100 shifts the result. For
         // example, 950 becomes 50 and then 150.
         String requestUrl = String.format("", String.valueOf(System.currentTimeMillis()) + String.valueOf((new Random(System.currentTimeMillis())).nextInt(999) % 900 + 100) + "", info.pageUrl);
         String httpContent = this.getHttpFetcher().get(requestUrl);
         if(!Utility.stringIsEmpty(httpContent)) {
            String realHttpUrl = RegexUtil.match("", httpContent)[1];
            if(!Utility.stringIsEmpty(realHttpUrl)) {
               return realHttpUrl;
            }
         }
      } catch (Throwable e) {
         e.printStackTrace();
      }

      return "";
   }

   // screen diagonal plus a microsecond-scale timestamp and some random noise
   private static String generateTimestampId() {
      Display display = ((WindowManager)Utility.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
      DisplayMetrics dm = new DisplayMetrics();
      display.getMetrics(dm);
      double x = Math.floor(dm.widthPixels);
      double y = Math.floor(dm.heightPixels);
      // For a 1080x1920 screen, sqrt(1166400 + 3686400) = 2202.9 floors to 2202.
      double screen = Math.floor(Math.sqrt(x * x + y * y));
      Random rnd = new Random();
      int multiples = new int[]{4, 5, 6}[rnd.nextInt(3)];
      // Millis times 1000 is near 1.7e15, below 2^53, so the double still holds whole numbers
      // exactly before the cast to long.
      double id = screen + (multiples + System.currentTimeMillis() * 1000.0D) + Math.round(Math.random() * 1000.0D);
      return String.valueOf((long)id);
   }

   @Override
   public final boolean supportsUri(Uri uri) {
      // The URI must have a host, because getHost() returns null otherwise and toLowerCase would
      // throw.
      String host = uri.getHost().toLowerCase();
      return host.indexOf("") >= 0;
   }

   @Override
   public final HashMap parseUri(Uri uri) {
      ParserException error = null;
      HashMap newResult = new HashMap();
      ResultCache cache = new ResultCache();
      SohuParseInfo parsedInfo = new SohuParseInfo(this);
      String pageUrl = uri.toString();
      // When the URL contains the marker, it is resolved, fetched, and replaced by the captured
      // redirect only if that is an absolute http or https URL. Any error keeps the current URL.
      if(pageUrl.contains("")) {
         try {
            pageUrl = BaseParser.resolveUrl(pageUrl, null);
            String content = this.getHttpFetcher().get(pageUrl);
            String redirectUrl = RegexUtil.match("", content)[1];
            if(!Utility.stringIsEmpty(redirectUrl) && (redirectUrl.startsWith("http://") || redirectUrl.startsWith("https://"))) {
               pageUrl = redirectUrl;
            }
         } catch (Throwable e) {
            e.printStackTrace();
         }
      }

      // Routing uses the resolved pageUrl, but ChannelParser and ShowParser receive the original
      // uri.
      if(pageUrl.contains("")) {
         newResult = (new ChannelParser()).parseUri(uri);
      } else if(pageUrl.contains("")) {
         newResult = (new ShowParser()).parseUri(uri);
      } else if(pageUrl.contains("")) {
         throw new ParserException(17, "need to pay for video");
      } else {
         // parsedInfo was just constructed with an empty vid, so this branch always scrapes the
         // page.
         if(Utility.stringIsEmpty(parsedInfo.vid)) {
            parsedInfo = this.fetchParseInfo(pageUrl);
         }

         if(parsedInfo != null) {
            String payFlag = parsedInfo.payFlag;
            // A pay flag of exactly "1" stops the parse with ParserException 17.
            if(payFlag.equals("1")) {
               throw new ParserException(17, "need to pay for video");
            }
         }

         if(!Utility.stringIsEmpty(parsedInfo.vid)) {
            String url = uri.toString();
            JSONObject obj = new JSONObject();
            // The ids are stored for a day (86400 s) under the original URI, and only when both
            // vid and uid are set.
            if(!Utility.stringIsEmpty(parsedInfo.vid) && !Utility.stringIsEmpty(parsedInfo.uid)) {
               String objStr = null;

               try {
                  obj.putOpt("uid", parsedInfo.uid);
                  obj.putOpt("", parsedInfo.vid);
                  obj.putOpt("playlistId", parsedInfo.albumId);
                  obj.putOpt("", parsedInfo.payFlag);
                  objStr = obj.toString();
               } catch (JSONException e) {
                  e.printStackTrace();
               }

               if(!Utility.stringIsEmpty(objStr)) {
                  this.cache.putString(cacheKey(url), objStr, 86400, url);
               }
            }
         } else {
            // When the scrape finds no vid, the ids last stored for this exact URI are used
            // instead.
            parsedInfo = this.loadParseInfo(uri.toString());
         }

         // try each source in turn until one yields urls
         if(!Utility.stringIsEmpty(parsedInfo.vid)) {
            // Each source runs only while the map is still empty. error keeps the exception from
            // the last source that failed, and exceptions other than ParserException become
            // ParserException 6 with their message.
            if(newResult.size() == 0) {
               try {
                  this.parseApiInfo(parsedInfo, newResult);
                  checkM3u8Content(newResult);
               } catch (ParserException e) {
                  error = e;
                  error.printStackTrace();
               } catch (Exception e) {
                  error = new ParserException(6, e.getMessage());
               }
            }

            if(newResult.size() == 0) {
               try {
                  this.parseOttInfo(parsedInfo, newResult);
                  checkM3u8Content(newResult);
               } catch (ParserException e) {
                  error = e;
                  error.printStackTrace();
               } catch (Exception e) {
                  error = new ParserException(6, e.getMessage());
               }
            }

            if(newResult.size() == 0) {
               try {
                  this.parseVideoInfo(parsedInfo, newResult);
                  checkM3u8Content(newResult);
               } catch (ParserException e) {
                  error = e;
                  error.printStackTrace();
               } catch (Exception e) {
                  error = new ParserException(6, e.getMessage());
               }
            }

            if(newResult.size() == 0) {
               try {
                  this.parsePlayInfo(parsedInfo, newResult);
                  checkM3u8Content(newResult);
               } catch (ParserException e) {
                  error = e;
                  error.printStackTrace();
               } catch (Exception e) {
                  error = new ParserException(6, e.getMessage());
               }
            }
         }

         // Runs even when no vid was found, using the resolved pageUrl. Only ParserException is
         // caught here, so other exceptions propagate out of parseUri.
         if(newResult.size() == 0) {
            try {
               SohuFallbackParser fallbackParser = new SohuFallbackParser();
               newResult = fallbackParser.parseUri(Uri.parse(pageUrl));
               checkM3u8Content(newResult);
            } catch (ParserException e) {
               error = e;
               error.printStackTrace();
            }
         }

         if(newResult != null && newResult.size() != 0) {
            // A success refreshes the half-hour (1800 s) result cache under the original URI.
            cache.putResult(uri.toString(), newResult, 1800);
         } else {
            // When every source failed, a cached result is reused. It is rechecked first, and a
            // failed check throws from here.
            newResult = cache.getResult(uri);
            checkM3u8Content(newResult);
         }

         if(newResult == null || newResult.size() == 0) {
            // The last recorded source error takes precedence over the generic "result is zero"
            // error.
            if(error != null) {
               throw error;
            }
            throw new ParserException(6, "result is zero");
         }

         try {
            // decodeType 2 is published under the original URI for matching device models. Errors
            // here never fail the parse.
            if(DeviceMatcher.matches(aospDeviceModels)) {
               this.extraParams.put("decodeType", "2");
               BaseParser.setCurrentUrl(uri.toString());
               BaseParser.putExtraParams(BaseParser.getCurrentUrl(), this.extraParams);
            }
         } catch (Throwable e) {
            e.printStackTrace();
         }

         // Ads are looked up only when they are neither disabled nor suppressed and AdManager is
         // enabled. Ad info is published under pageUrl rather than the original URI.
         if(!this.isAdDisabled() && !this.isAdSuppressed() && AdManager.enabled) {
            String adInfo = "";
            String[] adUrls = getAdUrls(parsedInfo.vid, parsedInfo.albumId);
            if(adUrls.length > 0) {
               try {
                  if(!Utility.stringIsEmpty(adUrls[0])) {
                     adInfo = this.parseAdContent(adUrls[0]);
                     if(!Utility.stringIsEmpty(adInfo)) {
                        this.extraParams.put("adinfo", adInfo);
                        BaseParser.setCurrentUrl(pageUrl);
                        BaseParser.putExtraParams(BaseParser.getCurrentUrl(), this.extraParams);
                     }
                  }
               } catch (Throwable e) {
                  e.printStackTrace();
               }

               try {
                  // The backup ad URL is tried only when the primary gave no ad info, so at most
                  // one adinfo value is published.
                  if(Utility.stringIsEmpty(adInfo) && !Utility.stringIsEmpty(adUrls[1])) {
                     String backupAdInfo = this.parseAdContent(adUrls[1]);
                     if(!Utility.stringIsEmpty(backupAdInfo)) {
                        this.extraParams.put("adinfo", backupAdInfo);
                        BaseParser.setCurrentUrl(pageUrl);
                        BaseParser.putExtraParams(BaseParser.getCurrentUrl(), this.extraParams);
                     }
                  }
               } catch (Throwable e) {
                  e.printStackTrace();
               }
            }
         }
      }

      return newResult;
   }

   static {
      // Static initializers run in textual order, so these tables are set once this block
      // finishes, and the earlier block does not read them.
      definitionByUrlKey = new HashMap();
      definitionByUrlKey.put("", VideoDefinition.VideoDefinition_SD);
      definitionByUrlKey.put("url_high", VideoDefinition.VideoDefinition_HD);
      definitionByUrlKey.put("url_super", VideoDefinition.VideoDefinition_HD2);
      definitionByUrlKey.put("url_original", VideoDefinition.VideoDefinition_1080P);
      randomUids = new ArrayList();
      randomUids.add("");
      randomUids.add("");
      aospDeviceModels = new String[]{"Full AOSP on Tcl Amber3", "Full AOSP on Konka Amber3"};
      boxDeviceModels = new String[]{"MiBOX2", "MiBOX3", "", "rk3368-box", "Letv New C1S", "", "MagicBox2"};
   }
}
