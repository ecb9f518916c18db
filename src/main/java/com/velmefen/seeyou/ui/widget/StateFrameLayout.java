package com.velmefen.seeyou.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A {@link FrameLayout} that switches the animation based on the view's state. This behaviour is
 * defined by a {@link StateListAnimator}.
 */
public class StateFrameLayout extends FrameLayout {

    /**
     * Set in onAttachedToWindow and onDetachedFromWindow and returned by the isAttachedToWindow
     * override below.
     */
    private boolean attachedToWindow;

    private StateListAnimator stateListAnimator;

    public StateFrameLayout(Context context) {
        super(context);
    }

    public StateFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StateFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StateFrameLayout(Context context, AttributeSet attrs, int defStyleAttr,
                            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Every drawable state change is forwarded. The animator decides whether the first
        // matching state set has changed.
        if (getStateAnimators() != null) {
            final int[] state = getDrawableState();
            getStateAnimators().updateState(state);
        }
    }

    /**
     * Returns the {@code StateListAnimator} used to animate the view's state.
     *
     * @see #setStateListAnimator
     */
    @Nullable
    public StateListAnimator getStateAnimators() {
        return this.stateListAnimator;
    }

    @Override
    public boolean isAttachedToWindow() {

        return this.attachedToWindow;
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        // Stops only an animation the animator itself started. The current state set stays
        // recorded, so the same state will not restart it.
        if (getStateAnimators() != null) {
            getStateAnimators().clearCurrentAnimation();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.attachedToWindow = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.attachedToWindow = false;
    }

    /**
     * Sets a {@code StateListAnimator} to be used to animate the view based on it's state change.
     *
     * @param stateListAnimator The animator to use.
     */
    public void setStateListAnimator(@Nullable StateListAnimator stateListAnimator) {
        // Setting the same animator again is a no-op.
        if (getStateAnimators() == stateListAnimator) {
            return;
        }

        if (getStateAnimators() != null) {
            // Detaching the old animator clears animations it left on this view.
            getStateAnimators().setView(null);
        }
        this.stateListAnimator = stateListAnimator;

        if (stateListAnimator != null) {
            stateListAnimator.setView(this);

            // When not yet attached, the new animator first runs on the next drawableStateChanged
            // instead.
            if (isAttachedToWindow()) {
                stateListAnimator.updateState(getDrawableState());
            }
        }
    }
}
