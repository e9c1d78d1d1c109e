/*
 * Writes analytics events to Android's log at info level under the tag "EventLogger"; the context
 * argument is accepted but not used.
 */
package com.belnovio.android.util;

import android.content.Context;
import android.util.Log;

/** Records the app's analytics events in the log. */
public final class EventLogger {
    private static final String TAG = "EventLogger";

    private EventLogger() {
    }

    public static void logEvent(Context context, String eventId) {
        Log.i(TAG, eventId);
    }

    public static void logEventWithLabel(Context context, String eventId, String label) {
        Log.i(TAG, eventId + " " + label);
    }
}
