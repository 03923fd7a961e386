/*
 * Collects up to six optional listeners and, in registerWith, passes each non-null one to a zzl
 * loader's zza method. The ad state listener goes through ListenerForwarder, so a close also calls
 * zzv.zzcY().notifyAdClosed(). CallbackQueue.flush replays queued events into these same fields.
 */
package com.seldenix.apps;

import android.os.RemoteException;

import com.google.android.gms.ads.internal.zzl;
import com.google.android.gms.ads.internal.zzv;

@ClassMarker
final class AdListeners {
    AdStateListener adListener;
    AdEventListener adEventListener;
    AppEventCallback appEventListener;
    RewardEventListener rewardListener;
    MetadataChangeListener metadataListener;
    PairListener pairListener;

    /**
     * Passes each call straight to the wrapped listener, including any RemoteException it throws;
     * only onAdClosed adds a step after the forwarded call.
     */
    static final class ListenerForwarder extends AdStateListener.Stub {
        private final AdStateListener adListener;

        ListenerForwarder(AdStateListener wrappedListener) {
            this.adListener = wrappedListener;
        }

        @Override
        public final void onAdOpened() throws RemoteException {
            this.adListener.onAdOpened();
        }

        @Override
        public final void onAdLoaded() throws RemoteException {
            this.adListener.onAdLoaded();
        }

        @Override
        public final void onAdFailedToLoad(int errorCode) throws RemoteException {
            this.adListener.onAdFailedToLoad(errorCode);
        }

        @Override
        public final void onAdLeftApplication() throws RemoteException {
            this.adListener.onAdLeftApplication();
        }

        @Override
        public final void onAdClosed() {
            this.adListener.onAdClosed();
            // Runs only after the wrapped onAdClosed returns normally; a runtime exception from it
            // skips this call.
            zzv.zzcY().notifyAdClosed();
        }
    }

    /**
     * Null fields are skipped, so only listeners set before this call reach the loader; each call
     * wraps adListener in a fresh ListenerForwarder.
     */
    final void registerWith(zzl adLoader) {
        if (this.adListener != null) {
            adLoader.zza(new ListenerForwarder(this.adListener));
        }
        if (this.pairListener != null) {
            adLoader.zza(this.pairListener);
        }
        if (this.appEventListener != null) {
            adLoader.zza(this.appEventListener);
        }
        if (this.rewardListener != null) {
            adLoader.zza(this.rewardListener);
        }
        if (this.metadataListener != null) {
            adLoader.zza(this.metadataListener);
        }
        if (this.adEventListener != null) {
            adLoader.zza(this.adEventListener);
        }
    }
}
