/*
 * Robolectric tests of StickerEditorActivity, run with native graphics so that bitmaps and JPEG
 * encoding and decoding are real. setUp writes a 400×300 JPEG as the cropped photo, passes its
 * path in the launching intent and repoints AppConfig's folders. open brings the editor up, from a
 * Bundle when one is given, and drains the main looper. The tests tap stickers through the grid,
 * press save and poll for the share screen or a toast, and rebuild the editor from saved state.
 */
package com.seldenix.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.brivenia.photo.filter.sticker.R;
import com.brivenia.photo.filter.sticker.activity.ShareActivity;
import com.brivenia.photo.filter.sticker.activity.StickerEditorActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerHostTest {
    /**
     * Built fresh in setUp for every test. A test may add extras to it before calling open, which
     * reads it at that point.
     */
    private Intent intent;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The cropped photo the crop screen hands over.
        File photo = new File(app.getCacheDir(), "MyPhoto1.jpg");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        intent = new Intent(app, StickerEditorActivity.class).putExtra("ThePicReturnId", photo.getPath());
        // AppConfig's dirs are statics made once per class loader; point them at this test's storage,
        // with Pictures in the external storage root as on a device.
        AppConfig.FILES_DIR = app.getFilesDir();
        // A later test looks for the copy under a hard-coded folder below Pictures, which must
        // match APP_NAME.
        AppConfig.PICTURES_DIR = new File(Environment.getExternalStorageDirectory(), "Pictures/" + AppConfig.APP_NAME);
    }

    private ActivityController<StickerEditorActivity> open(Bundle state) {
        ActivityController<StickerEditorActivity> controller =
                Robolectric.buildActivity(StickerEditorActivity.class, intent);
        // setup runs create, start, postCreate, resume and visible. The Bundle variant also feeds
        // the state to create and restoreInstanceState.
        controller = state == null ? controller.setup() : controller.setup(state);
        // Focus is given as well, so anything the editor does on gaining it has run before a test
        // looks.
        controller.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static void tapSticker(StickerHost host, int position) {
        GridView grid = (GridView) host.findViewById(R.id.gvStickers);
        // No item view is passed. The position wraps at the grid's count while the id keeps the
        // raw value, so with 12 items a tap for 30 clicks item 6.
        grid.performItemClick(null, position % grid.getCount(), position);
        // Idling lets the sticker the click adds, or the toast it raises, appear before the caller
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void thirtyStickersFitAndTheThirtyFirstIsRefused() {
        StickerEditorActivity editor = open(null).get();
        FrameLayout container = editor.getStickerContainer();
        // Children present before any tap are counted here, so only the added stickers are
        // measured.
        int before = container.getChildCount();
        // The watermark is in the list too and does not count.
        for (int i = 0; i < 30; i++) {
            tapSticker(editor, i);
        }
        assertEquals(before + 30, container.getChildCount());
        assertNull(ShadowToast.getLatestToast());

        // The thirty-first tap is refused: the child count stays the same and the limit toast
        // names 30.
        tapSticker(editor, 0);
        assertEquals(before + 30, container.getChildCount());
        assertEquals(editor.getString(R.string.sticker_add_exceed, 30), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The save completes off the main thread, so this loop sleeps in real time and idles the main
     * looper to run what the save posts back. It stops at the first started activity, at any
     * toast, or after 200 rounds of 50 ms (about 10 s). A toast or a timeout gives null.
     */
    private static Intent saveAndWaitForShare(StickerEditorActivity editor) throws InterruptedException {
        editor.findViewById(R.id.save).performClick();
        Intent share = null;
        for (int i = 0; i < 200 && share == null && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            share = shadowOf(editor).getNextStartedActivity();
        }
        return share;
    }

    @Test
    public void saveWithoutRoomTellsSoAndWritesNothing() throws Exception {
        // Robolectric reports no free storage until told otherwise
        StickerEditorActivity editor = open(null).get();
        // No share screen opens, because the save stops at the storage toast.
        assertNull(saveAndWaitForShare(editor));
        assertTrue(ShadowToast.showedToast(editor.getString(R.string.save_errror_storage_limited)));
        // Nothing ending in .jpg is in the files folder, so the refused save left no partial file
        // behind.
        assertEquals(0, AppConfig.FILES_DIR.listFiles((dir, name) -> name.endsWith(".jpg")).length);
        // The failed save closes its progress dialog and gives the button back.
        for (int i = 0; i < 100 && !editor.findViewById(R.id.save).isEnabled(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(editor.findViewById(R.id.save).isEnabled());
        assertFalse(editor.progressDialog.isShowing());
    }

    @Test
    public void saveWritesJpegCopiesItToPicturesAndSharesTheCopy_homeResultFinishes() throws Exception {
        StickerEditorActivity editor = open(null).get();
        tapSticker(editor, 0);
        // Registered after the tap and before the save: 2^20 blocks with half of them free and
        // available, so the storage check passes.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        Intent share = saveAndWaitForShare(editor);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNotNull("share screen not opened", share);

        // With no requested name the save is named with the PCOLLAGE_ prefix, and exactly one such
        // file must exist.
        File[] saved = AppConfig.FILES_DIR.listFiles((dir, name) -> name.startsWith("PCOLLAGE_") && name.endsWith(".jpg"));
        assertEquals(1, saved.length);
        File copy = new File(Environment.getExternalStorageDirectory(), "Pictures/SnappyPhotoEditor/" + saved[0].getName());
        assertTrue(copy.isFile());
        // Equal lengths show that the Pictures file is a copy of the saved one.
        assertEquals(saved[0].length(), copy.length());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(copy.getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        // The 400×300 photo comes out with its longer side at 1920, so the save does not keep the
        // source's size.
        assertEquals(1920, Math.max(options.outWidth, options.outHeight));

        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share screen gets the path of the Pictures copy, not of the file in FILES_DIR.
        assertEquals(copy.getPath(), new File(share.getStringExtra("EXTRA_BPE_PIC_PATH")).getPath());

        // Home on the share screen answers 102: the editor closes.
        shadowOf(editor).receiveResult(share, 102, null);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void saveUnderATakenNameSharesTheNewPicture() throws Exception {
        // With this extra, the save uses the given name instead of a PCOLLAGE_ one.
        intent.putExtra("request_save_filename", "Card");
        // An older picture saved under that name, with its copy in Pictures.
        Path older = new File(intent.getStringExtra("ThePicReturnId")).toPath();
        Files.copy(older, new File(AppConfig.FILES_DIR, "Card.jpg").toPath());
        // Files.copy creates no folders, so Pictures is made first. It also fails when the target
        // exists, so both copies rely on empty folders.
        AppConfig.PICTURES_DIR.mkdirs();
        Files.copy(older, new File(AppConfig.PICTURES_DIR, "Card.jpg").toPath());
        StickerEditorActivity editor = open(null).get();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        Intent share = saveAndWaitForShare(editor);

        // Because Card.jpg is taken, the save is expected under Card(2).jpg.
        File saved = new File(AppConfig.FILES_DIR, "Card(2).jpg");
        File shared = new File(share.getStringExtra("EXTRA_BPE_PIC_PATH"));
        assertEquals(new File(AppConfig.PICTURES_DIR, "Card(2).jpg").getPath(), shared.getPath());
        // The older Card.jpg is the 400×300 source, so matching lengths show that the share points
        // at the new save.
        assertEquals(saved.length(), shared.length());
    }

    @Test
    public void recreatedEditorShowsItsStickersWhereTheyStoodButDropsOneWhoseAssetIsGone() {
        ActivityController<StickerEditorActivity> first = open(null);
        tapSticker(first.get(), 0);
        tapSticker(first.get(), 1);
        ArrayList<TextStyle> infos = first.get().getStickerInfoList();
        // The two taps add the last two entries of the list, the first tap's entry before the
        // second's.
        int keptId = infos.get(infos.size() - 2).id;
        int goneId = infos.get(infos.size() - 1).id;
        // drag the first sticker by (50, 30)
        View kept = first.get().getStickerContainer().findViewById(keptId);
        // The touches go straight to the sticker view; moving from (10, 10) to (60, 40) shifts it
        // by 50 and 30.
        kept.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        kept.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        kept.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 60, 40, 0));
        // The index is taken before saving, because the saved state keys each sticker's asset by
        // its list position, as in imagePath[i].
        int gone = first.get().indexOfId(goneId);
        Bundle state = new Bundle();
        first.saveInstanceState(state);
        first.pause().stop().destroy();
        // The second sticker's asset went away (an update dropped it) before the editor came back.
        state.putString("imagePath[" + gone + "]", "sticker_love/removed.png");

        StickerEditorActivity editor = open(state).get();
        FrameLayout container = editor.getStickerContainer();
        View restored = container.findViewById(keptId);
        assertNotNull(restored);
        assertEquals(50f, restored.getTranslationX(), 0.01f);
        assertEquals(30f, restored.getTranslationY(), 0.01f);
        // 880001 is a fixed view id that the restored editor must hold as well.
        assertNotNull(container.findViewById(880001));
        assertNull(container.findViewById(goneId));
        // The dropped sticker leaves the info list too, not only the container.
        assertEquals(-1, editor.indexOfId(goneId));
    }
}
