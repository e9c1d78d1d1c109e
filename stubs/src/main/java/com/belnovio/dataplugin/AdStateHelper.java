/* Stand-in for the ad state service: it only records whether it runs. */
package com.belnovio.dataplugin;

final class AdStateHelper {
    static boolean running = false;

    private AdStateHelper() {
    }

    static void enable() {
        running = true;
    }

    static void disable() {
        running = false;
    }
}
