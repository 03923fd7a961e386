/*
 * Checks that a gallery pick still opens the crop screen when no interstitial has loaded. The test
 * delivers the pick result, idles the main looper, then inspects the intent that was started.
 */
package com.brivenia.photo.filter.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.brivenia.photo.filter.sticker.activity.BackActivity;
import com.brivenia.photo.filter.sticker.activity.CropImageActivity;
import com.startapp.android.publish.adsCommon.StartAppAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    @Test
    public void pickedPictureReachesTheCropScreenWithAdsUnfilled() {
        BackActivity activity = Robolectric.buildActivity(BackActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.gallery).performClick();
        Intent pick = shadow.getNextStartedActivityForResult().intent;

        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/pic.jpg")));
        // Idling runs the work that result handling posted before the started intent is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        Intent crop = shadow.getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals("/sdcard/pic.jpg", crop.getStringExtra("EXTRA_PRE_CHOOSE_PIC"));
        assertFalse(activity.ad.mInterstitialAd.isLoaded());
        assertFalse(activity.fb.interstitialAd.isAdLoaded());
        // assertSame compares identity, so the recorded request must come from this very activity.
        assertSame(activity, StartAppAd.lastShowRequest);
    }
}
