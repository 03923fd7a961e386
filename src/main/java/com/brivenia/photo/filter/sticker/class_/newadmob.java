/*
 * Wraps one AdMob interstitial. loadfirst builds a new ad for the unit and starts loading it,
 * replacing any earlier one, and showsecond shows the ad only once it has loaded. loadfirst must
 * be called first, since showsecond reads the field it sets.
 */
package com.brivenia.photo.filter.sticker.class_;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/** The AdMob interstitial shown between screens. */
public class newadmob {
    public InterstitialAd mInterstitialAd;

    public void loadfirst(Context context, String unit) {
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(unit);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /** Shows the interstitial when it has loaded; answers whether it did. */
    public boolean showsecond() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            return true;
        }
        return false;
    }
}
