/*
 * Robolectric tests of the path from the main screen through cropping to the sticker editor. The
 * gallery and camera buttons must open CropImageActivity with the picture path in
 * EXTRA_PRE_CHOOSE_PIC. Confirm must then write a JPEG and start StickerEditorActivity with that
 * file's path in ThePicReturnId. Every picture comes from jpeg(), whose red, blue and green
 * regions let assertColour tell where a crop, turn or mirror moved each part. Native graphics mode
 * gives real pixels, and the helpers idle the main looper because saving completes after the
 * click.
 */
package com.brivenia.photo.filter.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import com.brivenia.photo.filter.sticker.activity.BackActivity;
import com.brivenia.photo.filter.sticker.activity.CropImageActivity;
import com.brivenia.photo.filter.sticker.activity.StickerEditorActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The media store as the gallery's content URI reaches it: answers the DATA column asked for. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Set before each pick; static because Robolectric creates the provider instance itself.
         */
        static String path;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only a query for exactly the DATA column gets a row; any other projection gets an
            // empty cursor.
            if (projection.length == 1 && MediaStore.Images.Media.DATA.equals(projection[0])) cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void pickedAndCapturedPicturesOpenCropAndConfirmSavesCropForEditor() throws Exception {
        File picked = jpeg(tmp.newFile("picked.jpg"), 300, 100, 0);
        ActivityController<BackActivity> controller = Robolectric.buildActivity(BackActivity.class).setup();
        BackActivity back = controller.get();
        ShadowActivity main = shadowOf(back);

        MediaProvider.path = picked.getPath();
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        back.findViewById(R.id.gallery).performClick();
        Intent pick = main.getNextStartedActivity();
        // A content URI must be resolved to the file path through the provider's DATA column.
        main.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertCropScreen(main.getNextStartedActivity(), picked.getPath());
        // A URI that is just a file path must pass through as that path; the same pick intent is
        // answered a second time.
        main.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(picked.getPath())));
        assertCropScreen(main.getNextStartedActivity(), picked.getPath());

        back.findViewById(R.id.camera).performClick();
        Intent capture = main.getNextStartedActivity();
        File shot = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // Writes the picture to the path in EXTRA_OUTPUT before the result arrives, as a camera
        // app would.
        jpeg(shot, 300, 100, 0);
        // The system recreates the main screen while the camera app is in front.
        main = shadowOf(controller.recreate().get());
        // The result reaches the recreated activity, so the output path must survive recreation;
        // the result carries no data intent.
        main.receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = main.getNextStartedActivity();
        assertCropScreen(crop, shot.getPath());

        CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        activity.findViewById(R.id.layout11).performClick();
        Bitmap saved = confirm(activity);
        // 1:1 takes the middle 100 x 100 of the 300 x 100 picture: red, then blue, green on top.
        assertEquals(100, saved.getWidth());
        assertEquals(100, saved.getHeight());
        assertColour(Color.RED, saved.getPixel(25, 60));
        assertColour(Color.BLUE, saved.getPixel(75, 60));
        // The green band is 100 / 5 = 20 px tall, so y 8 lies inside it and y 60 lies below it.
        assertColour(Color.GREEN, saved.getPixel(50, 8));
        assertTrue(activity.isFinishing());
        // The crop view can still be drawn after the save.
        activity.findViewById(R.id.cropIvPic).draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void eachRatioSetsItsFrameAndHighlight() throws Exception {
        File picture = jpeg(tmp.newFile("ratio.jpg"), 288, 144, 0);
        int[] icons = {R.id.iv_custom, R.id.iv11, R.id.iv23, R.id.iv32, R.id.iv34, R.id.iv43, R.id.iv916, R.id.iv169, R.id.ivOri};
        int[] labels = {R.id.tv_custom, R.id.tv11, R.id.tv23, R.id.tv32, R.id.tv34, R.id.tv43, R.id.tv916, R.id.tv169, R.id.tvOri};
        int[] options = {R.id.layout_custom, R.id.layout11, R.id.layout23, R.id.layout32, R.id.layout34, R.id.layout43, R.id.layout916, R.id.layout169, R.id.layoutOri};
        // Expected widths of a full-height crop of the 288 x 144 picture, e.g. 2:3 gives 144 * 2 /
        // 3 = 96 and 16:9 gives 256. Custom and original keep all 288. The picture is 2:1, so
        // every ratio fits at full height and the height stays 144.
        int[] widths = {288, 144, 96, 216, 108, 192, 81, 256, 288};
        for (int i = 0; i < options.length; i++) {
            // A fresh activity each time, so no earlier choice carries over.
            CropImageActivity activity = start(picture);
            activity.findViewById(options[i]).performClick();
            for (int j = 0; j < icons.length; j++) {
                assertEquals(i == j, activity.findViewById(icons[j]).isSelected());
                // Only the chosen option's icon is selected and only its label takes the highlight
                // colour.
                assertEquals(i == j ? 0xFF2B4EFF : 0xFF6F6F6F, ((TextView) activity.findViewById(labels[j])).getCurrentTextColor());
            }
            Bitmap saved = confirm(activity);
            assertEquals("option " + i, widths[i], saved.getWidth());
            assertEquals("option " + i, 144, saved.getHeight());
        }
    }

    @Test
    public void exifTurnsPictureAndRotateAndMirrorActOnOutput() throws Exception {
        // Left red, right blue, green on top; the EXIF tag turns it a quarter clockwise.
        File picture = jpeg(tmp.newFile("exif.jpg"), 200, 100, ExifInterface.ORIENTATION_ROTATE_90);
        CropImageActivity activity = start(picture);
        activity.findViewById(R.id.layoutOri).performClick();
        activity.findViewById(R.id.layout_rotate).performClick();
        // Runs whatever the rotate press posted to the main looper within the next 500 ms before
        // mirroring.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        activity.findViewById(R.id.layout_mirror).performClick();
        // The mirror is shown by setting the crop view's scaleX to -1, and the saved file must be
        // mirrored as well.
        assertEquals(-1f, activity.findViewById(R.id.cropIvPic).getScaleX(), 0f);

        Bitmap saved = confirm(activity);
        // Turned twice: blue left, red right, green at the bottom; mirrored: red left, blue right.
        assertEquals(200, saved.getWidth());
        // The EXIF turn plus one rotate press make a half turn, so the picture is back to its 200
        // x 100 shape.
        assertEquals(100, saved.getHeight());
        assertColour(Color.RED, saved.getPixel(50, 40));
        assertColour(Color.BLUE, saved.getPixel(150, 40));
        // The 20 px green band now runs from y 80 to y 100, so y 92 lies inside it.
        assertColour(Color.GREEN, saved.getPixel(100, 92));
    }

    @Test
    public void cancelFinishesAndMissingCameraFileOpensNothing() throws Exception {
        CropImageActivity activity = start(jpeg(tmp.newFile("cancel.jpg"), 200, 100, 0));
        activity.findViewById(R.id.btnCancel).performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        BackActivity back = Robolectric.buildActivity(BackActivity.class).setup().get();
        back.findViewById(R.id.camera).performClick();
        ShadowActivity main = shadowOf(back);
        // The camera result arrives with no file at the output path, so no crop screen may open.
        main.receiveResult(main.getNextStartedActivity(), Activity.RESULT_OK, null);
        assertNull(main.getNextStartedActivity());

        // A crop that cannot be written opens no editor.
        ShadowEnvironment.setExternalStorageDirectory(tmp.newFile("not-a-folder").toPath().resolve("storage"));
        // External storage now lies under a plain file, so no folder can be created there and the
        // save must fail.
        activity = start(jpeg(tmp.newFile("unwritable.jpg"), 200, 100, 0));
        activity.findViewById(R.id.btnConfirm).performClick();
        // Waits up to 1000 x 10 ms = 10 s for the failed save to finish the screen.
        for (int i = 0; i < 1000 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The failure shows the save_failed toast instead of opening an editor.
        assertEquals(activity.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
    }

    private static void assertCropScreen(Intent intent, String path) {
        assertEquals(CropImageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(path, intent.getStringExtra("EXTRA_PRE_CHOOSE_PIC"));
    }

    private static CropImageActivity start(File picture) {
        Intent intent = new Intent().putExtra("EXTRA_PRE_CHOOSE_PIC", picture.getPath());
        CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        // Runs the work the screen posted to the main looper during setup.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Presses Confirm, waits for the editor to be opened and reads back the file it is given. */
    private static Bitmap confirm(CropImageActivity activity) throws InterruptedException {
        activity.findViewById(R.id.btnConfirm).performClick();
        Intent editor = null;
        // Real sleeps between idles give work done off the main thread time to post back. If no
        // editor has started after about 10 s, the next line throws.
        for (int i = 0; i < 1000 && editor == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            editor = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(StickerEditorActivity.class.getName(), editor.getComponent().getClassName());
        File saved = new File(editor.getStringExtra("ThePicReturnId"));
        // The saved name must be MyPhoto, eight digits, an underscore, six digits and .jpg.
        assertTrue(saved.getName(), saved.getName().matches("MyPhoto\\d{8}_\\d{6}\\.jpg"));
        return BitmapFactory.decodeFile(saved.getPath());
    }

    private static File jpeg(File file, int width, int height, int orientation) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        // Because green is drawn last, it covers the top fifth of both halves, leaving three
        // distinct regions.
        canvas.drawRect(0, 0, width / 2f, height, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(width / 2f, 0, width, height, paint);
        paint.setColor(Color.GREEN);
        canvas.drawRect(0, 0, width, height / 5f, paint);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The orientation tag is added after compressing and only when one is given, so 0 leaves
        // the file without it.
        if (orientation != 0) {
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exif.saveAttributes();
        }
        return file;
    }

    private static void assertColour(int expected, int pixel) {
        String got = Integer.toHexString(pixel);
        // Each channel may differ by up to 59 to allow for JPEG loss and blending at region edges,
        // e.g. red read as FA0805 still passes.
        assertTrue(got, Math.abs(Color.red(expected) - Color.red(pixel)) < 60);
        assertTrue(got, Math.abs(Color.green(expected) - Color.green(pixel)) < 60);
        assertTrue(got, Math.abs(Color.blue(expected) - Color.blue(pixel)) < 60);
    }
}
