/*
 * Hashes text, encoded as UTF-8, or raw bytes with MessageDigest MD5, and renders the 16-byte
 * digest as 32 hex characters. Null text gives null, and so does any digest failure.
 */
package com.belnovio.android.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** MD5 digests as 32 lower-case hex characters. */
public final class MD5Util {
    private MD5Util() {
    }

    public static String getMD5String(String text) {
        return text == null ? null : getMD5String(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String getMD5String(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns a negative byte into 0–255, so -1 prints "ff", and %02x keeps the
                // leading zero, so 10 prints "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
