/*
 * Serves ChannelParser, CloudParser, ShowParser and SohuFallbackParser, which extend it with no
 * changes of their own. It fetches the page as text, searches it for a stream address, and throws
 * ParserException code 6 when the search finds nothing.
 */
package com.belnovio.videoparser;

import android.net.Uri;

import com.belnovio.android.model.VideoDefinition;
import com.belnovio.android.plugin.ParserException;
import com.belnovio.android.util.Utility;

import java.util.HashMap;

/** Takes the first m3u8 or mp4 stream URL written in the page, as HD2. */
public class FallbackParser extends BaseParser {
    @Override
    public boolean supportsUri(Uri uri) {
        // Any URI with a host is taken, so a registry that asks this parser first would never
        // reach a more specific one.
        return uri.getHost() != null;
    }

    @Override
    public HashMap parseUri(Uri uri) {
        // Unescaping \/ lets addresses written inside JSON or script strings, such as
        // https:\/\/a\/v.mp4, match the pattern below.
        String page = getHttpFetcher().get(uri.toString()).replace("\\/", "/");
        // RegexUtil.match gives "" rather than null when nothing matches, so the emptiness check
        // below covers a page with no stream.
        String url = RegexUtil.match("(https?://[^'\"\\s<>]+\\.(m3u8|mp4)[^'\"\\s<>]*)", page)[1];
        if (Utility.stringIsEmpty(url)) {
            throw new ParserException(6, "result is zero");
        }
        HashMap result = new HashMap();
        result.put(VideoDefinition.VideoDefinition_HD2, url);
        return result;
    }
}
