/*
 * Each gesture is read in the parent's coordinates and changes the view's own translation, scale
 * and rotation; the inner image is never moved separately. The mode field carries drag or pinch
 * state from one event to the next. A pinch's starting state is saved, so scale and angle are
 * computed from it rather than added up step by step. The context must be a StickerHost.
 */
package com.seldenix.apps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.brivenia.photo.filter.sticker.view.StickerImageView;

/**
 * One sticker on the photo: a StickerImageView in a RelativeLayout. A touch selects it; a movable
 * one follows one finger, an editable one is scaled and turned by two. The end of each gesture is
 * written into the host's sticker records.
 */
public final class StickerView extends RelativeLayout {

    /**
     * Width of a new sticker as a share of the screen width.
     */
    public static float widthRatio = 0.3f;

    private final boolean movable;
    private final boolean editable;
    private final StickerImageView imageView;
    private final Paint framePaint = new Paint();

    // 0 none, 1 drag, 2 scale and turn
    private int mode = 0;
    /**
     * The last touch point in parent coordinates, used to compute each drag step.
     */
    private float lastX;
    private float lastY;
    /**
     * The vector from finger 0 to finger 1, its length, and the view's scale and rotation when the
     * pinch began.
     */
    private final VectorPointF startVector = new VectorPointF();
    private float startDistance;
    private float startScale;
    private float startRotation;

    public StickerView(Context context, boolean movable, boolean editable) {
        super(context);
        this.movable = movable;
        this.editable = editable;
        imageView = new StickerImageView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(imageView, params);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(0xFF2B4EFF);
        // A 2 dp stroke converted to pixels, e.g. 4 px at density 2.
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public StickerImageView getImageView() {
        return imageView;
    }

    public boolean isMovable() {
        return movable;
    }

    public boolean isEditable() {
        return editable;
    }

    /**
     * Lays out and redraws the sticker layer after stickers were added or removed.
     */
    public static void refreshLayer(FrameLayout container) {
        container.requestLayout();
        container.invalidate();
    }

    /**
     * Puts this (selected) sticker into the host's sticker container.
     */
    public void attachTo(StickerHost host, FrameLayout container) {
        // A view can have only one parent, so it is first removed from any other FrameLayout; if
        // it is already in this container it stays where it is.
        if (getParent() != container) {
            if (getParent() instanceof FrameLayout) {
                ((FrameLayout) getParent()).removeView(this);
            }
            container.addView(this);
        }
        setSelected(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        StickerHost host = (StickerHost) getContext();
        // work in the container's coordinates, which do not move with the sticker
        MotionEvent ev = MotionEvent.obtain(event);
        // The view's matrix and then its left and top map the point into parent coordinates, which
        // stay still while the translation changes. View-local points would shift under the finger
        // with every move.
        ev.transform(getMatrix());
        ev.offsetLocation(getLeft(), getTop());
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                host.getStickerManager().setSelectedSticker(getId(), true);
                lastX = ev.getX();
                lastY = ev.getY();
                mode = 1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch, and only on an editable sticker; a third
                // finger changes nothing.
                if (editable && ev.getPointerCount() == 2) {
                    startVector.set(ev.getX(1) - ev.getX(0), ev.getY(1) - ev.getY(0));
                    startDistance = startVector.length();
                    startScale = getScaleX();
                    startRotation = getRotation();
                    mode = 2;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == 1 && movable) {
                    // Adds the finger's step to the translation, e.g. a move from (100,50) to
                    // (110,45) shifts the view 10 right and 5 up.
                    setTranslationX(getTranslationX() + ev.getX() - lastX);
                    setTranslationY(getTranslationY() + ev.getY() - lastY);
                    lastX = ev.getX();
                    lastY = ev.getY();
                } else if (mode == 2 && ev.getPointerCount() >= 2 && startDistance > 0) {
                    VectorPointF from = new VectorPointF();
                    from.set(startVector);
                    VectorPointF to = new VectorPointF();
                    to.set(ev.getX(1) - ev.getX(0), ev.getY(1) - ev.getY(0));
                    // Scale follows the ratio of the current finger distance to the starting one,
                    // e.g. start scale 1 with distance 100 then 150 gives 1.5. The check
                    // startDistance > 0 above prevents division by zero.
                    float scale = startScale * to.length() / startDistance;
                    setScaleX(scale);
                    setScaleY(scale);
                    setRotation(startRotation + VectorPointF.angleBetween(from, to));
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == 2) {
                    // the finger left on the sticker goes on dragging it
                    int stays = ev.getActionIndex() == 0 ? 1 : 0;
                    // Resetting the last point to the remaining finger stops the next drag step
                    // from jumping; a sticker that is not movable still stays put.
                    lastX = ev.getX(stays);
                    lastY = ev.getY(stays);
                    mode = 1;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = 0;
                // The sticker's state is saved into the host's list once per gesture, not on every
                // move.
                StickerLayerManager.updateStickerInfo(this, host.getStickerInfoList(), host.indexOfId(getId()));
                break;
            default:
                break;
        }
        ev.recycle();
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (isSelected()) {
            // Insetting by half the stroke keeps the whole stroke inside the view's bounds, where
            // it would not be clipped.
            float inset = framePaint.getStrokeWidth() / 2;
            canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, framePaint);
        }
    }
}
