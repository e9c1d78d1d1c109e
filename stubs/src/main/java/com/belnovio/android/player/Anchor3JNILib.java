/* Stand-in for the host's native player library: it is not loaded here, so its calls fail. */
package com.belnovio.android.player;

public class Anchor3JNILib {
    private static final Anchor3JNILib instance = new Anchor3JNILib();

    public static Anchor3JNILib getInstance() {
        return instance;
    }

    public byte[] GetFilename(int handle) {
        throw new UnsatisfiedLinkError("no native player library");
    }
}
