package com.velmefen.seeyou.ui.widget;

import android.support.annotation.Nullable;
import android.util.StateSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Runs an {@link Animation} on a view whenever the view's drawable state matches one of the
 * registered state sets. Each animation is registered together with a set of states (via an
 * integer array).
 */
public class StateListAnimator {

    /**
     * The view is held weakly so the animator does not keep it alive. getView returns null once it
     * is collected.
     */
    private WeakReference<View> viewRef = null;

    /**
     * Order matters: updateState uses the first matching set, so more specific sets must be added
     * before broader ones.
     */
    private final ArrayList<Tuple> tuples = new ArrayList<>();

    private Tuple currentTuple = null;

    private Animation currentAnimation = null;

    /**
     * Adds an {@link Animation Animation} to the state list animator. The
     * animation is associated with the set of given states. When the animator receives a call to
     * {@link #updateState(int[] state)}, the first registered state set that matches decides which
     * animation is run. Whenever a new animation is run, the one that was run previously is stopped.
     *
     * @param stateSet  An array of states. When this array is processed in updateState, it will
     *                  run the associated animation.
     * @param animation The animation to run when the corresponding state set is encountered.
     * @param listener  Optional listener that is notified of the animation's start, end and
     *                  repeat events.
     */
    public void addState(int[] stateSet,
                         Animation animation, final AnimationListener listener) {
        final Tuple tuple = new Tuple(stateSet, animation);
        // This replaces any listener already on the animation. The caller's listener is wrapped
        // and may be null.
        animation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clears the field only if no newer animation has replaced it since.
                if (StateListAnimator.this.currentAnimation == animation) {
                    StateListAnimator.this.currentAnimation = null;
                }
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (listener != null) {
                    listener.onAnimationRepeat(animation);
                }
            }
        });

        this.tuples.add(tuple);
    }

    Animation getCurrentAnimation() {
        return currentAnimation;
    }

    /**
     * Returns the view that had it's state set. Returns null if the view was not set or garbage
     * collected.
     */
    @Nullable
    View getView() {
        return this.viewRef == null ? null : this.viewRef.get();
    }

    ArrayList<Tuple> getTuples() {
        return tuples;
    }

    /**
     * Calls {@link View#clearAnimation()} but only if the animation was started by this animator.
     */
    public void clearCurrentAnimation() {
        // Unlike stopCurrentAnimation, this keeps currentAnimation and currentTuple set.
        if (this.currentAnimation != null) {
            final View view = getView();
            // Checks if we are the ones who started the current animation.
            if (view != null && view.getAnimation() == this.currentAnimation) {
                view.clearAnimation();
            }
        }
    }

    private void stopCurrentAnimation() {
        if (this.currentAnimation != null) {
            final View view = getView();
            // Checks if we are the ones who started the current animation.
            if (view != null && view.getAnimation() == this.currentAnimation) {
                view.clearAnimation();
            }
            // Cleared even when the view is gone or runs another animation.
            this.currentAnimation = null;
        }
    }

    private void releaseView() {
        final View view = getView();
        final int numTuples = tuples.size();

        // Clears any of this animator's animations still on the view, not just the current one.
        for (int i = 0; i < numTuples; i++) {
            final Animation animation = tuples.get(i).getAnimation();
            if (view.getAnimation() == animation) {
                view.clearAnimation();
            }
        }

        // Release the view so it can be garbage collected
        viewRef = null;
        this.currentTuple = null;
        this.currentAnimation = null;
    }

    /**
     * Updates the state of this animator. When the animation set associated with a given state set
     * is
     * found, it is played.
     *
     * @param state An array of states. The corresponding animation, if present, is played.
     */
    void updateState(int[] state) {
        // Find the first animation set with a matching state and play it.
        Tuple tuple = null;
        final int numTuples = tuples.size();
        for (int i = 0; i < numTuples; i++) {
            final Tuple t = tuples.get(i);
            // An empty state set matches every state, so it acts as a fallback only when added
            // last.
            if (StateSet.stateSetMatches(t.getStateSet(), state)) {
                tuple = t;
                break;
            }
        }

        // Nothing happens while the matching tuple stays the same. No match gives null, which
        // stops the current animation and starts none.
        if (tuple != currentTuple) {
            if (this.currentTuple != null) {
                stopCurrentAnimation();
            }
            this.currentTuple = tuple;
            final View view = viewRef.get();
            // If the view is not visible, the tuple is still recorded, so the animation will not
            // start until the matching tuple changes.
            if (tuple != null && view != null && view.getVisibility() == View.VISIBLE) {
                startTupleAnimation(tuple);
            }
        }

    }

    private void startTupleAnimation(final Tuple tuple) {
        this.currentAnimation = tuple.getAnimation();
        final View view = getView();
        if (view != null) {
            view.startAnimation(currentAnimation);
        }
    }

    /**
     * Attaches a view to this animator. The view must be attached before {@link
     * #updateState(int[])} is called so the state list animator knows on which view to run the
     * animations.
     *
     * @param view The view on which the animations are to be run.
     */
    void setView(@Nullable View view) {
        final View currentView = getView();
        if (currentView == view) {
            return;
        }
        if (currentView != null) {
            releaseView();
        }
        // setView(null) only releases the old view, leaving viewRef null.
        if (view != null) {
            viewRef = new WeakReference<>(view);
        }
    }

    /**
     * Defines a set of states and an {@link Animation Animation}. We need to keep this set
     * so we know when to play the given animation.
     */
    static class Tuple {

        /**
         * Kept as passed, not copied; later changes to the caller's array alter matching.
         */
        final int[] stateSet;
        final Animation animation;

        private Tuple(final int[] stateSet, final Animation animation) {
            this.stateSet = stateSet;
            this.animation = animation;
        }

        Animation getAnimation() {
            return animation;
        }

        int[] getStateSet() {
            return stateSet;
        }
    }

}
