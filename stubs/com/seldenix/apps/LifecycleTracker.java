// Stand-in for the analytics service's lifecycle tracker (the service is not served here): it only
// logs what it is told.
package com.seldenix.apps;

import android.content.Context;
import android.util.Log;

public final class LifecycleTracker {
    private static final String TAG = "LifecycleTracker";

    public static void resume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void pause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getSimpleName());
    }
}
