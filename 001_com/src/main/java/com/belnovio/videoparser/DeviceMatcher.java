package com.belnovio.videoparser;

import android.os.Build;

import java.util.Arrays;

final class DeviceMatcher {
    private DeviceMatcher() {
    }

    /** True when this device's model is in the list. */
    static boolean matches(String[] models) {
        // A null list matches no device, and models must match exactly, case included.
        return models != null && Arrays.asList(models).contains(Build.MODEL);
    }
}
