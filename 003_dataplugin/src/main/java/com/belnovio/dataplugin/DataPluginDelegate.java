/*
 * Answers numbered data queries from a host and forwards named calls to handlers kept in a static
 * name-to-handler map. getData picks its reply by a numeric type code. Some codes return a map
 * that describes an installable app, and others return a Boolean or null; two of them consult the
 * market channel or the app type. The static block fills the map when the class loads, so
 * hasMethod and callMethod see the same entries from the first call on.
 */
package com.belnovio.dataplugin;

import android.os.Bundle;

import com.belnovio.android.common.AppType;
import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.plugin.IDataPlugin;
import com.belnovio.android.util.Utility;

import java.util.HashMap;
import java.util.Map;

public class DataPluginDelegate implements IDataPlugin {

	/**
	 * Keyed by method name, with PluginMethod or ApiCallback handlers as values; it is filled once
	 * in the static block and only read afterwards.
	 */
	private static final Map mMethodMap = new HashMap();

	@Override
	public void init() {
	}

	public void destory() {
	}

	/**
	 * Returns null for any type code not handled below, and also when a handled code's condition
	 * is not met, so callers must treat null as "no data" and a Boolean as the answer.
	 */
	public Object getData(int type, Map params) {
		if (type == 10001) {
			final String marketChannel = BaseSetting.getMarketChannel();
			// Only these four channels, compared ignoring case, get the app entry; any other
			// channel falls through to the final return null.
			if ("Market_Qipo".equalsIgnoreCase(marketChannel)
					|| "Market_HDP".equalsIgnoreCase(marketChannel)
					|| "Market_Normal".equalsIgnoreCase(marketChannel)
					|| "Market_Default".equalsIgnoreCase(marketChannel)) {
				final Map map = new HashMap();
				map.put("id", 101);
				map.put("title", Utility.decode("%E5%A5%87%E7%8F%80%E5%B8%82%E5%9C%BA"));
				map.put("desc",
						Utility.decode("%E5%A5%87%E7%8F%80%E5%B8%82%E5%9C%BA%E6%98%AF%E4%B8%80%E6%AC%BE%E4%B8%93%E4%B8%BA%E5%AE%89%E5%8D%93%E6%9C%BA%E9%A1%B6%E7%9B%92%2F%E5%AE%89%E5%8D%93%E6%99%BA%E8%83%BD%E7%94%B5%E8%A7%86%E6%89%93%E9%80%A0%E7%9A%84%E7%94%B5%E8%A7%86%E5%BA%94%E7%94%A8%E5%95%86%E5%BA%97%28App+store%29%3B%E7%94%A8%E6%88%B7%E5%8F%AF%E5%9C%A8%E5%95%86%E5%BA%97%E5%86%85%E5%85%8D%E8%B4%B9%E4%B8%8B%E8%BD%BD%E5%BD%B1%E8%A7%86%E3%80%81%E6%B8%B8%E6%88%8F%E3%80%81%E6%95%99%E8%82%B2%E3%80%81%E7%94%9F%E6%B4%BB%E3%80%81%E5%B7%A5%E5%85%B7%E7%AD%89%E8%BF%91%E4%B8%A4%E5%8D%83%E4%BD%99%E6%AC%BE%E7%94%B5%E8%A7%86%E5%BA%94%E7%94%A8%E3%80%82"));
				map.put("thumbnail", "http://img.player.example/other/appicon/appstore_200_200.png");
				map.put("url", "http://channel.appstore.example/apk/appstore_player.apk");
				map.put("package", "com.guozi.appstore");
				map.put("activity", "com.guozi.appstore.StartActivity");
				// Only this entry carries an extras bundle, here with defaultpage set to 0.
				final Bundle bundle = new Bundle();
				bundle.putInt("defaultpage", 0);
				map.put("extras", bundle);
				return map;
			}
		}else if(type==10002){
			// A null params map gives null, the same as a rejected page.
			if(params==null)
				return null;
			// String.valueOf turns a missing pageUrl into the text "null", which matches no host,
			// so the result is null rather than an exception; contains matches anywhere in the
			// lowercased URL, including path or query.
			final String url = String.valueOf(params.get("pageUrl")).toLowerCase();
			if(!url.contains("bilibili.com")&&
			   !url.contains("yunpan.360.cn")&&
			   !url.contains("cloud.letv.com")&&
			   !url.contains("pan.baidu.com")){
				return null;	
			}
			// Reached only when one of the four host strings is present; this code never returns
			// false.
			return true;
		}else if(type==10003){
			// Unlike 10001, this entry is returned whatever the channel.
			final Map map = new HashMap();
			map.put("id", 102);
			map.put("title", Utility.decode("%E9%AD%94%E5%8A%9B%E9%AB%98%E6%B8%85%E5%BD%B1%E8%A7%86"));
			map.put("desc", Utility.decode("%E5%AE%89%E8%A3%85%E9%AD%94%E5%8A%9B%E9%AB%98%E6%B8%85%E5%BD%B1%E8%A7%86%EF%BC%8C%E5%8F%AF%E4%BB%A5%E5%AF%B9%E5%9C%A8%E7%BA%BF%E8%A7%86%E9%A2%91%E8%BF%9B%E8%A1%8C%E7%BC%93%E5%AD%98%E7%A6%BB%E7%BA%BF%E8%A7%82%E7%9C%8B%E3%80%82%E8%80%8C%E4%B8%94%E6%B1%87%E8%81%9A%E6%9D%A5%E8%87%AA%E4%BC%98%E9%85%B7%E3%80%81%E5%9C%9F%E8%B1%86%E3%80%81%E5%A5%87%E8%89%BA%E3%80%81+%E4%B9%90%E8%A7%86%E3%80%81%E6%90%9C%E7%8B%90%E3%80%81%E6%96%B0%E6%B5%AA%E3%80%81%E8%85%BE%E8%AE%AF%E3%80%8156%E7%BD%91%E7%AD%89%E4%BC%98%E8%B4%A8%E8%A7%86%E9%A2%91%E7%BD%91%E7%AB%99%E7%9A%84%E6%9C%80%E6%96%B0%E5%A4%A7%E7%89%87%E3%80%81%E6%AC%A7%E7%BE%8E%E5%89%A7%E3%80%81%E6%97%A5%E9%9F%A9%E5%89%A7%E3%80%81%E7%94%B5%E5%BD%B1%E3%80%81%E7%BB%BC%E8%89%BA%E3%80%81%E5%8A%A8%E6%BC%AB%E3%80%81%E7%BA%AA%E5%BD%95%E7%89%87%E7%AD%89%E9%AB%98%E6%B8%85%E5%86%85%E5%AE%B9%E3%80%82"));
			map.put("thumbnail", "http://img.player.example/other/appicon/video_200_200.png");
			map.put("url", "http://download.player.example/download/video/video-qr.apk");
			map.put("package", "com.molivideo.android");
			map.put("activity", "com.belnovio.android.activity.MReliPlayerActivity");
			return map;
		}else if(type==10004){
			final Map map = new HashMap();
			map.put("id", 103);
			map.put("title", Utility.decode("%E9%AD%94%E5%8A%9B%E8%A7%86%E9%A2%91%E6%92%AD%E6%94%BE%E5%99%A8MoliPlayer"));
			map.put("desc", Utility.decode("%E5%AE%89%E8%A3%85%E9%AD%94%E5%8A%9B%E8%A7%86%E9%A2%91%E6%92%AD%E6%94%BE%E5%99%A8%EF%BC%8C%E5%8F%AF%E4%BB%A5%E5%AF%B9%E5%9C%A8%E7%BA%BF%E8%A7%86%E9%A2%91%E8%BF%9B%E8%A1%8C%E7%BC%93%E5%AD%98%E7%A6%BB%E7%BA%BF%E8%A7%82%E7%9C%8B%E3%80%82%E8%80%8C%E4%B8%94%E6%94%AF%E6%8C%81%E8%B6%85%E8%BF%87170%E7%A7%8D%E6%A0%BC%E5%BC%8F%E7%9A%84%E8%A7%86%E9%9F%B3%E9%A2%91%E6%A0%BC%E5%BC%8F%E6%96%87%E4%BB%B6%E3%80%81%E5%8C%85%E6%8B%AC%EF%BC%9Amkv%E3%80%81H.264%E3%80%81rmvb%E3%80%81mov%E3%80%81avi%E3%80%81mp4%E7%94%9A%E8%87%B3%E8%BF%9E%E5%8F%A4%E8%80%81%E7%9A%84VCD%E6%A0%BC%E5%BC%8F%E9%83%BD%E5%8F%AF%E4%BB%A5%E7%9B%B4%E6%8E%A5%E8%BF%9B%E8%A1%8C%E6%92%AD%E6%94%BE%2C%E5%86%8D%E4%B9%9F%E6%97%A0%E9%9C%80%E8%BD%AC%E7%A0%81%E3%80%82"));
			map.put("thumbnail", "http://img.player.example/other/appicon/player_200_200.png");
			map.put("url", "http://download.player.example/download/player/player-qr.apk");
			map.put("package", "com.belnovio.android");
			map.put("activity", "com.belnovio.android.activity.MReliPlayerActivity");
			return map;
		}else if (type == 10005) {
			// False for either listed app type or any of three market channels, true otherwise.
			if(Utility.getAppType() == AppType.JalroNorBaby || Utility.getAppType() == AppType.JalroNorBabyHD)
				return false;
			if("Market_Amlogictv".equalsIgnoreCase(BaseSetting.getMarketChannel())){
				return false;
			}
			if("Market_Diyomate".equalsIgnoreCase(BaseSetting.getMarketChannel())){
				return false;
			}
			if("Market_Hwvt".equalsIgnoreCase(BaseSetting.getMarketChannel())){
				return false;
			}
			return true;
		}else if(type == 10006){
			if (null != params){
				if(params.containsKey("id")){
					// An id of 1000001 yields true, while 1000000 or a missing id yields null,
					// never false.
					if(Utility.parseInt(params.get("id")) > 1000000){
						return true;
					}
				}
			}
			return null;
		}
		return null;
	}

	public void run(int type, Map params) {

	}
	
	public int getVersion() {
		return 201504130;
	}
	
	private void callInit() {
		this.init();
	}
	
	static {
		// These keys are the only names hasMethod and callMethod accept.
		mMethodMap.put("ipinfo", new IpInfoMethod());
		mMethodMap.put("sessionTracker", new SessionReporter());
	}
	
	public boolean hasMethod(String method) {
		return mMethodMap.containsKey(method);
	}

	public Object callMethod(String method, Object[] params) {
		return staticCallMethod(method, params);
	}

	/**
	 * Unknown names give null; because the PluginMethod check comes first, a handler that
	 * implements both interfaces is reached through invoke.
	 */
	public static Object staticCallMethod(String method, Object[] params) {
		Object handler = mMethodMap.get(method);
		if (handler instanceof PluginMethod)
			return ((PluginMethod) handler).invoke(params);
		if (handler instanceof ApiCallback)
			return ((ApiCallback) handler).call(params);
		return null;
	}
}
