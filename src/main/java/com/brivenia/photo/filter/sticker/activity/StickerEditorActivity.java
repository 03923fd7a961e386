/*
 * Builds the sticker editing screen and exports its result. onCreate creates the sticker frame
 * through getStickerContainer, loads the photo into the frame's image view, and waits for the
 * first real layout to call placePhoto. placePhoto restores or fits the photo, then puts the
 * watermark on the photo's lower right. getPhotoRect gives the photo's bounds in the container,
 * and both the watermark placement and loadBitmap, which redraws the photo and visible stickers
 * into a new bitmap, rely on it. The container width saved in onSaveInstanceState lets
 * getScaleFactor rescale a restored matrix.
 */
package com.brivenia.photo.filter.sticker.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brivenia.photo.filter.sticker.R;
import com.brivenia.photo.filter.sticker.view.StickerEditorImageView;
import com.brivenia.photo.filter.sticker.view.StickerImageView;
import com.seldenix.apps.BitmapUtils;
import com.seldenix.apps.StickerFrameLayout;
import com.seldenix.apps.StickerHost;
import com.seldenix.apps.StickerView;

/**
 * The sticker editor: the cropped photo (intent extra ThePicReturnId) fitted into a
 * StickerFrameLayout, with the stickers and the watermark above it.
 */
public class StickerEditorActivity extends StickerHost {

    /**
     * Bundle key under which onSaveInstanceState stores the container width that getScaleFactor
     * divides by.
     */
    private static final String CONTAINER_WIDTH = "stickerContainerWidth";

    /**
     * Watermark width as a share of the photo's width on screen.
     */
    private static final float WATERMARK_RATIO = 0.3f;

    /**
     * Created once by getStickerContainer and null until then; placePhoto and getPhotoRect read it
     * without a null check, so they must run after onCreate.
     */
    private StickerFrameLayout stickerFrame;
    /**
     * Set on the first layout with a non-empty size, so placePhoto is posted once and not on every
     * later layout change.
     */
    private boolean photoPlaced = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStickerContainer looks up layout_container, so the activity's content view must
        // already be set when this runs.
        final StickerFrameLayout container = (StickerFrameLayout) getStickerContainer();
        editorImageView = (StickerEditorImageView) container.findViewById(R.id.image);
        // Without a photo id the image stays empty and no layout listener is added, so placePhoto
        // and the watermark never run.
        if (returnId == null || returnId.isEmpty()) {
            return;
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The photo is decoded against the screen's pixel size for display; loadBitmap decodes it
        // again at output size for the export.
        editorImageView.setImageBitmap(BitmapUtils.decodeSampledBitmap(this, returnId, dm.widthPixels, dm.heightPixels));
        editorImageView.setOnTouchListener(new StickerTouchListener());
        container.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (!photoPlaced && right > left && bottom > top) {
                    photoPlaced = true;
                    // Posting runs placePhoto after the current layout pass, when the container
                    // and image view have the final sizes that the fit and watermark maths read.
                    container.post(new Runnable() {
                        @Override
                        public void run() {
                            placePhoto();
                        }
                    });
                }
            }
        });
    }

    /**
     * Once the container has its size: the photo's saved matrix back, or the photo fitted, then
     * the watermark at the photo's lower right corner.
     */
    private void placePhoto() {
        if (editorImageView == null) {
            return;
        }
        // This is the first key saveState writes, present only when a matrix with at least one
        // action was saved. The replay is scaled by getScaleFactor: a matrix saved in a 1080 px
        // wide container and restored in a 720 px one is scaled by 0.667.
        if (savedState != null && savedState.containsKey("SAVE_MATRIX_ACTIONS0_0")) {
            editorImageView.restoreState(savedState, getScaleFactor());
        } else {
            stickerFrame.setupImageView();
        }
        RectF photo = getPhotoRect();
        // The mark is square by default. With a 200×100 watermark and a photo 1000 px wide, width
        // is 300 and height is 300 × 100 / 200 = 150.
        int width = Math.round(photo.width() * WATERMARK_RATIO);
        int height = width;
        Drawable mark = ContextCompat.getDrawable(this, R.drawable.watermark);
        if (mark != null && mark.getIntrinsicWidth() > 0 && mark.getIntrinsicHeight() > 0) {
            height = Math.round((float) width * mark.getIntrinsicHeight() / mark.getIntrinsicWidth());
        }
        // the watermark is centred in the container and moved by its translation
        int x = Math.round(photo.right - width / 2.0f - stickerFrame.getWidth() / 2.0f);
        int y = Math.round(photo.bottom - height / 2.0f - stickerFrame.getHeight() / 2.0f);
        addWatermark(width, height, x, y);
    }

    /**
     * The photo's bounds in the container.
     */
    private RectF getPhotoRect() {
        StickerEditorImageView photo = editorImageView;
        Drawable drawable = photo == null ? null : photo.getDrawable();
        // With no drawable the container's own bounds are returned, so the watermark is then sized
        // against the container.
        if (drawable == null) {
            return new RectF(0, 0, stickerFrame.getWidth(), stickerFrame.getHeight());
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        Matrix matrix = new Matrix(photo.getImageMatrix());
        // The image matrix maps drawable pixels into the view, and adding the view's left and top
        // moves the result into container coordinates. A 2000×1000 drawable scaled by 0.5 and
        // moved down 150, in a view at (0,0), gives (0, 150, 1000, 650).
        matrix.postTranslate(photo.getLeft(), photo.getTop());
        matrix.mapRect(rect);
        return rect;
    }

    @Override
    public FrameLayout getEditorLayout() {
        return (FrameLayout) findViewById(R.id.editor_layout);
    }

    @Override
    public FrameLayout getStickerContainer() {
        // Built lazily once. The photo view gets R.id.image so that onCreate's findViewById finds
        // it, and both views fill their parent.
        if (stickerFrame == null) {
            stickerFrame = new StickerFrameLayout(this);
            StickerEditorImageView photo = new StickerEditorImageView(this);
            photo.setId(R.id.image);
            stickerFrame.addView(photo, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            LinearLayout layoutContainer = (LinearLayout) findViewById(R.id.layout_container);
            layoutContainer.addView(stickerFrame, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return stickerFrame;
    }

    /**
     * Draws the photo at full resolution with the stickers over it, the photo's long edge
     * longEdge pixels.
     */
    @Override
    public Bitmap loadBitmap(int longEdge) {
        StickerEditorImageView photo = editorImageView;
        Drawable drawable = photo == null ? null : photo.getDrawable();
        // Returns null when there is no photo with a real size to draw.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        RectF rect = getPhotoRect();
        // Scales the photo's rect so its longer side becomes longEdge: a 1000×500 rect and
        // longEdge 2000 give scale 2 and a 2000×1000 output. Math.max(1, …) keeps createBitmap
        // from getting a zero size.
        float scale = longEdge / Math.max(rect.width(), rect.height());
        int width = Math.max(1, Math.round(rect.width() * scale));
        int height = Math.max(1, Math.round(rect.height() * scale));
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.scale(scale, scale);
        // After the scale, shifting by the rect's top-left puts the photo's corner at the origin.
        // Everything is then drawn in container coordinates, and anything outside the photo falls
        // off the bitmap.
        canvas.translate(-rect.left, -rect.top);

        canvas.save();
        // Repeats the view's own drawing transform, its position and then its image matrix, which
        // brings the canvas into drawable-pixel space.
        canvas.translate(photo.getLeft(), photo.getTop());
        canvas.concat(photo.getImageMatrix());
        Bitmap source = returnId == null ? null : BitmapUtils.decodeSampledBitmap(this, returnId, width, height);
        if (source != null) {
            // The fresh decode can differ in size from the displayed drawable, so it is scaled to
            // the drawable's intrinsic size and fills the same area with its own pixels. It is
            // recycled straight after drawing.
            canvas.scale((float) drawable.getIntrinsicWidth() / source.getWidth(),
                    (float) drawable.getIntrinsicHeight() / source.getHeight());
            canvas.drawBitmap(source, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
            source.recycle();
        } else {
            // Falls back to the displayed drawable when decoding gives nothing.
            drawable.draw(canvas);
        }
        canvas.restore();

        FrameLayout container = getStickerContainer();
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            // Only visible sticker views are exported; other children, such as the photo view, are
            // skipped.
            if (!(child instanceof StickerView) || child.getVisibility() != View.VISIBLE) {
                continue;
            }
            // the sticker's picture only, without the selection frame
            StickerImageView image = ((StickerView) child).getImageView();
            canvas.save();
            // Mirrors how the view hierarchy draws a child: first its offset, then its transform
            // (rotation, scale, translation), then the picture's offset inside the sticker.
            // StickerImageView's onDraw applies its flip here as well.
            canvas.translate(child.getLeft(), child.getTop());
            canvas.concat(child.getMatrix());
            canvas.translate(image.getLeft(), image.getTop());
            image.draw(canvas);
            canvas.restore();
        }
        return output;
    }

    /**
     * The container's width now over its width when the state was saved, 1 when either is
     * unknown.
     */
    @Override
    public float getScaleFactor() {
        // Saved 1080 and now 720 gives 0.667. A missing key or a frame not yet laid out gives 1,
        // which leaves a restored matrix unscaled.
        int savedWidth = savedState == null ? 0 : savedState.getInt(CONTAINER_WIDTH, 0);
        int width = stickerFrame == null ? 0 : stickerFrame.getWidth();
        if (savedWidth <= 0 || width <= 0) {
            return 1.0f;
        }
        return (float) width / savedWidth;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The width is stored only once the frame is laid out, so before that the key is absent
        // rather than 0.
        if (stickerFrame != null && stickerFrame.getWidth() > 0) {
            outState.putInt(CONTAINER_WIDTH, stickerFrame.getWidth());
        }
    }
}
