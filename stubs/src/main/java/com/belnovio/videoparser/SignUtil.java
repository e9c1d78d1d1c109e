/* Stand-in for the device signing service behind the sohu "verify" header: no signature. */
package com.belnovio.videoparser;

final class SignUtil {
    private SignUtil() {
    }

    static String sign(String text) {
        return "";
    }
}
