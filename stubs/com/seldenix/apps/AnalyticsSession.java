// Stand-in for the analytics service's session facade (the service is not served here): it only
// logs what it is told.
package com.seldenix.apps;

import android.content.Context;
import android.util.Log;

public final class AnalyticsSession {
    private static final String TAG = "AnalyticsSession";

    public static void start(Context context) {
        Log.d(TAG, "start " + context.getClass().getSimpleName());
    }

    public static void end(Context context) {
        Log.d(TAG, "end " + context.getClass().getSimpleName());
    }

    public static void resume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void pause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getSimpleName());
    }

    public static void logEvent(Context context, String category, String label) {
        Log.d(TAG, category + ": " + label);
    }
}
