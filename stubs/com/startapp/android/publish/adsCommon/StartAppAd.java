// Stand-in for the StartApp SDK's StartAppAd (the SDK is not served here). No ad ever fills, so
// nothing is shown; it only remembers the screen it was last asked to show an ad over.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {
    /** The screen the last showAd call was asked to show an ad over. */
    public static Context lastShowRequest;

    /** No splash ad is ever shown here. */
    public static void disableSplash() {
    }

    /**
     * Shows nothing, unlike StartApp, which displays an interstitial.
     */
    public static void showAd(Context context) {
        lastShowRequest = context;
    }
}
