package com.belnovio.videoparser;

import android.net.Uri;
import android.text.TextUtils;

import com.jalronor.android.ads.request.AdInfoProvider;
import com.belnovio.android.model.VideoDefinition;
import com.belnovio.android.plugin.ParserException;
import com.belnovio.android.util.MD5Util;
import com.belnovio.android.util.Utility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LetvVideoParser extends BaseParser {
	private ResultCache cacheStore = new ResultCache();
	protected HashMap requestExtras = new HashMap();

	protected static final HashMap definitionMap = new HashMap();
	static {
		definitionMap.put("350", VideoDefinition.VideoDefinition_SD);
		definitionMap.put("1000", VideoDefinition.VideoDefinition_HD);
		definitionMap.put("1300", VideoDefinition.VideoDefinition_HD2);
		definitionMap.put("", VideoDefinition.VideoDefinition_720P);
		definitionMap.put("", VideoDefinition.VideoDefinition_1080P);
	}
	private static String digestPair(String key1, String key2) {
	    StringBuilder keyBuilder = (new StringBuilder(key1)).append(',').append(key2).append("");
	    return hashString(keyBuilder.toString());
	}
	
	private static String[] buildPlayUrls(VideoInfo videoinfo){
		String result[] = new String[2];
		String s = String.valueOf(System.currentTimeMillis() / 1000L);
		result[0] = String
		.format(
				"http://dynamic.meizi.app.m.letv.com/android/dynamic.php?mmsid=%1$s&playid=%2$s&tss=%3$s&pcode=%4$s&version=%5$s&tm=%6$s&key=%7$s&vid=%8$s&ctl=videofile&mod=minfo&act=index",
				new Object[] { videoinfo.mmsid, Integer.valueOf(0),
						"", "",
						"3.0", s,
						digestPair(videoinfo.mmsid, s),
						videoinfo.vid });
		
		Object param[] = { s, Integer.valueOf(0), "", "", "6.2.1", videoinfo.cid,
				videoinfo.pid, videoinfo.vid,
				videoinfo.deviceId + "_"
						+ System.currentTimeMillis(),
				digestPair(videoinfo.mmsid, s), "android_6210",
				videoinfo.deviceId, s, "14", "" , ""};
		try {
			param[param.length-1] = URLEncoder.encode("2,3,4", "utf-8");
		} catch (UnsupportedEncodingException e) {
			param[param.length-1] = "2,3,4";
		}
		
		result[1] = String
						.format(
								"http://api.mob.app.letv.com/play?tm=%1$s&playid=%2$s&tss=%3$s&pcode=%4$s&version=%5$s&cid=%6$s&pid=%7$s&vid=%8$s&vvid=%9$s"
										+ "&devid=%10$s&v=%11$s&res=json&"
										+ "cuid=%12$s&t=%13$s&vastTag=%14$s&n=1&did=%15$s&offline=0&ct=%16$s&region=CN&lang=chs",
								param);
		return result;
	}

	static final MessageDigest messageDigest;
	static {
		try {
			messageDigest = MessageDigest.getInstance("");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Digest of the input string, encoded as utf-8 before digesting, returned as text.
	 */
	public static synchronized String hashString(String string) {
		try {
			messageDigest.update(string.getBytes("utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
		return toHexString(messageDigest.digest());
	}

	private static HashMap parseUriParams(Uri uri) {
		HashMap result = new HashMap();
		HashMap paramMap = new ResultCache().getResult(uri);
		if(paramMap == null || paramMap.size() == 0)
			return null;
		ValueDecoder valueDecoder = new ValueDecoder();
		Iterator it = paramMap.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry entry = (Map.Entry) it.next();
			String value = valueDecoder.decode((String)entry.getValue());
			if(!Utility.stringIsEmpty(value)){
				result.put(entry.getKey(), value);				
			}
		}
		if(result.size() > 0)
			return result;
		else
			return null;
	}

	private String resolveCanonicalUrl(String params){
		String canonicalUrl = params;
		try {
			HttpFetcher fetcher = getHttpFetcher();
			String jsonString = fetcher.fetch(params,"Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/30.0.1599.101 Safari/537.36", null, null, "utf-8", false);
			if (!Utility.stringIsEmpty(jsonString)) {
				int index = jsonString.indexOf("<link rel=\"canonical\"");
				if (index > 0) {
					String line = jsonString.substring(index, index + 100);
					Pattern p = Pattern.compile("href[\\s]*=[\\s]*['\"]*([^'\"]+)");
					Matcher m = p.matcher(line);
					if ( m != null && m.find() && m.groupCount() > 0) {
						String u = m.group(1);
						if (!Utility.stringIsEmpty(u)
								&& (u.startsWith("") || u.startsWith(""))
								&& u.contains(".html")) {
							canonicalUrl = u;
						}
					}
				}
			}
		} catch (ParserException e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return canonicalUrl;
	}
	
	private VideoInfo fetchVideoInfo(String params){
		params = resolveCanonicalUrl(params);
		if(!params.contains("ch=moli")){
			if(params.contains("?"))
				params += "&ch=moli";
			else
				params += "?ch=moli";
		}
		VideoInfo result = new VideoInfo(this);
		result.pageUrl = params;
		String tempid = RegexUtil.match("ptv/vplay/(\\d+).html", result.pageUrl)[1];
		if (Utility.stringIsEmpty(tempid)) {//体育频道视频ID格式不同，需要单独处理
			if(result.pageUrl.contains("sports.le.com") || result.pageUrl.contains("sports.letv.com")){
				if (result.pageUrl.contains("/video/topic/")) {
					tempid = RegexUtil.match("_([\\d]+).html", result.pageUrl)[1];
				} else {
					tempid = RegexUtil.match("/video/([\\d]+).html", result.pageUrl)[1];
				}
			}
		}
		if (!Utility.stringIsEmpty(tempid)) {
			result.vid = tempid;
		}
		
		try {
			HttpFetcher fetcher = getHttpFetcher();
			String jsonString = fetcher.fetch(result.pageUrl,"Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/30.0.1599.101 Safari/537.36", null, null, "utf-8", false);
			if (!Utility.stringIsEmpty(jsonString)) {
				String []ids;
				if (Utility.stringIsEmpty(tempid)) {
					ids = RegexUtil.match("", jsonString);
					if(!Utility.stringIsEmpty(ids[1])){
						result.vid = ids[1];
					} else if (result.pageUrl.contains("sports.le.com")) {
						int index = jsonString.indexOf("id=\"player\"");
						if (index > 0) {
							String request = jsonString.substring(index - 100, index);
							ids = RegexUtil.match("", request);
							if (!Utility.stringIsEmpty(ids[1])) {
								result.vid = ids[1];
							}
						}
					}
				}
				result.mmsid = RegexUtil.match("mmsid['\"]?[\\s]*:[\\s]*['\"]?([\\d]+)['\"]?", jsonString)[1];
				result.cid = RegexUtil.match("", jsonString)[1];
				result.pid = RegexUtil.match("", jsonString)[1];

				String durationString = RegexUtil.match("duration[\\s]?:[\\s]?['\"]?([^'\"]+)", jsonString)[1];
				String []timeParts = durationString.split(":");
				if (timeParts.length == 3) {
					int hour = Utility.parseInt(timeParts[0].trim());
					int min = Utility.parseInt(timeParts[1].trim());
					int sec = Utility.parseInt(timeParts[2].trim());
					result.duration = String.valueOf(hour * 60 * 60 + min * 60 + sec);
				} else if(timeParts.length == 2) {
					int min = Utility.parseInt(timeParts[0].trim());
					int sec = Utility.parseInt(timeParts[1].trim());
					result.duration = String.valueOf(min * 60 + sec);
				}
			}
		} catch (ParserException e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		if(Utility.stringIsEmpty(result.mmsid) && !Utility.stringIsEmpty(result.vid)){
			try {
				String jsString = String
						.format(
								"http://api.letv.com/mms/out/video/playJson?id=%s&platid=1&splatid=101&format=1&tkey=%d&domain=www.le.com&dvtype=1300&accessyx=1&devid=ecafb948d83031623651c57f46de7197",
								new Object[] { result.vid, Long.valueOf(LetvUrlUtil
										.currentTkey()) });
				HttpFetcher fetcher = getHttpFetcher();
				String jsonString = fetcher.fetch(jsString,"Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/30.0.1599.101 Safari/537.36", null, null, "utf-8", false);
				if (android.text.TextUtils.isEmpty(jsonString)
						|| !jsonString.contains("\"playurl\":")) {
					jsString = jsString + "";
					jsonString = fetcher.fetch(jsString,"Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/30.0.1599.101 Safari/537.36", null, null, "utf-8", false);
				}

				if (!Utility.stringIsEmpty(jsonString)
						&& jsonString.contains("\"playurl\":")) {
					JSONObject obj = new JSONObject(jsonString);
					JSONObject playurl = obj.optJSONObject("playurl");
					if (playurl != null) {
						if (Utility.stringIsEmpty(result.vid)) {
							result.vid = playurl.optString("");
						}
						if (Utility.stringIsEmpty(result.pid)) {
							result.pid = playurl.optString("pid");
						}
						if (Utility.stringIsEmpty(result.cid)) {
							result.cid = playurl.optString("");
						}
						if (Utility.stringIsEmpty(result.mmsid)) {
							result.mmsid = playurl.optString("mid").replace(",", "");
						}
						if (Utility.stringIsEmpty(result.duration)) {
							result.duration = playurl.optString("duration");
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ParserException e) {
				e.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		if(Utility.stringIsEmpty(result.mmsid) && !Utility.stringIsEmpty(result.vid)){
			try {
				String fmt_format = "http://player-pc.le.com/mms/out/video/playJson?id=%s&platid=1&splatid=101&format=1&tkey=%d&domain=www.le.com&dvtype=1000&devid=B03F0A9171D202A5F57EED94F03AF2C01E8E68B5&region=cn&source=1000&accessyx=1";
				String urlStr = String.format(fmt_format, result.vid, Long.valueOf(LetvUrlUtil.currentPcTkey()));

				HttpFetcher fetcher = getHttpFetcher();
				String jsonString = fetcher.fetch(urlStr, "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/30.0.1599.101 Safari/537.36",
								null, null, "utf-8", false);
				if (android.text.TextUtils.isEmpty(jsonString)
						|| !jsonString.contains("\"playurl\":")) {
					urlStr = urlStr + "";

					jsonString = fetcher.fetch(urlStr, "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/30.0.1599.101 Safari/537.36",
							null, null, "utf-8", false);
				}
				if (!Utility.stringIsEmpty(jsonString)
						&& jsonString.contains("\"playurl\":")) {
					JSONObject obj = new JSONObject(jsonString);

					JSONObject playInfo = obj
							.optJSONObject("");
					if (playInfo != null) {
						JSONObject playurl = playInfo.optJSONObject("playurl");
						if (playurl != null) {
							if (Utility.stringIsEmpty(result.vid)) {
								result.vid = playurl.optString("");
							}
							if (Utility.stringIsEmpty(result.pid)) {
								result.pid = playurl.optString("pid");
							}
							if (Utility.stringIsEmpty(result.cid)) {
								result.cid = playurl.optString("");
							}
							if (Utility.stringIsEmpty(result.mmsid)) {
								result.mmsid = playurl.optString("mid").replace(",",
										"");
							}
							if (Utility.stringIsEmpty(result.duration)) {
								result.duration = playurl.optString("duration");
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ParserException e) {
				e.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	private static String buildCacheKey(String videoId) {
		return "letvjson_" + MD5Util.getMD5String(videoId) + "_" + "parseletvjson";
	}
	
	private JSONObject readCachedJson(String videoId){
		String storeKey = buildCacheKey(videoId);
		String jsonString = cacheStore.getString(storeKey, videoId);
		if (!Utility.stringIsEmpty(jsonString)) {
			try {
				return new JSONObject(jsonString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public final boolean supportsUri(Uri uri) {
		String host = uri.getHost().toLowerCase();
		return (host.indexOf("") >= 0)
				|| (host.indexOf("") >= 0);
	}
	
	@Override
	public final HashMap parseUri(Uri uri) {
		HashMap result = new HashMap();
		ParserException exception = null;
		if(uri.toString().contains("") || uri.toString().contains("")){
			String id = RegexUtil.match("vplay_([\\d]+)[\\.]?html", uri.toString())[1];
			if(!Utility.stringIsEmpty(id)){
				uri = Uri.parse("" + id + ".html");
			}
		}
		
		BaseParser.putExtraParams(uri.toString(), requestExtras);
		if(uri.toString().indexOf("cloud.letv.com") > 0){
			CloudParser cloudParser = new CloudParser();
			result = cloudParser.parseUri(uri);
			return result;
		}
		else if(uri.toString().indexOf("") > 0){
			FallbackParser fParser = new FallbackParser();
			result = fParser.parseUri(uri);
			return result;
		}
		VideoInfo videoInfo = fetchVideoInfo(uri.toString());
		if(!Utility.stringIsEmpty(videoInfo.vid) && !Utility.stringIsEmpty(videoInfo.pid) && !Utility.stringIsEmpty(videoInfo.duration)){
			requestExtras.put("", videoInfo.vid);
			requestExtras.put("pid", videoInfo.pid);
			requestExtras.put("", videoInfo.cid);
			requestExtras.put("mmsid", videoInfo.mmsid);
			requestExtras.put("duration", videoInfo.duration);
			ExtrasStore.save(uri, requestExtras);
		}
		if(!Utility.stringIsEmpty(videoInfo.vid)){		
			if (result.size() == 0) {
				String[] playUrls = buildPlayUrls(videoInfo);
				try {
					String playUrl = playUrls[1];
					String cacheKey = uri.toString();
					String reply = getHttpFetcher().get(playUrl);
					if(Utility.stringIsEmpty(reply))
						throw new ParserException(8, "jsonString is empty");
					JSONTokener jsonParser = new JSONTokener(reply);
					try {
						JSONObject root = (JSONObject) jsonParser.nextValue();
						JSONObject body = root.optJSONObject(
								"body");
						if (body == null)
							throw new ParserException(9, "body is null");

						JSONObject videofile = body.optJSONObject("videofile");
						if(videofile == null){
							videofile = readCachedJson(cacheKey);
						}
						else{
							String videofileString = videofile.toString();
							if(!Utility.stringIsEmpty(videofileString)){
								cacheStore.putString(buildCacheKey(cacheKey), videofileString, 60 * 30, cacheKey);
							}
						}
						if (videofile == null)
							throw new ParserException(9, "videofile is null");
						JSONObject infos = videofile.optJSONObject("infos");
						if (infos == null)
							throw new ParserException(9, "infos is null");
						JSONObject info;
						String url;
						String realUrl;
						
						if(infos.has("")){
							info = infos.optJSONObject("");
							if(info != null){
								url = info.optString("mainUrl");
								if(url != null){
									realUrl = LetvUrlUtil.resolveMainUrl(url);
									if(realUrl != null && realUrl.length() > 0){
										result.put(VideoDefinition.VideoDefinition_SD, realUrl);
									}
								}
							}
						}
						if(infos.has("")){
							info = infos.optJSONObject("");
							if(info != null){
								url = info.optString("mainUrl");
								if(url != null){
									realUrl = LetvUrlUtil.resolveMainUrl(url);
									if(realUrl != null && realUrl.length() > 0){
										result.put(VideoDefinition.VideoDefinition_HD, realUrl);
									}
								}
							}
						}
						else if(infos.has("")){
							info = infos.optJSONObject("");
							if(info != null){
								url = info.optString("mainUrl");
								if(url != null){
									realUrl = LetvUrlUtil.resolveMainUrl(url);
									if(realUrl != null && realUrl.length() > 0){
										result.put(VideoDefinition.VideoDefinition_HD, realUrl);
									}
								}
							}								
						}
						if(infos.has("")){
							info = infos.optJSONObject("");
							if(info != null){
								url = info.optString("mainUrl");
								if(url != null){
									realUrl = LetvUrlUtil.resolveMainUrl(url);
									if(realUrl != null && realUrl.length() > 0){
										result.put(VideoDefinition.VideoDefinition_HD2, realUrl);
									}
								}
							}
						}
						else if(infos.has("")){
							info = infos.optJSONObject("");
							if(info != null){
								url = info.optString("mainUrl");
								if(url != null){
									realUrl = LetvUrlUtil.resolveMainUrl(url);
									if(realUrl != null && realUrl.length() > 0){
										result.put(VideoDefinition.VideoDefinition_HD2, realUrl);
									}
								}
							}								
						}

						if(infos.has("")){
							info = infos.optJSONObject("");
							if(info != null){
								url = info.optString("mainUrl");
								if(url != null){
									realUrl = LetvUrlUtil.resolveMainUrl(url);
									if(realUrl != null && realUrl.length() > 0){
										result.put(VideoDefinition.VideoDefinition_720P, realUrl);
									}
								}
							}
						}
						else if(infos.has("")){
							info = infos.optJSONObject("");
							if(info != null){
								url = info.optString("mainUrl");
								if(url != null){
									realUrl = LetvUrlUtil.resolveMainUrl(url);
									if(realUrl != null && realUrl.length() > 0){
										result.put(VideoDefinition.VideoDefinition_720P, realUrl);
									}
								}
							}
						}
						if(infos.has("")){
							info = infos.optJSONObject("");
							if(info != null){
								url = info.optString("mainUrl");
								if(url != null){
									realUrl = LetvUrlUtil.resolveMainUrl(url);
									if(realUrl != null && realUrl.length() > 0){
										result.put(VideoDefinition.VideoDefinition_1080P, realUrl);
									}
								}
							}
						}
						else if(infos.has("")){
							info = infos.optJSONObject("");
							if(info != null){
								url = info.optString("mainUrl");
								if(url != null){
									realUrl = LetvUrlUtil.resolveMainUrl(url);
									if(realUrl != null && realUrl.length() > 0){
										result.put(VideoDefinition.VideoDefinition_1080P, realUrl);
									}
								}
							}								
						}
						else if(infos.has("")){
							info = infos.optJSONObject("");
							if(info != null){
								url = info.optString("mainUrl");
								if(url != null){
									realUrl = LetvUrlUtil.resolveMainUrl(url);
									if(realUrl != null && realUrl.length() > 0){
										result.put(VideoDefinition.VideoDefinition_1080P, realUrl);
									}
								}
							}								
						}
					} catch (JSONException e) {
						e.printStackTrace();
						throw new ParserException(
								9,
								playUrl);
					}
					if (result.size() == 0) {
						throw new ParserException(10, "urllist is null");
					}
				} catch (ParserException e) {
					exception = e;
					e.printStackTrace();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			if (result.size() == 0) {
				try {
					parseDispatch(videoInfo, result);
				} catch (ParserException e) {
					exception = e;
					e.printStackTrace();
				} catch (Throwable e){
					e.printStackTrace();
				}
			}
			if (result.size() == 0)
			{
				try {
					HashMap extendParams=null;
					do{
						try {
							String src="1001";
							String play_request_params = "";
							String seedfmt = "platid=3&splatid=304&tss=$tss&id=$vid&detect=1&dvtype=1000&accessyx=1&domain=www.le.com&tkey=$tkey&";
							
							String uintTime= Long.toString(System.nanoTime());
							String systime=LetvUrlUtil.currentPcTkey();
							play_request_params = seedfmt.replace("$vid", videoInfo.vid).replace("$tss", "no").replace("$tkey", systime+"");
							play_request_params+="devid="+videoInfo.deviceId+"&source="+src+"&lang=cn&region=cn&isHttps=0";
							play_request_params+="&callback="+uintTime;
							play_request_params = "http://player-pc.le.com/mms/out/video/playJson.json?"+play_request_params;

							HttpFetcher fetcher = getHttpFetcher();
							extendParams=new HashMap();
							extendParams.put("Referer", videoInfo.pageUrl);
							String userAgent="Mozilla/5.0 (iPad; CPU OS 9_1 like Mac OS X) AppleWebKit/601.1 (KHTML, like Gecko) CriOS/58.0.3029.110 Mobile/13B143 Safari/601.1.46";
							String playJson=fetcher.fetch(play_request_params, userAgent, extendParams, null, "utf-8",false);
							if(!Utility.stringIsEmpty(playJson))
								LetvUrlUtil.parsePlayJson(playJson, result);
							
							
						} catch (Throwable throwable) {
							throwable.printStackTrace();
						}
					}while(false);
				} 
				catch (Throwable e){
					e.printStackTrace();
				}
			}
		}
		
		if (result.size() == 0) {
			result = parseUriParams(uri);
		} else {
			ResultCache cache = new ResultCache();
			cache.putResult(uri.toString(), result, 60 * 60);
		}

		if (result == null || result.size() == 0) {
			throw exception != null ? exception : new ParserException(6, "result is zero");
		}

		int versionCode = Utility.getVersionCode("com.letv.android.client");
		if (isClientPlayEnabled() && !((versionCode <= 0 || versionCode >= 119) && versionCode < 132))
			return result;

		String jsonString;

		String adInfo="";
		try {
			String url = AdInfoProvider.getInstance().getAdUrl(videoInfo.vid);
			if(!TextUtils.isEmpty(url)){
				HttpFetcher videoClient = getHttpFetcher();
				jsonString = videoClient.get(url);
				if(!TextUtils.isEmpty(jsonString)){
					JSONObject jsonObject=new JSONObject(jsonString);
					adInfo = AdInfoProvider.getInstance().parseAdInfo(jsonObject);
					if(!TextUtils.isEmpty(adInfo)){
						requestExtras.put("adinfo", adInfo);
					}
				}
			}
		}catch (Throwable e) {
			e.printStackTrace();
		}
		if(Utility.stringIsEmpty(adInfo)){
			try {
				String url = AdInfoProvider.getInstance().getBackupAdUrl(videoInfo.vid);
				if(!TextUtils.isEmpty(url)){
					HttpFetcher videoClient = getHttpFetcher();
					jsonString = videoClient.get(url);
					if(!TextUtils.isEmpty(jsonString)){
						JSONObject jsonObject=new JSONObject(jsonString);
						adInfo = AdInfoProvider.getInstance().parseAdInfo(jsonObject);
						if(!TextUtils.isEmpty(adInfo)){
							requestExtras.put("adinfo", adInfo);
						}
					}
				}
			}catch (Throwable e) {
				e.printStackTrace();
			}			
		}
		return result;
	}
	public final String resolveRedirect(String url){
		try {
			if(!url.contains("&retry=")) url+="&retry=1";
			if(!url.contains("&expect=")) url+="&expect=3";
			if(!url.contains("&format=")) url+="&format=1";
			if(url.contains("&format=1")){
				HttpFetcher httpClient = getHttpFetcher();
				String content=httpClient.fetch(url, "SuperNode Downloader/1.0.19", null, null, "utf-8",false);
				if(!TextUtils.isEmpty(content) && content.contains("location")){
					String redirectUrl = new JSONObject(content).getString("location");
					if(!TextUtils.isEmpty(redirectUrl) && redirectUrl.startsWith("http://")){
						if(redirectUrl.contains(""))return null;
						return redirectUrl;
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return url;
	}

	private void parseDispatch(VideoInfo videoInfo, HashMap result) {
		if(Utility.stringIsEmpty(videoInfo.vid)) throw new ParserException(8, "");
		String fmt_format = "http://player-pc.le.com/mms/out/video/playJson?id=%s&platid=1&splatid=101&format=1&tkey=%d&domain=www.le.com&dvtype=1000&devid=B03F0A9171D202A5F57EED94F03AF2C01E8E68B5&region=cn&source=1000&accessyx=1";
		String url = String.format(fmt_format, videoInfo.vid, Long.valueOf(LetvUrlUtil.currentPcTkey()));
		String reply = getHttpFetcher()
				.fetch(url, "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/30.0.1599.101 Safari/537.36", null, null, "utf-8", false);

		if (android.text.TextUtils.isEmpty(reply) || !reply.contains("\"dispatch\":")) {
			url = url + "";

			reply = getHttpFetcher()
					.fetch(url, "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/30.0.1599.101 Safari/537.36", null, null, "utf-8", false);
		}
		if(!TextUtils.isEmpty(reply) && reply.contains("\"dispatch\":")){
			try {
				JSONObject json = new JSONObject(reply);
				JSONObject obj = json.optJSONObject("");
				if(obj!=null) {
					JSONObject urlJson = obj.optJSONObject("playurl").optJSONObject("dispatch");
					Iterator it = urlJson.keys();
					while(it.hasNext()){
						String k = (String)it.next();
						String dispatchUrl = urlJson.optJSONArray(k).optString(0).replace("splatid=101", "splatid=302").replace("platid=1","platid=3");
						if(k != null && !Utility.stringIsEmpty(dispatchUrl)){
							String u = resolveRedirect("http://proxy.ttzx.tv" + dispatchUrl);
							if("350".equals(k) || "".equals(k))
								result.put(VideoDefinition.VideoDefinition_SD, u);
							else if("800".equals(k) || "1000".equals(k))
								result.put(VideoDefinition.VideoDefinition_HD, u);
							else if("1300".equals(k))
								result.put(VideoDefinition.VideoDefinition_HD2, u);
							else if("".equals(k))
								result.put(VideoDefinition.VideoDefinition_720P, u);
							else if("".equals(k) || "".equals(k))
								result.put(VideoDefinition.VideoDefinition_1080P, u);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

}
