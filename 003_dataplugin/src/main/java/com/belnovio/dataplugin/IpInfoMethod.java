/*
 * Looks up location details from a caller-given service URL. invoke tags the URL with a redirect
 * parameter, and resolveRedirect follows 3xx Location headers to a final address. The JSON fetched
 * from that address is mapped into country, province, city and isp, with the reply layout chosen
 * by a substring of the final URL.
 */
package com.belnovio.dataplugin;

import com.belnovio.android.net.util.HttpRequest;
import com.belnovio.android.util.Utility;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public final class IpInfoMethod implements PluginMethod {
	// Follows HTTP redirects by hand and returns the last URL reached.
	private static String resolveRedirect(String url) {
		HttpURLConnection conn;
		String serverPath = url;
		try {
			while (true) {
				URL serverUrl = new URL(serverPath);
				conn = (HttpURLConnection) serverUrl.openConnection();
				// Automatic redirects are off so that the 3xx status and its Location header can
				// be read here.
				conn.setInstanceFollowRedirects(false);
				conn.setUseCaches(false);
				conn.setRequestMethod("GET");
				conn.connect();
				// A status below 300, or 400 and above, ends the walk at the current address: a
				// 302 with a Location header continues, while a 404 stops.
				if ((conn.getResponseCode() < 300) || (conn.getResponseCode() >= 400)) {
					break;
				}
				String location = conn.getHeaderField("Location");
				if (null == location) {
					break;
				}
				// A relative Location makes new URL fail on the next pass; the catch then returns
				// this latest path.
				serverPath = location;
				System.out.println("redirected url: " + serverPath);
				if (conn.getResponseCode() == 200) {
					break;
				}
				conn.disconnect();
			}
			// Each redirect's connection is disconnected before the next; the last one here.
			conn.disconnect();
		} catch (Exception e) {
			// On any failure, the last address reached so far is returned instead of an error.
			e.printStackTrace();
		}
		return serverPath;
	}

	@Override
	public final Object invoke(Object[] params) {
		JSONObject retObj = null;

		JSONObject json = null;
		String redirectedUrl = null;
		String url = null;

		// Null or empty params, or an empty or non-http first element, give null.
		if (params != null && params.length > 0) {
			url = (String) params[0];
			if (Utility.stringIsEmpty(url) == false && Utility.isHttpUrl(url)) {
				// A query already present takes &redirect=1, otherwise ?redirect=1 is added:
				// .../ip becomes .../ip?redirect=1, and .../ip?x=1 becomes .../ip?x=1&redirect=1.
				if (url.contains("?"))
					url += "&redirect=1";
				else
					url += "?redirect=1";
				redirectedUrl = resolveRedirect(url);
				json = HttpRequest.httpRequestJSONObject(redirectedUrl);
				// A failed request reads as an empty reply, so the fields below come out empty.
				if (json == null)
					json = new JSONObject();

				String country = null;
				String province = null;
				String city = null;
				String isp = null;
				retObj = new JSONObject();

				// One layout nests the fields under data and names the province region, and the
				// other keeps them at the top; any other final URL leaves all four fields empty.
				if (redirectedUrl.contains("taobao")) {
					JSONObject data = json.optJSONObject("data");
					if (data == null)
						data = new JSONObject();
					country = data.optString("country");
					province = data.optString("region");
					city = data.optString("city");
					isp = data.optString("isp");
				} else if (redirectedUrl.contains("jalronor")) {
					country = json.optString("country");
					province = json.optString("province");
					city = json.optString("city");
					isp = json.optString("isp");
				}
				// Missing values become empty strings, so all four keys are present in the result.
				if (Utility.stringIsEmpty(country))
					country = "";
				if (Utility.stringIsEmpty(province))
					province = "";
				if (Utility.stringIsEmpty(city))
					city = "";
				if (Utility.stringIsEmpty(isp))
					isp = "";
				try {
					retObj.put("country", country);
					retObj.put("province", province);
					retObj.put("city", city);
					retObj.put("isp", isp);
				} catch (JSONException e1) {
				}
			}
		}
		// Null when the input was rejected, otherwise an object with four string fields.
		return retObj;
	}

}
