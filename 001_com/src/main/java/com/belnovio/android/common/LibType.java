package com.belnovio.android.common;

/** The flavour of native libraries a device takes. */
public enum LibType {
    /**
     * getLibType returns this only on devices that list armeabi-v7a among their ABIs.
     */
    Libv7aneon
}
