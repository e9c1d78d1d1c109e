/*
 * Builds one environment report as a query string from DeviceInfoReporter's helpers and sends it
 * with AdConfig.request, passing no headers. DeviceInfoReporter.call creates it for event type 2
 * with a non-null context and the reported ip.
 */
package com.belnovio.dataplugin;

import android.content.Context;

import com.belnovio.android.util.Utility;

import java.net.URLEncoder;

final class EnvInfoTask implements Runnable {
    final DeviceInfoReporter parent;
    final Context context;
    final String ip;

    EnvInfoTask(DeviceInfoReporter parent, Context context, String ip) {
        this.parent = parent;
        this.context = context;
        this.ip = ip;
    }

    @Override
    public final void run() {
        // Location is fixed at "0", so p1 is always "0" and p2 is always "0f".
        String location = "0";
        StringBuffer query = new StringBuffer();
        query.append("p1="
                + DeviceInfoReporter.replaceSpacesWithUnderscore(
                        DeviceInfoReporter.trimOrDefault(location)) + "&");
        query.append("p2="
                + DeviceInfoReporter.replaceSpacesWithUnderscore(
                        DeviceInfoReporter.trimOrDefault(location+"f")) + "&");
        query.append("p3=" + "01" + "&");
        String lc = "-";
        query.append("lc=" + lc + "&");
        // getUuid caches its value, so every report in the process carries the same uuid.
        query.append("uuid="
                + DeviceInfoReporter
                        .replaceSpacesWithUnderscore(DeviceInfoReporter
                                .getUuid(context)) + "&");
        query.append("ip=" + DeviceInfoReporter.replaceSpacesWithUnderscore(ip)
                + "&");
        // The "mac" field carries the MD5 device hash, not the raw MAC address.
        query.append("mac="
                + DeviceInfoReporter.replaceSpacesWithUnderscore(DeviceInfoReporter
                        .buildDeviceHash(context)) + "&");
        // With no active network the type is null, which is sent as "-".
        query.append("nt="
                + DeviceInfoReporter
                        .replaceSpacesWithUnderscore(DeviceInfoReporter
                                .getNetworkType(context)) + "&");
        query.append("os="
                + DeviceInfoReporter
                        .replaceSpacesWithUnderscore(DeviceInfoReporter.getOsName())
                + "&");
        query.append("osv="
                + DeviceInfoReporter
                        .replaceSpacesWithUnderscore(DeviceInfoReporter.getOsVersion())
                + "&");
        query.append("app="
                + DeviceInfoReporter.replaceSpacesWithUnderscore(DeviceInfoReporter
                        .getAppVersionName(context)) + "&");
        // Brand, device class and the "model=" pair are URL-encoded after the underscore
        // replacement, while the other fields are appended without encoding.
        query.append("bd="
                + URLEncoder.encode(DeviceInfoReporter
                        .replaceSpacesWithUnderscore(DeviceInfoReporter.getBrand())) + "&");
        query.append("xh="
                + URLEncoder.encode(DeviceInfoReporter
                        .replaceSpacesWithUnderscore("phone")) + "&");
        query.append("ro="
                + DeviceInfoReporter.replaceSpacesOrEmpty(DeviceInfoReporter
                        .getScreenResolution(context)) + "&");
        query.append("br=" + DeviceInfoReporter.replaceSpacesOrEmpty("chrome")
                + "&");
        query.append("ep="
                + URLEncoder.encode("model="
                        + DeviceInfoReporter
                                .replaceSpacesOrEmpty(DeviceInfoReporter
                                        .getModel())) + "&");
        // The millisecond timestamp comes last, with no trailing "&", and makes each request URL
        // differ.
        query.append("r=" + System.currentTimeMillis());
        if (Utility.DEBUG){
        	Utility.LogD("LetvPlayInfo", "LetvEvnInfo" + query.toString());
        }
        AdConfig.request("http://dc.letv.com/env/?" + query.toString(), null);
    }
}
