package com.belnovio.p2pplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ParserUtils {
    private ParserUtils() {
    }

    /** Group 1 of the first match, or null when there is no text or no match. */
    static String matchFirst(String text, String regex) {
        if (text == null) {
            return null;
        }
        Matcher m = Pattern.compile(regex).matcher(text);
        // Null also when group 1 took no part in the match. A pattern with no group 1 throws.
        return m.find() ? m.group(1) : null;
    }

    /** Group 1 of every match, in a list the caller may add to. */
    static List<String> findAll(String text, String regex) {
        List<String> found = new ArrayList<String>();
        if (text != null) {
            Matcher m = Pattern.compile(regex).matcher(text);
            while (m.find()) {
                // When group 1 took no part in a match, a null entry is added.
                found.add(m.group(1));
            }
        }
        return found;
    }

    /** The text after the first open marker up to the next close marker, or null. */
    static String substringBetween(String text, String open, String close) {
        if (text == null) {
            return null;
        }
        // Only the first open marker counts: "a[b]c[d]" with "[" and "]" gives "b".
        int start = text.indexOf(open);
        if (start < 0) {
            return null;
        }
        start += open.length();
        int end = text.indexOf(close, start);
        return end < 0 ? null : text.substring(start, end);
    }

    /**
     * Any load error, a missing library included, gives false instead of throwing.
     */
    static boolean loadNativeLib(String name) {
        try {
            System.loadLibrary(name);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
