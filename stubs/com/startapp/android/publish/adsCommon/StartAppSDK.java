// Stand-in for the StartApp SDK's StartAppSDK (the SDK is not served here).
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

public class StartAppSDK {
    public static void init(Context context, String appId, boolean returnAds) {
        // Ignores context and returnAds, unlike StartApp.
        Log.i("StartAppSDK", "stand-in started for app " + appId + " (no ads fill)");
    }
}
