package com.belnovio.videoparser;

import android.net.Uri;

/**
 * The parser registry: gives the first parser that takes a page URI. Laozi and Lalilali test real
 * hosts; Letv and Sohu come last because they take any host.
 */
public class DefaultVideoParser {

    /**
     * Index 0 to 3 gives the parsers in registry order; any index past 2 gives Sohu.
     */
    private static BaseParser create(int index) {
        switch (index) {
        case 0:
            return new LaoziParser();
        case 1:
            return new LalilaliParser();
        case 2:
            return new LetvVideoParser();
        default:
            return new SohuVideoParser();
        }
    }

    /** Null when no parser takes the URI. */
    public BaseParser getParserByUrl(Uri uri) {
        // A fresh parser is made for each check, and the bound 4 must match create's cases.
        for (int i = 0; i < 4; i++) {
            // A failure in one parser moves on to the next instead of ending the search.
            try {
                BaseParser parser = create(i);
                if (parser.supportsUri(uri)) {
                    return parser;
                }
            } catch (Throwable e) {
                // a URI without a host, or a parser whose class cannot load
            }
        }
        return null;
    }
}
