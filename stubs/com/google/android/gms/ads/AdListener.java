// Stand-in for the Google Mobile Ads SDK's AdListener (the SDK is not served here).
package com.google.android.gms.ads;

/** Receives an ad's events; every event does nothing unless overridden. */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
