package com.belnovio.videoparser;

import com.belnovio.android.util.MD5Util;

/** Turns a device id or UUID into a user id. */
final class IdEncoder {
    private IdEncoder() {
    }

    static String encode(String id) {
        // The same id always gives the same user id, its MD5 as text.
        return MD5Util.getMD5String(id);
    }
}
