// Stand-in for the Google Mobile Ads SDK's interstitial loader (the SDK is not served here). It
// keeps the listeners it is given and answers every load by telling its state listener that
// nothing filled.
package com.google.android.gms.ads.internal;

import android.content.Context;
import android.os.RemoteException;

import com.seldenix.apps.AdEventListener;
import com.seldenix.apps.AdSizeSpec;
import com.seldenix.apps.AdStateListener;
import com.seldenix.apps.AppEventCallback;
import com.seldenix.apps.LoadRequest;
import com.seldenix.apps.MetadataChangeListener;
import com.seldenix.apps.PairListener;
import com.seldenix.apps.RewardEventListener;

public final class zzl {
    /** The SDK's error code for a request that found no ad. */
    private static final int ERROR_CODE_NO_FILL = 3;

    public AdStateListener adListener;
    public PairListener pairListener;
    public AppEventCallback appEventListener;
    public RewardEventListener rewardListener;
    public MetadataChangeListener metadataListener;
    public AdEventListener adEventListener;
    /** The request of the last load. */
    public LoadRequest request;

    public zzl(Context context, AdSizeSpec adSize, String adUnitId, Object adapterFactory, String versionInfo,
            Object dependencies) {
    }

    public void zza(AdStateListener listener) {
        this.adListener = listener;
    }

    public void zza(PairListener listener) {
        this.pairListener = listener;
    }

    public void zza(AppEventCallback listener) {
        this.appEventListener = listener;
    }

    public void zza(RewardEventListener listener) {
        this.rewardListener = listener;
    }

    public void zza(MetadataChangeListener listener) {
        this.metadataListener = listener;
    }

    public void zza(AdEventListener listener) {
        this.adEventListener = listener;
    }

    /** Loads the request; answers whether an ad was loaded, which is never. */
    public boolean zzb(LoadRequest request) {
        this.request = request;
        if (adListener != null) {
            try {
                adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
            } catch (RemoteException e) {
            }
        }
        return false;
    }
}
