// Stand-in for the Google Mobile Ads SDK's internal service locator (the SDK is not served here):
// its clock and the tracker that closed ads are reported to.
package com.google.android.gms.ads.internal;

import com.google.android.gms.common.util.Clock;
import com.google.android.gms.common.util.DefaultClock;

public final class zzv {
    private static final CloseTracker closeTracker = new CloseTracker();

    /** Counts the ads reported closed. */
    public static final class CloseTracker {
        public int closedAds;

        public synchronized void notifyAdClosed() {
            closedAds++;
        }
    }

    public static Clock zzcP() {
        return DefaultClock.getInstance();
    }

    public static CloseTracker zzcY() {
        return closeTracker;
    }
}
