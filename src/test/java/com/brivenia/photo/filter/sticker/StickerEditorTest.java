/*
 * Exercises the sticker editor with real native graphics: before each test a 400 by 300 flat green
 * JPEG is written to the cache and passed to the editor through an intent extra. Helpers open the
 * first sticker tab and add its first sticker, build single-finger and two-finger touch streams on
 * the sticker container, and compare colours with a tolerance for JPEG loss. The tests check that
 * the photo is fitted to the container width, that dragging, scaling and turning change both the
 * sticker view and its TextStyle record, that the composed picture puts the sticker where it
 * stands, and that a recreated editor restores stickers and the photo matrix.
 */
package com.brivenia.photo.filter.sticker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.brivenia.photo.filter.sticker.activity.StickerEditorActivity;
import com.seldenix.apps.StickerView;
import com.seldenix.apps.TextStyle;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * NATIVE graphics mode makes bitmaps, JPEG coding and pixel reads real, which the colour checks on
 * the composed picture depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerEditorTest {
    /**
     * A flat colour survives JPEG compression almost unchanged, so any photo pixel can be compared
     * with it through assertColorNear.
     */
    private static final int PHOTO_COLOR = Color.rgb(0, 160, 0);
    private Intent intent;

    @Before
    public void writePhoto() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File photo = new File(app.getCacheDir(), "MyPhoto20260101_120000.jpg");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(PHOTO_COLOR);
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        // The editor takes the photo path from this extra key; @Before rebuilds the intent for
        // every test, and all of them open the same file.
        intent = new Intent(app, StickerEditorActivity.class).putExtra("ThePicReturnId", photo.getPath());
    }

    private static void idle() {
        // Runs every task already queued on the main looper, so posted layout and adapter work
        // finishes before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the first tab, taps its first sticker and returns the new sticker's view. */
    private static StickerView addFirstSticker(StickerEditorActivity editor) {
        // Clicking the view that holds tab 0's custom view selects that tab; the pager must then
        // be visible.
        TabLayout tabs = (TabLayout) editor.findViewById(R.id.tablayout);
        ((View) tabs.getTabAt(0).getCustomView().getParent()).performClick();
        idle();
        ViewPager pager = (ViewPager) editor.findViewById(R.id.viewpager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        GridView grid = (GridView) pager.getChildAt(0).findViewById(R.id.gvStickers);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        idle();
        // The newest record is the last in the list, and its image path must equal the grid's
        // first item, which ties the tap to the sticker it added.
        TextStyle info = editor.getStickerInfoList().get(editor.getStickerInfoList().size() - 1);
        assertEquals(grid.getAdapter().getItem(0), info.imagePath);
        return (StickerView) editor.getStickerContainer().findViewById(info.id);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Two fingers 20 px apart about (x, y); the second goes from right of the first to 40 px below it. */
    private static void spreadAndTurn(View container, float x, float y) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[0].id = 0;
        ids[1].id = 1;
        MotionEvent.PointerCoords a = new MotionEvent.PointerCoords();
        MotionEvent.PointerCoords b = new MotionEvent.PointerCoords();
        a.x = x - 10;
        a.y = y;
        b.x = x + 10;
        b.y = y;
        long now = SystemClock.uptimeMillis();
        touch(container, MotionEvent.ACTION_DOWN, a.x, a.y);
        // The pointer index 1 shifted into the action marks the second finger as the one going
        // down, and the pointer count of 2 carries both fingers' coordinates.
        container.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, ids, new MotionEvent.PointerCoords[]{a, b}, 0, 0, 1, 1, 0, 0, 0, 0));
        // The second finger moves from (x+10, y) to (x-10, y+40): the vector from the first finger
        // goes from (20, 0) to (0, 40), so its length doubles from 20 to 40 and it turns from
        // pointing right to pointing down, which the tests read as scale 2 and rotation 90.
        b.x = a.x;
        b.y = y + 40;
        container.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE,
                2, ids, new MotionEvent.PointerCoords[]{a, b}, 0, 0, 1, 1, 0, 0, 0, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, ids, new MotionEvent.PointerCoords[]{a, b}, 0, 0, 1, 1, 0, 0, 0, 0));
        touch(container, MotionEvent.ACTION_UP, a.x, a.y);
    }

    private static void assertColorNear(int expected, int actual) {
        // Each channel may differ by less than 24, which absorbs JPEG and scaling drift; the
        // actual colour in hex is the failure message.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 24
                && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24);
    }

    @Test
    public void editorShowsPhotoListsAssetStickersAddsDragsAndDrawsThem_backFinishes() throws Exception {
        StickerEditorActivity editor = Robolectric.buildActivity(StickerEditorActivity.class, intent).setup().get();
        idle();
        FrameLayout container = editor.getStickerContainer();
        // the cropped photo, fitted into the container, with the watermark on it
        assertEquals(400, editor.editorImageView.getDrawable().getIntrinsicWidth());
        float[] fit = new float[9];
        editor.editorImageView.getImageMatrix().getValues(fit);
        // Matrix entry 0 is the x scale, and container width over 400 means the photo is fitted to
        // the width; for a 1080 px container that is 2.7.
        assertEquals(container.getWidth() / 400f, fit[0], 0.001f);
        // 880001 is the id the watermark view carries, and the tests look it up by this fixed id.
        assertTrue(container.findViewById(880001) instanceof StickerView);

        // each tab's grid lists the files of its asset folder
        String[] folders = editor.getResources().getStringArray(R.array.sticker_folders);
        ViewPager pager = (ViewPager) editor.findViewById(R.id.viewpager);
        assertEquals(folders.length, pager.getAdapter().getCount());
        StickerView sticker = addFirstSticker(editor);
        GridView grid = (GridView) pager.getChildAt(0).findViewById(R.id.gvStickers);
        // The adapter count must equal the asset folder's file count, so every file becomes one
        // cell.
        assertEquals(editor.getAssets().list(folders[0]).length, grid.getAdapter().getCount());

        // a finger on the sticker selects it and drags it; the record follows
        float cx = container.getWidth() / 2f;
        float cy = container.getHeight() / 2f;
        // The drag starts at the container centre, which the new sticker covers, and moves 50
        // right and 30 down in total, so the translation ends at (50, 30).
        touch(container, MotionEvent.ACTION_DOWN, cx, cy);
        touch(container, MotionEvent.ACTION_MOVE, cx + 30, cy + 10);
        touch(container, MotionEvent.ACTION_MOVE, cx + 50, cy + 30);
        touch(container, MotionEvent.ACTION_UP, cx + 50, cy + 30);
        idle();
        assertTrue(sticker.isSelected());
        assertFalse(container.findViewById(880001).isSelected());
        assertEquals(50f, sticker.getTranslationX(), 0.01f);
        assertEquals(30f, sticker.getTranslationY(), 0.01f);
        TextStyle info = editor.getStickerInfoList().get(editor.indexOfId(sticker.getId()));
        assertEquals(50f, info.offsetX, 0.01f);
        assertEquals(30f, info.offsetY, 0.01f);

        // the picture for saving: the photo at the long edge asked for, the sticker where it stands
        Bitmap picture = editor.loadBitmap(800);
        // Container coordinates map to picture pixels by this factor, because the photo spans the
        // container width.
        float scale = 800f / container.getWidth();
        assertEquals(800, picture.getWidth());
        assertEquals(600, picture.getHeight());
        // Matrix entry 5 is the y translation, the photo's top inside the container, which is
        // subtracted so container rows line up with picture rows.
        float photoTop = fit[5];
        assertColorNear(PHOTO_COLOR, picture.getPixel(5, 5));
        Bitmap asset = BitmapFactory.decodeStream(editor.getAssets().open(info.imagePath));
        int stickerColor = asset.getPixel(asset.getWidth() / 2, asset.getHeight() / 2);
        // The sticker's centre ended at (cx+50, cy+30); for a 1080 px container the scale is
        // 800/1080, about 0.74, so the pixel sampled there must show the asset's centre colour.
        assertColorNear(stickerColor, picture.getPixel(Math.round((cx + 50) * scale), Math.round((cy + 30 - photoTop) * scale)));

        editor.findViewById(R.id.back).performClick();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void twoFingersScaleAndTurnSticker() {
        StickerEditorActivity editor = Robolectric.buildActivity(StickerEditorActivity.class, intent).setup().get();
        idle();
        StickerView sticker = addFirstSticker(editor);
        FrameLayout container = editor.getStickerContainer();
        float cx = container.getWidth() / 2f;
        float cy = container.getHeight() / 2f;
        spreadAndTurn(container, cx, cy);
        assertEquals(2f, sticker.getScaleX(), 0.01f);
        assertEquals(2f, sticker.getScaleY(), 0.01f);
        assertEquals(90f, sticker.getRotation(), 0.01f);
        TextStyle info = editor.getStickerInfoList().get(editor.indexOfId(sticker.getId()));
        assertEquals(2f, info.scaleX, 0.01f);
        // The record holds the same scale and rotation as the view, so the stored state matches
        // what the gesture produced.
        assertEquals(90f, info.rotation, 0.01f);
    }

    @Test
    public void recreatedEditorPutsStickersBackWhereTheyStoodAndRestoresPhotoMatrix() {
        ActivityController<StickerEditorActivity> controller =
                Robolectric.buildActivity(StickerEditorActivity.class, intent).setup();
        idle();
        StickerEditorActivity editor = controller.get();
        StickerView sticker = addFirstSticker(editor);
        int id = sticker.getId();
        FrameLayout container = editor.getStickerContainer();
        float cx = container.getWidth() / 2f;
        float cy = container.getHeight() / 2f;
        touch(container, MotionEvent.ACTION_DOWN, cx, cy);
        // The drag moves 40 left and 25 down, so the restored translation must read (-40, 25).
        touch(container, MotionEvent.ACTION_MOVE, cx - 40, cy + 25);
        touch(container, MotionEvent.ACTION_UP, cx - 40, cy + 25);
        float[] matrix = new float[9];
        editor.editorImageView.getImageMatrix().getValues(matrix);

        // recreate() destroys this activity and builds a new instance from its saved state, so
        // only what the editor saved comes back.
        controller.recreate();
        idle();
        StickerEditorActivity again = controller.get();
        assertTrue(again != editor);
        StickerView restored = (StickerView) again.getStickerContainer().findViewById(id);
        assertEquals(-40f, restored.getTranslationX(), 0.01f);
        assertEquals(25f, restored.getTranslationY(), 0.01f);
        // it still follows a finger and is spread and turned by two; the watermark stays fixed
        FrameLayout againContainer = again.getStickerContainer();
        // The second drag starts on the restored sticker's new spot and moves 20 right and 10
        // down, which gives (-20, 35).
        touch(againContainer, MotionEvent.ACTION_DOWN, cx - 40, cy + 25);
        touch(againContainer, MotionEvent.ACTION_MOVE, cx - 20, cy + 35);
        touch(againContainer, MotionEvent.ACTION_UP, cx - 20, cy + 35);
        assertEquals(-20f, restored.getTranslationX(), 0.01f);
        assertEquals(35f, restored.getTranslationY(), 0.01f);
        spreadAndTurn(againContainer, cx - 20, cy + 35);
        assertEquals(2f, restored.getScaleX(), 0.01f);
        assertEquals(90f, restored.getRotation(), 0.01f);
        View watermark = againContainer.findViewById(880001);
        float watermarkX = watermark.getTranslationX();
        float watermarkY = watermark.getTranslationY();
        // These coordinates are local to the watermark, since the events go to it directly; it
        // becomes selected, but its translation must not change.
        touch(watermark, MotionEvent.ACTION_DOWN, 5, 5);
        touch(watermark, MotionEvent.ACTION_MOVE, 35, 25);
        touch(watermark, MotionEvent.ACTION_UP, 35, 25);
        assertTrue(watermark.isSelected());
        assertEquals(watermarkX, watermark.getTranslationX(), 0.01f);
        assertEquals(watermarkY, watermark.getTranslationY(), 0.01f);
        // the photo, the sticker and the watermark, each once
        assertEquals(3, again.getStickerContainer().getChildCount());
        float[] restoredMatrix = new float[9];
        again.editorImageView.getImageMatrix().getValues(restoredMatrix);
        assertArrayEquals(matrix, restoredMatrix, 0.001f);
    }
}
