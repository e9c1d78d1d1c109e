package com.belnovio.videoparser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RegexUtil {
    private RegexUtil() {
    }

    /**
     * Group 0 and the groups of the first match. The array always has at least two entries, and
     * an entry is "" when there is no match, no such group or no text.
     */
    public static String[] match(String regex, String text) {
        // Two entries at least, so callers can read [1] without checking the length.
        String[] groups = { "", "" };
        if (text == null) {
            return groups;
        }
        Matcher m = Pattern.compile(regex).matcher(text);
        if (m.find()) {
            // Never fewer than two: a pattern with no groups gives [match, ""].
            groups = new String[Math.max(2, m.groupCount() + 1)];
            for (int i = 0; i < groups.length; i++) {
                groups[i] = i <= m.groupCount() && m.group(i) != null ? m.group(i) : "";
            }
        }
        return groups;
    }
}
