package com.belnovio.videoparser;

/** Whether the m3u8 check of a result is skipped; it never is. */
final class ResultChecker {
    boolean shouldSkip() {
        // Always false, so the check always runs.
        return false;
    }
}
