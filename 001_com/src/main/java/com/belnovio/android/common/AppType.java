package com.belnovio.android.common;

/** The host's apps; Utility.getAppType() tells which one is running. */
public enum AppType {
    /**
     * getAppType returns null for a package that matches none of these.
     */
    MoliTVHD, JalroNorBaby, JalroNorBabyHD
}
