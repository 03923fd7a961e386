/*
 * Slides a container vertically over 300 ms, starting from its current translationY so that an
 * interrupted slide continues from where it stopped.
 */
package com.seldenix.apps;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public final class AnimationUtil {
	
	public static void animateTranslation(View container, View animatedView, boolean visible, Animator.AnimatorListener listener) {
		final int containerHeight = container.getHeight();
		// For example, a 200 px container and a 50 px animated view give 250. With visible=true
		// the container animates to 250, and with false it animates back to 0.
		final int targetTranslationY = containerHeight + animatedView.getHeight();
		int visibility = visible ? 1: 0;
		ObjectAnimator translationY = ObjectAnimator.ofFloat(container, "translationY", container.getTranslationY(), visibility * targetTranslationY);
		AnimatorSet animatorSetTranslationY = new AnimatorSet();
		animatorSetTranslationY.play(translationY);
		animatorSetTranslationY.setDuration(300).start();
		animatorSetTranslationY.addListener(listener);
	}
	
}
