package com.seldenix.apps;

/** The size of the ad a loader fetches; the default is the full-screen interstitial. */
public final class AdSizeSpec {
}
