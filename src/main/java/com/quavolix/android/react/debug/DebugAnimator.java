/*
 * Pulses an activity's status bar color in a loop: startStatusBarAnimation switches the status
 * text color, then starts an endless reversing animator whose every update repaints the bar, and
 * stopStatusBarAnimation ends the loop and drops the animator.
 */
package com.quavolix.android.react.debug;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;

import com.oblatia.framework.ui.statusbar.StatusBarController;

public class DebugAnimator {

	private ValueAnimator animator;

	public void startStatusBarAnimation(final Activity activity) {
		StatusBarController.getInstance().setStatusTextColor(activity, true);
		animator = ValueAnimator.ofInt((int) 200f, (int) 255f);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int progress = (Integer) animation.getAnimatedValue();
				// Red stays 255 and blue 5 while green sweeps 200 to 255 and back; progress 200
				// gives rgb(255,200,5).
				int curColor = Color.rgb(255, progress, 5);
				StatusBarController.getInstance().applyStatusBarColor(activity, curColor);
			}
		});
		animator.setDuration(1500);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setRepeatMode(ValueAnimator.REVERSE);
		animator.start();
	}

	public void stopStatusBarAnimation() {
		if (animator != null) {
			// A zero repeat count lets the current pass end, and removing the listeners stops
			// further repaints at once.
			animator.setRepeatCount(0);
			animator.removeAllUpdateListeners();
			animator = null;
		}
	}
}
