// Stand-in for the analytics service's ad event tracker (the service is not served here): it only
// logs what it is told.
package com.seldenix.apps;

import android.util.Log;

public final class EventTracker {
    public static void track() {
        Log.d("EventTracker", "ad event");
    }
}
