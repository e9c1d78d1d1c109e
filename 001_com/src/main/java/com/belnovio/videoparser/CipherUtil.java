package com.belnovio.videoparser;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Key and IV are the strings' UTF-8 bytes: the IV must come to 16 bytes, the key to 16, 24 or 32.
 */
final class CipherUtil {
    private CipherUtil() {
    }

    /** AES/CBC/PKCS5Padding of the UTF-8 text, as Base64. A key or IV of the wrong size throws. */
    static String encrypt(String plain, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"),
                new IvParameterSpec(iv.getBytes("UTF-8")));
        // NO_WRAP keeps the Base64 on one line.
        return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
