/*
 * Checks the screen shown after a picture is saved: it is started with the path to a JPEG, shows
 * that picture and a save result, lays out one six-cell share grid pinned to the bottom, and sends
 * the file to a target app. Helpers write a small real JPEG into a temporary folder, start the
 * activity with the path extra, and tap a grid cell by position, returning the next activity
 * started for a result. Tests register apps with the shadow package manager when a tap should
 * resolve to them, and leave them out to reach the chooser fallback.
 */
package com.brivenia.photo.filter.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivenia.photo.filter.sticker.activity.ShareActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * TemporaryFolder gives each test an empty directory and deletes it afterwards, so pictures
     * never carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File picture() throws Exception {
        File file = new File(tmp.getRoot(), "MyPhoto1.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 30 by 40 bitmap is compressed to JPEG so the first test can check that the shown
            // image keeps those dimensions.
            Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private ShareActivity start(File file) {
        // The activity reads the picture path from this extra key; a path to a file that does not
        // exist produces the save-failed case.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("EXTRA_BPE_PIC_PATH", file.getPath());
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    /**
     * Walks the whole view tree depth-first and counts every view with the share-grid id, so a
     * grid inflated twice anywhere in the window gives a count above one.
     */
    private static int countBoards(View view) {
        int count = view.getId() == R.id.gvShareBoard ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += countBoards(((ViewGroup) view).getChildAt(i));
            }
        }
        return count;
    }

    /**
     * Clicks the grid child at the given index, so the grid must already be laid out, and returns
     * the next activity started for a result after that click.
     */
    private static IntentForResult tap(Activity activity, int position) {
        ((GridView) activity.findViewById(R.id.gvShareBoard)).getChildAt(position).performClick();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void showsSavedPictureAndSixTargetsOnceAtTheBottom() throws Exception {
        ShareActivity activity = start(picture());

        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.ivPic)).getDrawable()).getBitmap();
        assertEquals(30, shown.getWidth());
        assertEquals(40, shown.getHeight());
        assertEquals(activity.getString(R.string.save_success), ((TextView) activity.findViewById(R.id.result)).getText().toString());

        View root = activity.findViewById(R.id.photo_collage_activity_layout);
        assertEquals(1, countBoards(activity.getWindow().getDecorView()));
        GridView grid = activity.findViewById(R.id.gvShareBoard);
        // The grid sits two levels below the board view, and the board must be a direct child of
        // the root layout for its bottom-alignment rule to apply.
        View board = (View) grid.getParent().getParent();
        assertSame(root, board.getParent());
        assertEquals(RelativeLayout.TRUE,
                ((RelativeLayout.LayoutParams) board.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertTrue(root.getHeight() > board.getHeight());
        // A board whose bottom equals the root height, inside a taller root, hugs the bottom edge
        // instead of filling the screen.
        assertEquals(root.getHeight(), board.getBottom());
        assertEquals(6, grid.getChildCount());
        for (int i = 0; i < 6; i++) {
            assertNotNull(((ImageView) grid.getChildAt(i).findViewById(R.id.ivUmeng)).getDrawable());
        }
    }

    @Test
    public void eachTargetSendsThePictureStraightToItsInstalledApp() throws Exception {
        // Each row holds a package, an activity class and the request code expected for that
        // target; the rows follow the first five grid cells, so row i is tapped at position i.
        String[][] apps = {
                {"com.instagram.android", "com.instagram.share.handleractivity.ShareHandlerActivity", "33301"},
                {"com.facebook.katana", "com.facebook.composer.shareintent.ImplicitShareIntentHandler", "33302"},
                {"com.twitter.android", "com.twitter.composer.ComposerActivity", "33305"},
                {"jp.naver.line.android", "jp.naver.line.android.activity.selectchat.SelectChatActivity", "33306"},
                {"com.whatsapp", "com.whatsapp.ContactPicker", "33303"}};
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        for (String[] app : apps) {
            ComponentName name = new ComponentName(app[0], app[1]);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataType("image/jpeg");
            // An ACTION_SEND filter for image/jpeg lets the package manager resolve the share
            // intent to this component.
            pm.addActivityIfNotPresent(name);
            pm.addIntentFilterForActivity(name, filter);
        }
        File file = picture();
        ShareActivity activity = start(file);

        for (int i = 0; i < apps.length; i++) {
            IntentForResult started = tap(activity, i);
            assertEquals(new ComponentName(apps[i][0], apps[i][1]), started.intent.getComponent());
            assertEquals(Integer.parseInt(apps[i][2]), started.requestCode);
            assertEquals(Intent.ACTION_SEND, started.intent.getAction());
            assertEquals("image/jpeg", started.intent.getType());
            assertEquals(Uri.fromFile(file), started.intent.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        // With every target installed, no tap falls back to the not-installed toast.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void withNoMatchingAppATargetWarnsAndMoreOpensTheChooserSilently() throws Exception {
        File file = picture();
        ShareActivity activity = start(file);

        // No apps are registered in this test, so the first cell finds no match: a toast names the
        // missing app and a chooser wraps a send intent with no component.
        Intent chooser = tap(activity, 0).intent;
        assertEquals(activity.getString(R.string.no_app_match1) + "instagram" + activity.getString(R.string.no_app_match2),
                ShadowToast.getTextOfLatestToast());
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNull(send.getComponent());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Cell 5 is the last of the six and opens the chooser directly; the toast count staying at
        // one shows it adds no toast of its own.
        IntentForResult more = tap(activity, 5);
        assertEquals(Intent.ACTION_CHOOSER, more.intent.getAction());
        assertEquals(33308, more.requestCode);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void missingFileShowsSaveFailedAndNoPicture() {
        // The file is never written, so the activity has nothing to decode.
        ShareActivity activity = start(new File(tmp.getRoot(), "gone.jpg"));

        assertEquals(activity.getString(R.string.save_failed), ((TextView) activity.findViewById(R.id.result)).getText().toString());
        assertNull(((ImageView) activity.findViewById(R.id.ivPic)).getDrawable());
    }

    @Test
    public void backFinishesWithNoResultAndHomeSetsResult102() throws Exception {
        File file = picture();
        ShareActivity back = start(file);
        back.findViewById(R.id.back).performClick();
        assertTrue(back.isFinishing());
        // Back finishes without setting a result, so the default RESULT_CANCELED remains; home
        // sets 102 before finishing.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());

        ShareActivity home = start(file);
        home.findViewById(R.id.home).performClick();
        assertTrue(home.isFinishing());
        assertEquals(102, shadowOf(home).getResultCode());
    }
}
