/*
 * Answers two questions about the running app: whether it is the MoliTVHD build, and whether the
 * device has a touchscreen.
 */
package com.belnovio.android.adpartner.utils;

import android.content.res.Configuration;

import com.belnovio.android.common.AppType;
import com.belnovio.android.util.Utility;

public final class Utils {
    private Utils() {
    }

    public static boolean isMoliTVHD() {
        return Utility.getAppType() == AppType.MoliTVHD;
    }

    /** True unless the device reports no touchscreen. */
    public static boolean isTouchDevice() {
        // TOUCHSCREEN_UNDEFINED also counts as touch, because only NOTOUCH is excluded.
        return Utility.getContext().getResources().getConfiguration().touchscreen != Configuration.TOUCHSCREEN_NOTOUCH;
    }
}
