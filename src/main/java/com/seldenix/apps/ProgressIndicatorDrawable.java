/*
 * Draws an open 270° arc and, while running, turns it by posting itself as a Runnable through the
 * drawable's callback every 16 ms. start schedules the first tick, and each run advances the
 * angle, invalidates, and reschedules while running. stop cancels the pending tick. With no
 * callback attached, scheduling does nothing and the ring stays still.
 */
package com.seldenix.apps;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * The loading spinner: a three-quarter ring that turns a full circle per second while running.
 */
public final class ProgressIndicatorDrawable extends Drawable implements Animatable, Runnable {
    private static final long FRAME_MS = 16;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private float angle;
    private boolean running;

    public ProgressIndicatorDrawable() {
        paint.setColor(0xFF2B4EFF);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void draw(Canvas canvas) {
        float size = Math.min(getBounds().width(), getBounds().height());
        // The stroke is a tenth of the smaller side, and the ring is inset by a full stroke so the
        // line stays inside the bounds. A 100×100 bounds gives a 10 px stroke on a square from 10
        // to 90.
        float stroke = size / 10f;
        paint.setStrokeWidth(stroke);
        ring.set(getBounds().exactCenterX() - size / 2 + stroke, getBounds().exactCenterY() - size / 2 + stroke,
                getBounds().exactCenterX() + size / 2 - stroke, getBounds().exactCenterY() + size / 2 - stroke);
        canvas.drawArc(ring, angle, 270f, false, paint);
    }

    @Override
    public void start() {
        // Prevents a second chain of ticks, which would double the speed.
        if (running) return;
        running = true;
        scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MS);
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(this);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        // Each tick adds 360 × 16 / 1000 = 5.76°, a fixed step whatever time actually passed. The
        // modulo keeps the angle below 360.
        angle = (angle + 360f * FRAME_MS / 1000f) % 360f;
        invalidateSelf();
        if (running) scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MS);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
