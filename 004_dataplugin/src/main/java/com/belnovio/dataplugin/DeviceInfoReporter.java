/*
 * Gathers device and app facts (model, brand, network type, screen size, OS and app version,
 * telephony and Wi-Fi identifiers) and, as an ApiCallback, turns incoming events into background
 * report tasks. call() dispatches on args[0]: type 1 builds a PlayEventTask from a play-event map,
 * type 2 an EnvInfoTask carrying an ip. The static sessionId is replaced on each "init" action and
 * reused by later events, while deviceUuid is built once and then cached. EnvInfoTask reads these
 * helpers to fill its query.
 */
package com.belnovio.dataplugin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.belnovio.android.model.VideoDefinition;
import com.belnovio.android.util.Utility;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public final class DeviceInfoReporter implements ApiCallback {
	/**
	 * Shared by every play event after an "init" action; until the first init it stays empty, so
	 * earlier events send an empty session id.
	 */
	private static String sessionId = "";
	/**
	 * Filled lazily by getUuid; null until a call with a non-null context.
	 */
	private static String deviceUuid = null;

	/**
	 * Returns Build.MODEL, or an empty string when it is null or empty, so callers can append it
	 * without a null check.
	 */
	public static String getModel() {
		String model = android.os.Build.MODEL;
		if (model != null && model.length() > 0) {
			return model;
		}
		return "";
	}

	/**
	 * Wi-Fi gives "wifi", mobile gives "3G", and any other connection type also reports "wifi";
	 * null comes back when there is no connectivity service or no active network.
	 */
	public static String getNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager != null) {
			NetworkInfo networkInfo = manager.getActiveNetworkInfo();
			if (networkInfo != null) {
				if (ConnectivityManager.TYPE_WIFI == networkInfo.getType()) {
					return "wifi";
				} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					return "3G";
				} else {
					return "wifi";
				}
			}
		}
		return null;
	}

	/**
	 * Null or empty gives "-", so a query field is never left without a value; otherwise each
	 * space becomes an underscore, e.g. "Galaxy S" becomes "Galaxy_S".
	 */
	public static String replaceSpacesWithUnderscore(String value) {
		if (value == null || value.length() <= 0) {
			return "-";
		}
		return value.replace(" ", "_");
	}

	public static String getBrand() {
		String brand = android.os.Build.BRAND;
		if (brand != null && brand.length() > 0) {
			return brand;
		}
		return "";
	}

	public static String getScreenResolution(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		return screenWidth + "_" + screenHeight;
	}

	/**
	 * Null or empty gives "-"; otherwise only leading and trailing whitespace is cut, so "  "
	 * trims to "".
	 */
	public static String trimOrDefault(String value) {
		if (value == null || value.length() <= 0)
			return "-";
		return value.trim();
	}

	public static String getOsName() {
		return "android";
	}

	/**
	 * Concatenates IMEI, IMSI (or its fallback), model, brand and MAC address and hashes them with
	 * MD5; the result is the "mac" field and the prefix of session ids and the uuid.
	 */
	public static String buildDeviceHash(Context context) {
		StringBuilder sb = new StringBuilder();
		sb.append(getImei(context)).append(getImsi(context));
		sb.append(getModel()).append(getBrand()).append(getMacAddress(context));
		return md5Hex(sb.toString());
	}

	public static String replaceSpacesOrEmpty(String value) {
		if (value == null || value.length() <= 0) {
			return "";
		}
		return value.replace(" ", "_");
	}

	public static String getOsVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	public static String getAppVersionName(Context context) {
		String str = "";
		try {
			if (context == null) {
				return str;
			}
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			str = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * Each byte is masked with 0xFF to drop sign extension and single-digit values get a leading
	 * "0", so byte 0x0A gives "0a" and the 16-byte digest always becomes 32 hex characters.
	 */
	private static String md5Hex(String input) {
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
			md5.reset();
			md5.update(input.getBytes("UTF-8"));
			byte[] byteArray = md5.digest();
			StringBuilder md5StrBuff = new StringBuilder();
			for (int i = 0; i < byteArray.length; i++) {
				if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
					md5StrBuff.append("0").append(
							Integer.toHexString(0xFF & byteArray[i]));
				} else {
					md5StrBuff.append(Integer
							.toHexString(0xFF & byteArray[i]));
				}
			}
			return md5StrBuff.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		throw new RuntimeException("no device Id");
	}

	/**
	 * Built as "<device hash>_<millis>" and cached; a null context leaves it null, and a later
	 * call tries again.
	 */
	public static String getUuid(Context context) {
		if (TextUtils.isEmpty(deviceUuid)) {
			if (context != null) {
				deviceUuid = buildDeviceHash(context) + "_" + System.currentTimeMillis();
			}
		}
		return deviceUuid;
	}

	/**
	 * Used when the IMSI is missing: hashes IMEI, model, brand and MAC but leaves out the IMSI, so
	 * getImsi does not call itself back through buildDeviceHash.
	 */
	private static String getFallbackDeviceId(Context context) {
		StringBuilder sb = new StringBuilder();
		sb.append(getImei(context));
		sb.append(getModel());
		sb.append(getBrand());
		sb.append(getMacAddress(context));
		return md5Hex(sb.toString());
	}

	/**
	 * Returns the device id with spaces removed, or "" when the context is null, the id is absent,
	 * or the lookup throws.
	 */
	private static String getImei(Context context) {
		String imei = "";
		if (context == null) {
			return imei;
		}
		try {
			TelephonyManager telephone = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			imei = telephone.getDeviceId();
			if (imei != null && imei.length() > 0) {
				imei = imei.replace(" ", "");
			} else {
				imei = "";
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return imei;
	}

	private static String getImsi(Context context) {
		String imsi = null;
		if (context == null) {
			return "";
		}
		try {
			TelephonyManager telephone = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			imsi = telephone.getSubscriberId();
			if (imsi != null && imsi.length() > 0) {
				// Spaces are dropped; an id of only spaces falls back to the device hash.
				imsi = imsi.replace(" ", "");
				if (TextUtils.isEmpty(imsi)) {
					imsi = getFallbackDeviceId(context);
				}
			} else {
				imsi = getFallbackDeviceId(context);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// If the lookup throws before assignment, imsi is still null, and buildDeviceHash appends
		// it as the text "null".
		return imsi;
	}

	/**
	 * Returns "" when the context is null, the address is missing, or the lookup throws.
	 */
	private static String getMacAddress(Context context) {
		String macAddress = "";
		if (context == null) {
			return macAddress;
		}
		try {
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			macAddress = info.getMacAddress();
			if (macAddress == null || macAddress.length() <= 0) {
				macAddress = "";
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return macAddress;
	}

	@Override
	public final Object callWithMap(Map map) {
		return null;
	}

	/**
	 * Expects args[0] as the event type and args[1] as a Map of event fields; any other shape is
	 * ignored, and every path returns null.
	 */
	@Override
	public final Object call(Object[] args) {
		try {
			if (args != null && args.length > 1 && args[1] != null
					&& args[1] instanceof Map) {
				Map eventMap = (Map) args[1];
				int type = Utility.parseInt(args[0]);
				if (type == 1) {
					String action = (String) eventMap.get("action");
					long playTime = Utility.parseLong(eventMap.get("pt"));
					long vid = Utility.parseLong(eventMap.get("vid"));
					long cid = Utility.parseLong(eventMap.get("cid"));
					long pid = Utility.parseLong(eventMap.get("pid"));
					long duration = Utility.parseLong(eventMap.get("duration"));
					VideoDefinition definition = (VideoDefinition) eventMap
							.get("vd");
					String videoPlayUrl = (String) eventMap.get("url");
					final Context context = Utility.getContext();
					if (context != null) {
						// An "init" action starts a new session id, "<device hash>_<millis>",
						// which this event and later ones send until the next init.
						if ("init".equals(action)) {
							StringBuilder sb = new StringBuilder();
							sb.append(buildDeviceHash(context)).append("_");
							sb.append(System.currentTimeMillis());
							sessionId = sb.toString();
						}
						// A zero or negative play time is reported as 0.
						long playTimeLet = 0;
						if (playTime > 0) {
							playTimeLet = playTime;
						}
						String pTimeStr = String.valueOf(playTimeLet);
						String sessionIdLet = sessionId;
						String cidStr = String.valueOf(cid);
						String pidStr = String.valueOf(pid);
						String vidStr = String.valueOf(vid);
						String durationStr = String.valueOf(duration);
						// Any definition not listed below, including a missing "vd" entry, keeps
						// the code "13".
						String deliveryState = "13";
						if (definition == VideoDefinition.VideoDefinition_SD) {
							deliveryState = "21"; 
						} else if (definition == VideoDefinition.VideoDefinition_HD2) {
							deliveryState = "24"; 
						} else if (definition == VideoDefinition.VideoDefinition_720P) {
							deliveryState = "25"; 
						} else if (definition == VideoDefinition.VideoDefinition_1080P) {
							deliveryState = "26";
						}
						PlayEventTask playEventTask = new PlayEventTask(this, "0",
								action, "0", pTimeStr, "-", "", context,
								sessionIdLet, cidStr, pidStr, vidStr,
								durationStr, "0", "0", deliveryState,
								videoPlayUrl, "010110348");
						Utility.runInBackgroundAsync(playEventTask);
					}
				} else if (type == 2) {
					String ip = (String) eventMap.get("ip");
					final Context context = Utility.getContext();
					if (context != null) {
						EnvInfoTask envTask = new EnvInfoTask(this, context, ip);
						Utility.runInBackgroundAsync(envTask);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
}
