package com.belnovio.dataplugin;

import android.content.Context;

import com.belnovio.android.util.Utility;

import java.net.URLEncoder;
import java.util.Map;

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
        // The p1 and p2 values come from a fixed "0", giving "0" and "0f".
        String location = "0";
        StringBuffer bf = new StringBuffer();
        bf.append("p1="
                + DeviceInfoReporter.replaceSpacesWithUnderscore(
                        DeviceInfoReporter.trimOrDefault(location)) + "&");
        bf.append("p2="
                + DeviceInfoReporter.replaceSpacesWithUnderscore(
                        DeviceInfoReporter.trimOrDefault(location+"f")) + "&");
        bf.append("p3=" + "01" + "&");
        String lc = "-";
        bf.append("lc=" + lc + "&");
        // The uuid is created on first use and then stays the same for the process lifetime.
        bf.append("uuid="
                + DeviceInfoReporter
                        .replaceSpacesWithUnderscore(DeviceInfoReporter
                                .getUuid(context)) + "&");
        bf.append("ip=" + DeviceInfoReporter.replaceSpacesWithUnderscore(ip)
                + "&");
        bf.append("mac="
                + DeviceInfoReporter.replaceSpacesWithUnderscore(DeviceInfoReporter
                        .buildDeviceHash(context)) + "&");
        bf.append("nt="
                + DeviceInfoReporter
                        .replaceSpacesWithUnderscore(DeviceInfoReporter
                                .getNetworkType(context)) + "&");
        bf.append("os="
                + DeviceInfoReporter
                        .replaceSpacesWithUnderscore(DeviceInfoReporter.getOsName())
                + "&");
        bf.append("osv="
                + DeviceInfoReporter
                        .replaceSpacesWithUnderscore(DeviceInfoReporter.getOsVersion())
                + "&");
        bf.append("app="
                + DeviceInfoReporter.replaceSpacesWithUnderscore(DeviceInfoReporter
                        .getAppVersionName(context)) + "&");
        // Only bd, xh and ep are URL-encoded. The other values are appended raw after space
        // replacement.
        bf.append("bd="
                + URLEncoder.encode(DeviceInfoReporter
                        .replaceSpacesWithUnderscore(DeviceInfoReporter.getBrand())) + "&");
        bf.append("xh="
                + URLEncoder.encode(DeviceInfoReporter
                        .replaceSpacesWithUnderscore("phone")) + "&");
        // replaceSpacesOrEmpty produces "" for empty values here, whereas the fields above produce
        // "-".
        bf.append("ro="
                + DeviceInfoReporter.replaceSpacesOrEmpty(DeviceInfoReporter
                        .getScreenResolution(context)) + "&");
        bf.append("br=" + DeviceInfoReporter.replaceSpacesOrEmpty("chrome")
                + "&");
        bf.append("ep="
                + URLEncoder.encode("model="
                        + DeviceInfoReporter
                                .replaceSpacesOrEmpty(DeviceInfoReporter
                                        .getModel())) + "&");
        // r carries the current time, so each request URL is unique.
        bf.append("r=" + System.currentTimeMillis());
        if (Utility.DEBUG){
        	Utility.LogD("LetvPlayInfo", "LetvEvnInfo" + bf.toString());
        }
        // Passing null means the request is sent without extra headers.
        AdConfig.request("http://dc.letv.com/env/?" + bf.toString(), (Map)null);
    }
}
