/*
 * Prepares ad loads for one ad unit and records every event a load reports so it can be delivered
 * later. The holder keeps the unit id, format and a default LoadRequest, and hands out queued
 * LoadAttempts in FIFO order through nextAttempt. Each LoadAttempt owns its own zzl loader and
 * CallbackQueue, and its constructor attaches six listener stubs whose methods only append
 * Callbacks, which CallbackQueue.flush later runs against an AdListeners. A load begins only when
 * start() runs, and start() reads the request at that moment, so a request set by nextAttempt
 * before then takes effect.
 */
package com.seldenix.apps;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.ads.internal.zzl;
import com.google.android.gms.ads.internal.zzv;

import java.util.LinkedList;

@ClassMarker
final class AdRequestHolder {
    final String adUnitId;
    boolean loaded;
    final int adFormat;
    /**
     * Head is the oldest attempt; nextAttempt takes from the head.
     */
    final LinkedList<LoadAttempt> attempts;
    /**
     * Default request for attempts built without their own; nextAttempt replaces it only when
     * given a non-null request.
     */
    LoadRequest adRequest;

    final class LoadAttempt {
        /**
         * Events captured for this attempt's loader; each attempt's queue is flushed separately
         * from other attempts' queues.
         */
        CallbackQueue callbacks;
        /**
         * Zero until start() runs, then the time from zzv.zzcP() taken just after the load call.
         */
        long startTime;
        LoadRequest request;
        zzl loader;
        /**
         * Boolean returned by loader.zzb; stays false if start() has not run.
         */
        boolean loadResult;
        /**
         * Guards start() so that a second start() after a completed one does nothing.
         */
        boolean started;

        /**
         * Builds the loader from the environment's application context, a new AdSizeSpec and the
         * enclosing holder's unit id, then attaches the stubs; request stays null here, so start()
         * falls back to the holder's adRequest.
         */
        LoadAttempt(LoaderEnvironment holder) {
            final CallbackQueue queue;
            String adUnitId = AdRequestHolder.this.adUnitId;
            this.loader = new zzl(holder.context.getApplicationContext(), new AdSizeSpec(), adUnitId, holder.adapterFactory, holder.versionInfo,
                    holder.dependencies);
            this.callbacks = new CallbackQueue();
            // The stubs capture this local rather than the field, so they keep appending to the
            // queue made here even if callbacks is later reassigned.
            queue = this.callbacks;
            final zzl loader = this.loader;
            // Each stub method only appends a Callback, and nothing reaches the app's listeners
            // until the queue is flushed; every Callback checks its listener field at replay time,
            // so an event flushed into an AdListeners with that field null is dropped.
            loader.zza(new AdStateListener.Stub() {
                @Override
                public final void onAdOpened() {
                    queue.pending.add(new CallbackQueue.Callback() {
                        @Override
                        public final void invoke(AdListeners listeners) throws RemoteException {
                            if (listeners.adListener != null) {
                                listeners.adListener.onAdOpened();
                            }
                        }
                    });
                }

                @Override
                public final void onAdLoaded() {
                    queue.pending.add(new CallbackQueue.Callback() {
                        @Override
                        public final void invoke(AdListeners listeners) throws RemoteException {
                            if (listeners.adListener != null) {
                                listeners.adListener.onAdLoaded();
                            }
                        }
                    });
                }

                @Override
                public final void onAdFailedToLoad(final int errorCode) {
                    queue.pending.add(new CallbackQueue.Callback() {
                        @Override
                        public final void invoke(AdListeners listeners) throws RemoteException {
                            if (listeners.adListener != null) {
                                listeners.adListener.onAdFailedToLoad(errorCode);
                            }
                        }
                    });
                    // Unlike queuing, tracking happens at once when the event arrives, not on
                    // replay; only this method and onAdLeftApplication track.
                    EventTracker.track();
                }

                @Override
                public final void onAdLeftApplication() {
                    queue.pending.add(new CallbackQueue.Callback() {
                        @Override
                        public final void invoke(AdListeners listeners) throws RemoteException {
                            if (listeners.adListener != null) {
                                listeners.adListener.onAdLeftApplication();
                            }
                        }
                    });
                    EventTracker.track();
                }

                @Override
                public final void onAdClosed() {
                    queue.pending.add(new CallbackQueue.Callback() {
                        @Override
                        public final void invoke(AdListeners listeners) {
                            if (listeners.adListener != null) {
                                listeners.adListener.onAdClosed();
                            }
                            // Runs on replay whether or not adListener is set, unlike
                            // ListenerForwarder, which exists only for a non-null adListener.
                            zzv.zzcY().notifyAdClosed();
                        }
                    });
                }
            });
            loader.zza(new PairListener.Stub() {
                @Override
                public final void onPair(final String name, final String value) {
                    // name and value are captured now and passed unchanged when the Callback runs.
                    queue.pending.add(new CallbackQueue.Callback() {
                        @Override
                        public final void invoke(AdListeners listeners) throws RemoteException {
                            if (listeners.pairListener != null) {
                                listeners.pairListener.onPair(name, value);
                            }
                        }
                    });
                }
            });
            loader.zza(new AppEventCallback.Stub() {
                @Override
                public final void onAppEvent(final AppEventData appEvent) {
                    queue.pending.add(new CallbackQueue.Callback() {
                        @Override
                        public final void invoke(AdListeners listeners) throws RemoteException {
                            if (listeners.appEventListener != null) {
                                listeners.appEventListener.onAppEvent(appEvent);
                            }
                        }
                    });
                }
            });
            loader.zza(new RewardEventListener.Stub() {
                @Override
                public final void onReward(final RewardData reward) {
                    queue.pending.add(new CallbackQueue.Callback() {
                        @Override
                        public final void invoke(AdListeners listeners) throws RemoteException {
                            if (listeners.rewardListener != null) {
                                listeners.rewardListener.onReward(reward);
                            }
                        }
                    });
                }
            });
            loader.zza(new MetadataChangeListener.Stub() {
                @Override
                public final void onMetadataChanged() {
                    queue.pending.add(new CallbackQueue.Callback() {
                        @Override
                        public final void invoke(AdListeners listeners) throws RemoteException {
                            if (listeners.metadataListener != null) {
                                listeners.metadataListener.onMetadataChanged();
                            }
                        }
                    });
                }
            });
            // Events from this stub and the AdStateListener stub above share one queue, so a flush
            // delivers them in the order they arrived, interleaved across listener kinds.
            loader.zza(new AdEventListener.Stub() {
                @Override
                public final void onAdClosed() {
                    queue.pending.add(new CallbackQueue.Callback() {
                        @Override
                        public final void invoke(AdListeners listeners) throws RemoteException {
                            if (listeners.adEventListener != null) {
                                listeners.adEventListener.onAdClosed();
                            }
                        }
                    });
                }

                @Override
                public final void onAdOpened() {
                    queue.pending.add(new CallbackQueue.Callback() {
                        @Override
                        public final void invoke(AdListeners listeners) throws RemoteException {
                            if (listeners.adEventListener != null) {
                                listeners.adEventListener.onAdOpened();
                            }
                        }
                    });
                }

                @Override
                public final void onAdLoaded() {
                    queue.pending.add(new CallbackQueue.Callback() {
                        @Override
                        public final void invoke(AdListeners listeners) throws RemoteException {
                            if (listeners.adEventListener != null) {
                                listeners.adEventListener.onAdLoaded();
                            }
                        }
                    });
                }

                @Override
                public final void onAdFailedToLoad(final int errorCode) {
                    queue.pending.add(new CallbackQueue.Callback() {
                        @Override
                        public final void invoke(AdListeners listeners) throws RemoteException {
                            if (listeners.adEventListener != null) {
                                listeners.adEventListener.onAdFailedToLoad(errorCode);
                            }
                        }
                    });
                }

                @Override
                public final void onAdLeftApplication() {
                    queue.pending.add(new CallbackQueue.Callback() {
                        @Override
                        public final void invoke(AdListeners listeners) throws RemoteException {
                            if (listeners.adEventListener != null) {
                                listeners.adEventListener.onAdLeftApplication();
                            }
                        }
                    });
                }

                @Override
                public final void onAdStarted() {
                    queue.pending.add(new CallbackQueue.Callback() {
                        @Override
                        public final void invoke(AdListeners listeners) throws RemoteException {
                            if (listeners.adEventListener != null) {
                                listeners.adEventListener.onAdStarted();
                            }
                        }
                    });
                }

                @Override
                public final void onError(final EventError error) {
                    queue.pending.add(new CallbackQueue.Callback() {
                        @Override
                        public final void invoke(AdListeners listeners) throws RemoteException {
                            if (listeners.adEventListener != null) {
                                listeners.adEventListener.onError(error);
                            }
                        }
                    });
                }
            });
        }

        /**
         * Gives this attempt its own request, which start() uses instead of the holder's
         * adRequest; passing null keeps the fallback.
         */
        LoadAttempt(LoaderEnvironment holder, LoadRequest request) {
            this(holder);
            this.request = request;
        }

        /** Starts the load once, flagging the AdMob adapter extras to skip mediation. */
        final void start() {
            if (!this.started) {
                LoadRequest overrideRequest;
                LoadRequest request;
                // The choice is made when start() runs, so for an attempt without its own request,
                // a nextAttempt call with a non-null request made before start() changes what is
                // loaded.
                if (this.request != null) {
                    overrideRequest = this.request;
                } else {
                    overrideRequest = AdRequestHolder.this.adRequest;
                }
                // The extras edits below and the load work on the object RequestUtils.copy
                // returns, not on overrideRequest itself.
                request = RequestUtils.copy(overrideRequest);
                Bundle extras = RequestUtils.getAdapterExtras(request);
                // With no adapter extras yet, a new Bundle is stored in networkExtras under the
                // AdMob adapter key, so the flag set next ends up inside the request.
                if (extras == null) {
                    extras = new Bundle();
                    request.networkExtras.putBundle("com.google.ads.mediation.admob.AdMobAdapter", extras);
                }
                extras.putBoolean("_skipMediation", true);
                // started is set only after zzb returns; if zzb throws, started stays false and a
                // later start() calls it again.
                this.loadResult = this.loader.zzb(request);
                this.started = true;
                // Marks when the load call returned, not when start() began.
                this.startTime = zzv.zzcP().currentTimeMillis();
            }
        }
    }

    /**
     * Request and unit id are passed to Preconditions.checkNotNull; adFormat is not checked.
     */
    AdRequestHolder(LoadRequest request, String adUnitId, int adFormat) {
        Preconditions.checkNotNull(request);
        Preconditions.checkNotNull(adUnitId);
        this.attempts = new LinkedList<>();
        this.adRequest = request;
        this.adUnitId = adUnitId;
        this.adFormat = adFormat;
    }

    /**
     * A null adRequest keeps the current default; otherwise it becomes the default for attempts
     * that have no own request and have not started. LinkedList.remove() then takes the head and
     * throws NoSuchElementException when attempts is empty; with A then B queued, calls return A,
     * then B, then throw.
     */
    final LoadAttempt nextAttempt(LoadRequest adRequest) {
        if (adRequest != null) {
            this.adRequest = adRequest;
        }
        return this.attempts.remove();
    }
}
