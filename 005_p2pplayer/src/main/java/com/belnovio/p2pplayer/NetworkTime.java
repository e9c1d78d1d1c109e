package com.belnovio.p2pplayer;

import android.text.TextUtils;

import com.belnovio.android.net.util.SntpClient;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Singleton to get the "network" time.
 */
public final class NetworkTime {

  private static NetworkTime instance = null;
  
  /** Offset in seconds between the network time and the local time */
  private long timeOffset = 0;
  /** Last time when the time was updated */
  private long lastSyncTime = 0;
  private boolean synced = false;

  /**
   * Returns the current time in seconds, corrected by the network time
   * offset when it is known. Resyncs when not synced or after an hour.
   */
  public static long currentTime() {
	  NetworkTime time = NetworkTime.getInstance();
	  long now_time = System.currentTimeMillis() / 1000;
	  // Resyncs when unsynced or when more than 3600 s separate the last sync from now, in either
	  // direction, which also covers local clock jumps.
	  if (!time.synced 
		  || now_time == 0  
		  || Math.abs(time.lastSyncTime - now_time) > 3600) {
		  long net_time = fetchLetvTime();
		  // Cleared before the fallbacks, so a total failure leaves the instance unsynced and
		  // returns plain local time.
		  time.synced = false;
		  if (net_time <= 0 )
			  net_time = fetchBaiduTime();
		  if (net_time <= 0 )
			  net_time = SntpClient.getNow();
		  if (net_time > 0) {  
			  time.lastSyncTime = System.currentTimeMillis() / 1000;
			  time.timeOffset = net_time - time.lastSyncTime;
			  time.synced = true;
		  }
	  }
	  if (time.synced)
		  return now_time + time.timeOffset;
	  else 
		  return now_time;
  }
  
  /**
   * Synchronized only for creation; the fields of the instance are read and written without
   * locking.
   */
  private static synchronized NetworkTime getInstance() {
    if (instance == null)
      instance = new NetworkTime();
    return instance;
  }

  private NetworkTime() {
  }

  private void syncTime() {
	  long net_time = fetchLetvTime();
	  synced = false;
	  if (net_time <= 0)
		  net_time = fetchBaiduTime();
	  if (net_time <= 0)
		  net_time = SntpClient.getNow();
	  if (net_time > 0) {
		  lastSyncTime = System.currentTimeMillis() / 1000;
		  timeOffset = net_time - lastSyncTime;
		  synced = true;
	  }
  }
  
  private static long fetchLetvTime() {
	  HashMap<String, String> headers = new HashMap<String, String>();
	  headers.put("Accept", "*/*");
	  headers.put("Connection", "close");
	  String json = HttpHelper.fetchString(String.format("http://api.letv.com/time?timestamp=%d", System.currentTimeMillis() / 1000), headers, false);
	  long net_time = -1l;
	  if (!TextUtils.isEmpty(json)) {
		 try {
			JSONObject jo =  new JSONObject(json);
			// Any parse failure or missing "stime" leaves the value at -1, which callers treat as
			// failure.
			net_time = jo.getLong("stime");
		} catch (Exception e) {
			e.printStackTrace();
		}
	  }
	  return net_time;
  }
  
/**
   * Reads the server time from the Date header of www.baidu.com.
   * 
   */
  private static long fetchBaiduTime() {
	long net_time = -1l;
	HttpURLConnection conn = null;
	try {
		conn = (HttpURLConnection)new URL("http://www.baidu.com/").openConnection();
		conn.setReadTimeout(3000);
		conn.setConnectTimeout(2000);
		conn.setInstanceFollowRedirects(false);
		// getDate returns 0 when no Date header is present, giving 0 here, which counts as
		// failure.
		net_time = conn.getDate() / 1000;
		return net_time;
	} catch(Throwable t) {
		net_time = -1l;
	} finally {
		if (conn != null)
			conn.disconnect();
	}
	return net_time;
  }
	  
  private static long fetchSntpTime() {
	  return SntpClient.getNow();
  }
}
