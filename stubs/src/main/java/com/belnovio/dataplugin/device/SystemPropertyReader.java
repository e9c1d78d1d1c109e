/*
 * Stand-in for the device's property reader: properties come from android.os.SystemProperties,
 * and the TV operator is unknown (-1) unless a caller sets operatorId (0 ICNTV, 1 GITV).
 */
package com.belnovio.dataplugin.device;

import android.os.SystemProperties;

public final class SystemPropertyReader {
    public static int operatorId = -1;

    private SystemPropertyReader() {
    }

    public static String getProperty(String key) {
        return SystemProperties.get(key, "");
    }

    public static int getOperatorId() {
        return operatorId;
    }
}
