// Stand-in for the simplecropview library's rotation step: turns the picture from one angle and
// scale to the next while the CropAnimator runs.
package com.isseiaoki.simplecropview;

import com.seldenix.apps.CropAnimator;

public class RotateAnimatorListener implements CropAnimator.Listener {
    private final CropImageView view;
    private final float startAngle;
    private final float angleDiff;
    private final float startScale;
    private final float scaleDiff;
    private final float endAngle;
    private final float endScale;

    public RotateAnimatorListener(CropImageView view, float startAngle, float angleDiff, float startScale,
                           float scaleDiff, float endAngle, float endScale) {
        this.view = view;
        this.startAngle = startAngle;
        this.angleDiff = angleDiff;
        this.startScale = startScale;
        this.scaleDiff = scaleDiff;
        this.endAngle = endAngle;
        this.endScale = endScale;
    }

    @Override
    public void onAnimationStarted() {
        view.isAnimating = true;
    }

    @Override
    public void onAnimationUpdated(float fraction) {
        view.angle = startAngle + angleDiff * fraction;
        view.scale = startScale + scaleDiff * fraction;
        view.placePicture(view.viewWidth, view.viewHeight);
    }

    @Override
    public void onAnimationFinished() {
        view.angle = endAngle % 360f;
        view.scale = endScale;
        view.isAnimating = false;
        view.placePicture(view.viewWidth, view.viewHeight);
    }
}
