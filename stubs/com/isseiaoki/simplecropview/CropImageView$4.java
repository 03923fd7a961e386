// Stand-in for the simplecropview library's rotation step (CropImageView$4): turns the picture
// from one angle and scale to the next while the CropAnimator runs.
package com.isseiaoki.simplecropview;

import com.seldenix.apps.CropAnimator;

public class CropImageView$4 implements CropAnimator.Listener {
    private final CropImageView view;
    private final float startAngle;
    private final float angleDiff;
    private final float startScale;
    private final float scaleDiff;
    private final float endAngle;
    private final float endScale;

    public CropImageView$4(CropImageView view, float startAngle, float angleDiff, float startScale,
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
        view.bobunannosit = true;
    }

    @Override
    public void onAnimationUpdated(float fraction) {
        view.annositbobun = startAngle + angleDiff * fraction;
        view.annositannosit = startScale + scaleDiff * fraction;
        view.annosit(view.annosit, view.annositannositannosit);
    }

    @Override
    public void onAnimationFinished() {
        view.annositbobun = endAngle % 360f;
        view.annositannosit = endScale;
        view.bobunannosit = false;
        view.annosit(view.annosit, view.annositannositannosit);
    }
}
