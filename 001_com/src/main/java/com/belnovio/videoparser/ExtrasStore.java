package com.belnovio.videoparser;

import android.net.Uri;

import java.util.HashMap;

/** Keeps a page's video ids as its extras for the host. */
final class ExtrasStore {
    private ExtrasStore() {
    }

    static void save(Uri uri, HashMap extras) {
        // The extras are keyed by the page URI's full string form.
        BaseParser.putExtraParams(uri.toString(), extras);
    }
}
