/*
 * A single reusable ValueAnimator drives every run. One listener field receives its start, update
 * and end callbacks, and each callback is skipped while no listener is set. Updates carry the
 * decelerated fraction, so the steps are larger early and smaller near the end.
 */
package com.seldenix.apps;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

/**
 * Runs a fraction from 0 to 1 over a given duration and reports start, each step and end to one
 * listener. Cancelling ends the run, so the listener still gets its end call.
 */
public final class CropAnimator {
    public interface Listener {
        void onAnimationStarted();

        void onAnimationUpdated(float fraction);

        void onAnimationFinished();
    }

    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private Listener listener;

    public CropAnimator() {
        animator.setInterpolator(new DecelerateInterpolator());
        // getAnimatedFraction is the interpolated fraction, rising from 0 to 1 along the
        // decelerate curve.
        animator.addUpdateListener(animation -> {
            if (listener != null) listener.onAnimationUpdated(animation.getAnimatedFraction());
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) listener.onAnimationStarted();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // ValueAnimator calls onAnimationEnd after a cancel as well, which is what gives a
                // cancelled run its finish call.
                if (listener != null) listener.onAnimationFinished();
            }
        });
    }

    /**
     * Callers add a fresh listener before each run, so the new one replaces the last: a finished
     * run's listener never hears the next run.
     */
    public void addAnimatorListener(Listener listener) {
        this.listener = listener;
    }

    public void startAnimation(long duration) {
        // The duration is set anew on each run because the same animator is reused.
        animator.setDuration(duration);
        animator.start();
    }

    public void cancelAnimation() {
        animator.cancel();
    }
}
