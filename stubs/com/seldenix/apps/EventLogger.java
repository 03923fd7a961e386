// Stand-in for the analytics service's event logger (the service is not served here): it only
// logs what it is told.
package com.seldenix.apps;

import android.content.Context;
import android.util.Log;

public final class EventLogger {
    private static final String TAG = "EventLogger";

    public static void prepare(Context context) {
        Log.d(TAG, "prepare " + context.getClass().getSimpleName());
    }

    public static void logEvent(Context context, String category, String label) {
        Log.d(TAG, category + ": " + label);
    }

    public static void logResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void logPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getSimpleName());
    }
}
