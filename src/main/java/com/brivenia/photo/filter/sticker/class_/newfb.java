/*
 * Follows the same two-step use as the AdMob wrapper, with the Facebook interstitial. loadfirst
 * creates and loads an ad for the unit, replacing any earlier one. showsecond needs loadfirst to
 * have run and shows the ad only when it has loaded.
 */
package com.brivenia.photo.filter.sticker.class_;

import android.content.Context;

import com.facebook.ads.InterstitialAd;

/** The Facebook interstitial shown between screens. */
public class newfb {
    public InterstitialAd interstitialAd;

    public void loadfirst(Context context, String unit) {
        interstitialAd = new InterstitialAd(context, unit);
        interstitialAd.loadAd();
    }

    /** Shows the interstitial when it has loaded; answers whether it did. */
    public boolean showsecond() {
        if (interstitialAd.isAdLoaded()) {
            interstitialAd.show();
            return true;
        }
        return false;
    }
}
