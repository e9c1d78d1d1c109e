/* Stand-in for the device values service the sohu and letv parsers read: nothing is available. */
package com.belnovio.videoparser;

final class DeviceInfo {
    private DeviceInfo() {
    }

    static String getValue(String key) {
        return "";
    }

    static String getDeviceId() {
        return "";
    }
}
