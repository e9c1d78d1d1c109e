/* Stand-in for the video-overlay ad service: it only records whether it runs. */
package com.belnovio.dataplugin;

final class VoAdManager {
    static boolean running = false;

    private VoAdManager() {
    }

    static void start() {
        running = true;
    }

    static void stop() {
        running = false;
    }
}
