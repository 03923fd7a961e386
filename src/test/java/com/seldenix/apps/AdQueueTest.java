/*
 * Checks AdRequestHolder's load attempts and the buffering of ad callbacks. A holder keeps a
 * default LoadRequest, an ad unit string and a queue of LoadAttempts; starting an attempt gives
 * zzl a copy of the attempt's request with a _skipMediation flag added to its ADMOB extras, and
 * the original is left unchanged. Events that zzl raises before any listener exists are held in
 * the attempt's callbacks and replayed by flush on the main looper once listeners are given, and
 * AdListeners.registerWith hands zzl only the listeners that are set.
 */
package com.seldenix.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.ads.internal.zzl;
import com.google.android.gms.ads.internal.zzv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;

@RunWith(RobolectricTestRunner.class)
public class AdQueueTest {
    /**
     * The key of the extras bundle in networkExtras, which every copy check reads.
     */
    private static final String ADMOB = "com.google.ads.mediation.admob.AdMobAdapter";

    /**
     * Each attempt gets a fresh LoaderEnvironment that needs only a context here.
     */
    private static LoaderEnvironment environment() {
        LoaderEnvironment environment = new LoaderEnvironment();
        environment.context = RuntimeEnvironment.getApplication();
        return environment;
    }

    /**
     * Builds a request whose ADMOB bundle holds one string pair, so a test can see whether the
     * copy kept the caller's extras.
     */
    private static LoadRequest requestWithAdMobExtra(String key, String value) {
        LoadRequest request = new LoadRequest();
        Bundle extras = new Bundle();
        extras.putString(key, value);
        request.networkExtras.putBundle(ADMOB, extras);
        return request;
    }

    /**
     * Each callback appends a label, and a failure also appends its code, so the order of calls
     * can be compared as a list.
     */
    private static AdStateListener recorder(final List<String> calls) {
        return new AdStateListener.Stub() {
            @Override
            public void onAdOpened() {
                calls.add("opened");
            }

            @Override
            public void onAdLoaded() {
                calls.add("loaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                calls.add("failed " + errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                calls.add("left");
            }

            @Override
            public void onAdClosed() {
                calls.add("closed");
            }
        };
    }

    @Test
    public void attemptStartedTwiceLoadsOnceOnAFlaggedCopy() {
        LoadRequest defaults = requestWithAdMobExtra("npa", "1");
        AdRequestHolder holder = new AdRequestHolder(defaults, "unit", 1);
        AdRequestHolder.LoadAttempt attempt = holder.new LoadAttempt(environment());
        attempt.start();
        // A second start must not load again.
        attempt.start();

        // The stand-in loader answers each load with one "no fill": one load, one buffered event.
        assertEquals(1, attempt.callbacks.pending.size());
        LoadRequest sent = attempt.loader.request;
        // The sent request is a different object, so adding the flag cannot touch defaults, as the
        // last check confirms.
        assertNotSame(defaults, sent);
        assertTrue(sent.networkExtras.getBundle(ADMOB).getBoolean("_skipMediation"));
        assertEquals("1", sent.networkExtras.getBundle(ADMOB).getString("npa"));
        assertFalse(defaults.networkExtras.getBundle(ADMOB).containsKey("_skipMediation"));

        // An attempt's own request without AdMob extras gets a new bundle, on the copy only.
        LoadRequest own = new LoadRequest();
        // This constructor takes the attempt's own request, which is used instead of the holder's
        // default.
        AdRequestHolder.LoadAttempt ownAttempt = holder.new LoadAttempt(environment(), own);
        ownAttempt.start();
        assertTrue(ownAttempt.loader.request.networkExtras.getBundle(ADMOB).getBoolean("_skipMediation"));
        // The original still has no ADMOB bundle, so the bundle that took the flag was created on
        // the copy only.
        assertNull(own.networkExtras.getBundle(ADMOB));
    }

    @Test
    public void nextAttemptTakesTheOldestAndReplacesTheDefaultOnlyWhenGiven() {
        LoadRequest first = requestWithAdMobExtra("slot", "first");
        AdRequestHolder holder = new AdRequestHolder(first, "unit", 1);
        AdRequestHolder.LoadAttempt older = holder.new LoadAttempt(environment());
        AdRequestHolder.LoadAttempt newer = holder.new LoadAttempt(environment());
        holder.attempts.add(older);
        holder.attempts.add(newer);

        // nextAttempt takes from the front, first in, first out, and a null argument leaves the
        // holder's default unchanged.
        assertSame(older, holder.nextAttempt(null));
        assertSame(first, holder.adRequest);
        LoadRequest second = requestWithAdMobExtra("slot", "second");
        assertSame(newer, holder.nextAttempt(second));
        assertSame(second, holder.adRequest);

        // An attempt without its own request loads the default current when it starts.
        newer.start();
        assertEquals("second", newer.loader.request.networkExtras.getBundle(ADMOB).getString("slot"));
        // With both attempts taken the queue is empty, and nextAttempt throws instead of returning
        // null.
        assertThrows(NoSuchElementException.class, () -> holder.nextAttempt(null));
    }

    @Test
    public void flushReplaysBufferedEventsInOrderOnTheUiThread() throws Exception {
        AdRequestHolder holder = new AdRequestHolder(new LoadRequest(), "unit", 1);
        AdRequestHolder.LoadAttempt attempt = holder.new LoadAttempt(environment());
        attempt.start();
        zzl loader = attempt.loader;
        loader.pairListener.onPair("k", "v");
        loader.adEventListener.onAdStarted();
        loader.adListener.onAdOpened();
        // These events are raised on zzl before any listener exists, so they are buffered behind
        // the no-fill from start.
        loader.adListener.onAdClosed();

        // Listeners set only after the events still receive them; unset ones are skipped.
        final List<String> calls = new ArrayList<>();
        AdListeners listeners = new AdListeners();
        listeners.adListener = recorder(calls);
        listeners.pairListener = new PairListener.Stub() {
            @Override
            public void onPair(String name, String value) {
                calls.add("pair " + name + "=" + value);
            }
        };
        int closedBefore = zzv.zzcY().closedAds;
        attempt.callbacks.flush(listeners);
        // flush only posts the replay: the pending list empties at once, but no listener runs
        // until the main looper is idled.
        assertTrue(calls.isEmpty());
        assertTrue(attempt.callbacks.pending.isEmpty());

        shadowOf(Looper.getMainLooper()).idle();
        // onAdStarted is absent because no ad event listener was set; the rest come in the order
        // they were raised, the no-fill first.
        assertEquals(Arrays.asList("failed 3", "pair k=v", "opened", "closed"), calls);
        assertEquals(closedBefore + 1, zzv.zzcY().closedAds);
    }

    @Test
    public void registerWithHandsOnlyTheListenersThatAreSet() throws Exception {
        // A zzl built directly, with no holder, so registerWith can be checked on its own.
        zzl loader = new zzl(RuntimeEnvironment.getApplication(), new AdSizeSpec(), "unit", null, null, null);
        PairListener earlier = new PairListener.Stub() {
            @Override
            public void onPair(String name, String value) {
            }
        };
        loader.zza(earlier);
        RewardEventListener reward = new RewardEventListener.Stub() {
            @Override
            public void onReward(RewardData data) {
            }
        };
        List<String> calls = new ArrayList<>();
        AdListeners listeners = new AdListeners();
        listeners.adListener = recorder(calls);
        listeners.rewardListener = reward;
        listeners.registerWith(loader);

        // The earlier pair listener survives because listeners has none to replace it with, and
        // the unset slots stay null.
        assertSame(earlier, loader.pairListener);
        assertSame(reward, loader.rewardListener);
        assertNull(loader.appEventListener);
        assertNull(loader.metadataListener);
        assertNull(loader.adEventListener);

        // The ad listener goes in wrapped: its events reach it, and a close is also reported to zzv.
        int closedBefore = zzv.zzcY().closedAds;
        // Loading answers with failure code 3, which reaches the recorder through the wrapper
        // before the close does.
        loader.zzb(new LoadRequest());
        loader.adListener.onAdClosed();
        assertEquals(Arrays.asList("failed 3", "closed"), calls);
        assertEquals(closedBefore + 1, zzv.zzcY().closedAds);
    }
}
