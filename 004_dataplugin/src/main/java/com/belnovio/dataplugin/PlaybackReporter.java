package com.belnovio.dataplugin;

import com.belnovio.android.util.Utility;

/**
 * The playback statistics of a session: when it began and how long the host's player has played,
 * logged each time playback stops.
 */
final class PlaybackReporter {
    static long sessionStart = 0;
    static boolean active = false;
    private static long activeSince = 0;
    static long playedMillis = 0;

    private PlaybackReporter() {
    }

    static synchronized void init() {
        sessionStart = System.currentTimeMillis();
    }

    static synchronized boolean needsInit() {
        // 0 means init() has not run yet.
        return sessionStart == 0;
    }

    /** Starts the played time again from zero; a play under way keeps counting from its start. */
    static synchronized void reset() {
        playedMillis = 0;
    }

    static synchronized void setActive(boolean playing) {
        long now = System.currentTimeMillis();
        if (active && !playing) {
            // Only a stop after a start adds time, so repeated stops or starts change nothing.
            playedMillis += now - activeSince;
            // The total shows in whole seconds, e.g. 90500 ms shows as 90.
            Utility.LogD("PlaybackReporter", "played " + playedMillis / 1000 + " s of the session begun at " + sessionStart);
        } else if (!active && playing) {
            activeSince = now;
        }
        active = playing;
    }
}
