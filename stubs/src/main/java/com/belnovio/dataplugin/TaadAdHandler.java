/* Stand-in for the TAAD ad detection service: it only records whether it runs. */
package com.belnovio.dataplugin;

final class TaadAdHandler {
    static boolean running = false;

    private TaadAdHandler() {
    }

    static void startDetection() {
        running = true;
    }

    static void stopDetection() {
        running = false;
    }
}
