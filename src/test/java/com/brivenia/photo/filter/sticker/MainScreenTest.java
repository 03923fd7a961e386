/*
 * Drives the start screen under Robolectric: clicking the gallery button must start a pick request
 * on the media store and disable that button, clicking the camera button must start a capture
 * whose output file follows a timestamped path pattern, and a pause followed by a resume must
 * enable both buttons again.
 */
package com.brivenia.photo.filter.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.brivenia.photo.filter.sticker.activity.BackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void galleryAndCameraSendTheirIntents() {
        // setup() runs create, start and resume, so the views exist and accept clicks before the
        // first lookup.
        ActivityController<BackActivity> controller = Robolectric.buildActivity(BackActivity.class).setup();
        BackActivity activity = controller.get();
        ShadowActivity shadow = shadowOf(activity);

        View gallery = activity.findViewById(R.id.gallery);
        gallery.performClick();
        // Started activities are consumed in order, so the call after the camera click sees only
        // the capture request.
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(10201, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        assertFalse(gallery.isEnabled());

        View camera = activity.findViewById(R.id.camera);
        camera.performClick();
        ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
        assertEquals(10101, capture.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The pattern needs an eight-digit group and a six-digit group, so any timestamped name
        // matches; the path itself is the failure message.
        assertTrue(output.getPath(), output.getPath().matches(".*/Pictures/temp_Snappy/IMG_\\d{8}_\\d{6}\\.jpg"));

        controller.pause().resume();
        assertTrue(gallery.isEnabled());
        assertTrue(camera.isEnabled());
    }
}
