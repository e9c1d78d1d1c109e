/*
 * Keeps a shared map of stat intervals that is reloaded from a remote JSON config. In debug builds
 * the constructor schedules refresh() to run immediately and then every two hours. Each refresh
 * downloads the config, flattens each class's entries into "class-key" to Long pairs, and replaces
 * the map's contents as one step under its lock. getList() hands out that same live map.
 */
package com.jalronor.android.statistic;

import com.belnovio.android.util.Utility;
import com.belnovio.videoparser.HttpFetcher;
import com.belnovio.videoparser.ResponseDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AutoStatConfig {
	private static final String kApiFormat = "http://api.stats.example/v20/tv/stat.json";
	/**
	 * 2*60*60*1000 = 7,200,000 ms, which is two hours.
	 */
	private static final int kCheckInterval = 2*60*60*1000;

    private Timer mCheckTimer;
	Map mStatList = Collections.synchronizedMap(new HashMap());
	
	public AutoStatConfig(){
		// periodic reload of the stat config only runs in debug builds
		if (Utility.DEBUG) {
			// A daemon timer does not keep the process alive.
			mCheckTimer = new Timer(true);		
			mCheckTimer.schedule(new TimerTask() {
				public void run() {
					refresh();
                }
            }, 0, kCheckInterval);
		}
	}
		
    final String downloadConfig(){
		HttpFetcher fetcher = new HttpFetcher();
		String url = kApiFormat;
		String data = null;
		try {
			data = ResponseDecoder.decode(fetcher.fetch(url, null, null, null, "utf-8", false));
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return data;
	}

    final void refresh(){
		new Thread(new Runnable() {
			
			public void run() {
				String data = downloadConfig();
				if (data != null) {
					try {
						JSONObject jsonObj = new JSONObject(data);
						
						synchronized (mStatList) {
							// Parsed first, so a bad value leaves the current list as it was.
							Map parsed = new HashMap();
							
							Iterator it = jsonObj.keys();
							while (it.hasNext()) {
								String className = (String)it.next();
								// A non-object value or non-numeric interval throws JSONException,
								// which leaves the map unchanged.
								JSONObject intervalObj = jsonObj.getJSONObject(className);
								Iterator intervalIt = intervalObj.keys();
								while (intervalIt.hasNext()) {
									String key = (String)intervalIt.next();
									long interval = intervalObj.getLong(key);
									
									// For example, {"Foo":{"play":30}} is stored as "Foo-play"
									// mapped to 30.
									key = className+"-"+key;
									parsed.put(key, new Long(interval));
								}
							}
							mStatList.clear();
							mStatList.putAll(parsed);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

    public synchronized Map getList(){
		// Callers get the live map rather than a copy, so they see later refreshes.
		return this.mStatList;
	}

}
