// Stand-in for the simplecropview library's CropImageView (not served by Maven Central): shows a
// picture turned and scaled to fit, a crop frame of the chosen ratio centred on it, and crops it.
// Written from what CropImageActivity uses; the names are the ones it calls.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.seldenix.apps.CropAnimator;
import com.seldenix.apps.CroppedBitmapCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CropImageView extends ImageView {

    /** Frame ratios as width and height; 0, 0 takes the picture's own. */
    public enum CropMode {
        /**
         * Here FREE gives the same fixed frame as FIT_IMAGE, at the picture's own ratio; in the
         * library, FREE lets the user size the frame at will.
         */
        FREE(0, 0), FIT_IMAGE(0, 0), SQUARE(1, 1), CUSTOM(1, 1),
        RATIO_3_4(3, 4), RATIO_4_3(4, 3), RATIO_9_16(9, 16), RATIO_16_9(16, 9);

        final int ratioX;
        final int ratioY;

        CropMode(int ratioX, int ratioY) {
            this.ratioX = ratioX;
            this.ratioY = ratioY;
        }
    }

    /** Rotation steps; {@code value} is the step in degrees. */
    public enum RotateDegrees {
        ROTATE_90D(90);

        public final int value;

        RotateDegrees(int degrees) {
            value = degrees;
        }
    }

    /** Told when the crop has been written to the save URI {@link #saveUri}. */
    public interface SaveCallback {
        void onSaved(Uri uri);
    }

    /** View width and height as last laid out. */
    public int viewWidth;
    public int viewHeight;
    /** Picture angle in degrees and its scale on screen. */
    public float angle;
    public float scale = 1f;
    /** Whether rotation is animated, the animation length in ms, and whether one runs now. */
    public boolean animationEnabled = true;
    public int animationDurationMillis = 100;
    public boolean isAnimating;
    /** Where a crop is written (none when null), and who hears of the bitmap and of the save. */
    public Uri saveUri;
    public CroppedBitmapCallback cropCallback;
    public SaveCallback saveCallback;
    /** Set while a crop runs on {@link #executor}. */
    public boolean isCropping;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Matrix matrix = new Matrix();
    private final RectF frame = new RectF();
    private final Paint overlayPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap bitmap;
    private CropMode cropMode = CropMode.FREE;
    private int customX = 1;
    private int customY = 1;
    private CropAnimator animator;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        overlayPaint.setColor(0xAA000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public CropAnimator getAnimator() {
        if (animator == null) animator = new CropAnimator();
        return animator;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        angle = 0f;
        if (viewWidth > 0 && viewHeight > 0) {
            scale = calcScale(viewWidth, viewHeight, angle);
            placePicture(viewWidth, viewHeight);
        }
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        placePicture(viewWidth, viewHeight);
    }

    /** Sets the ratio CropMode.CUSTOM uses. */
    public void setCustomRatio(int ratioX, int ratioY) {
        // Only the ratio is stored here. The library's setCustomRatio also switches the mode to
        // CUSTOM, so with this stub setCropMode(CUSTOM) is needed before the ratio applies.
        customX = ratioX;
        customY = ratioY;
        placePicture(viewWidth, viewHeight);
    }

    /** The scale at which the picture turned by angle fits a view of that size. */
    public float calcScale(int viewWidth, int viewHeight, float angle) {
        if (bitmap == null || viewWidth <= 0 || viewHeight <= 0) return 1f;
        double rad = Math.toRadians(angle);
        float cos = (float) Math.abs(Math.cos(rad));
        float sin = (float) Math.abs(Math.sin(rad));
        float w = bitmap.getWidth() * cos + bitmap.getHeight() * sin;
        float h = bitmap.getWidth() * sin + bitmap.getHeight() * cos;
        return Math.min(viewWidth / w, viewHeight / h);
    }

    /** Places the picture at the centre with the current angle and scale, and sets the frame. */
    public void placePicture(int viewWidth, int viewHeight) {
        if (bitmap == null || viewWidth <= 0 || viewHeight <= 0) return;
        float cx = viewWidth / 2f;
        float cy = viewHeight / 2f;
        matrix.setTranslate(cx - bitmap.getWidth() / 2f, cy - bitmap.getHeight() / 2f);
        matrix.postScale(scale, scale, cx, cy);
        matrix.postRotate(angle, cx, cy);
        RectF picture = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(picture);
        float ratioX = cropMode == CropMode.CUSTOM ? customX : cropMode.ratioX;
        float ratioY = cropMode == CropMode.CUSTOM ? customY : cropMode.ratioY;
        float fw = picture.width();
        float fh = picture.height();
        if (ratioX > 0 && ratioY > 0) {
            // The largest rect of the ratio inside the picture.
            if (fw / fh > ratioX / ratioY) fw = fh * ratioX / ratioY;
            else fh = fw * ratioY / ratioX;
        }
        frame.set(picture.centerX() - fw / 2, picture.centerY() - fh / 2,
                picture.centerX() + fw / 2, picture.centerY() + fh / 2);
        invalidate();
    }

    /** A crop asked for while one runs is refused; the callback hears nothing. */
    public void refuseRequest(CroppedBitmapCallback callback) {
        if (callback != null) Log.w("CropImageView", "a crop is running; request dropped");
    }

    public void refuseRequest(SaveCallback callback) {
        if (callback != null) Log.w("CropImageView", "a crop is running; save dropped");
    }

    /** The part of the picture inside the frame, turned as shown, at the picture's own pixel size. */
    Bitmap cropBitmap() {
        float scale = this.scale;
        int width = Math.max(1, Math.round(frame.width() / scale));
        int height = Math.max(1, Math.round(frame.height() / scale));
        Bitmap cropped = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Matrix m = new Matrix(matrix);
        m.postTranslate(-frame.left, -frame.top);
        m.postScale(1f / scale, 1f / scale);
        new Canvas(cropped).drawBitmap(bitmap, m, bitmapPaint);
        return cropped;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        scale = calcScale(w, h, angle);
        placePicture(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws only the picture, the dimmed outside and the frame, with no handles or guide
        // lines. With no touch handling, the frame stays where placePicture set it, whereas the
        // library's frame can be dragged and resized.
        if (bitmap == null) return;
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        outside.addRect(frame, Path.Direction.CW);
        canvas.drawPath(outside, overlayPaint);
        canvas.drawRect(frame, framePaint);
    }
}
