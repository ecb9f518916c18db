package com.oblatia.framework.ui.views.animation;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

/**
 * Turns a round loading image about its centre: by a given angle while the user pulls
 * (rotate), without end while loading (startLoading), and shrinks it away when loading stops
 * (stopLoading), telling the listener when it is gone.
 */
public class CircleAnimation {

    /** One full turn while loading. */
    private static final long TURN_MILLIS = 800;

    private CircleAnimation() {
    }

    public static void rotate(View view, float fromDegrees, float toDegrees) {
        if (view == null) {
            return;
        }
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(0);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    public static void startLoading(View view, float fromDegrees) {
        if (view == null) {
            return;
        }
        RotateAnimation animation = new RotateAnimation(fromDegrees, fromDegrees + 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(TURN_MILLIS);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        view.startAnimation(animation);
    }

    public static void stopLoading(Context context, View view, Animation.AnimationListener listener) {
        if (view == null) {
            return;
        }
        view.clearAnimation();
        ScaleAnimation animation = new ScaleAnimation(1f, 0f, 1f, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(context.getResources().getInteger(android.R.integer.config_shortAnimTime));
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }
}
