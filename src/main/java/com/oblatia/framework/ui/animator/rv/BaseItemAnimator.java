/*
 * Holders move through four lists. animateRemove and animateAdd queue them as pending, and
 * runPendingAnimations moves them to the running lists and starts the subclass animations. A
 * running holder leaves its list only through a Default listener's onAnimationEnd or through
 * endAnimation; each exit reports that holder finished once, and the exit that empties the last
 * list reports that all animations are done. So animateAddImpl and animateRemoveImpl need one of
 * the Default listeners attached, or isRunning stays true until endAnimations.
 */
package com.oblatia.framework.ui.animator.rv;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * An item animator for the support RecyclerView whose subclasses say how an item enters
 * (preAnimateAddImpl puts it at its start, animateAddImpl brings it in) and how it leaves
 * (animateRemoveImpl). Removals run first, then the adds, after the removals' duration. Moves and
 * changes are not animated: their items are shown at once where the layout put them.
 */
public abstract class BaseItemAnimator extends SimpleItemAnimator {

    /**
     * Left for subclasses to apply; nothing here uses it.
     */
    protected Interpolator interpolator = new LinearInterpolator();

    /**
     * Queued by animateRemove and not started yet.
     */
    private final List<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> pendingAdds = new ArrayList<>();
    /**
     * Adds passed on by runPendingAnimations, including those still waiting out the removal delay.
     */
    private final List<RecyclerView.ViewHolder> addAnimations = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> removeAnimations = new ArrayList<>();

    protected abstract void animateAddImpl(RecyclerView.ViewHolder holder);

    protected abstract void animateRemoveImpl(RecyclerView.ViewHolder holder);

    /**
     * Runs when the add is queued, before any delay, so the item can sit in its start state
     * instead of showing at its final place while removals play.
     */
    protected void preAnimateAddImpl(RecyclerView.ViewHolder holder) {
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        // Any animation still running on this holder is finished and reported before the holder is
        // queued again.
        endAnimation(holder);
        pendingRemovals.add(holder);
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        preAnimateAddImpl(holder);
        pendingAdds.add(holder);
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        // Drops any leftover translation, fade or scale so the item shows where the layout put it.
        clear(holder.itemView);
        dispatchMoveFinished(holder);
        // False tells the RecyclerView that nothing was queued; the move has already been reported
        // finished.
        return false;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                                 int fromLeft, int fromTop, int toLeft, int toTop) {
        clear(oldHolder.itemView);
        dispatchChangeFinished(oldHolder, true);
        // When both holders are the same one, it is reported only once, as the old holder.
        if (newHolder != null && newHolder != oldHolder) {
            clear(newHolder.itemView);
            dispatchChangeFinished(newHolder, false);
        }
        return false;
    }

    @Override
    public void runPendingAnimations() {
        // Recorded before the list is cleared, because it decides whether the adds wait.
        boolean removals = !pendingRemovals.isEmpty();
        for (RecyclerView.ViewHolder holder : pendingRemovals) {
            removeAnimations.add(holder);
            animateRemoveImpl(holder);
        }
        pendingRemovals.clear();
        if (pendingAdds.isEmpty()) {
            return;
        }
        // Copied because later calls reuse pendingAdds before a delayed adder runs.
        final List<RecyclerView.ViewHolder> adds = new ArrayList<>(pendingAdds);
        pendingAdds.clear();
        addAnimations.addAll(adds);
        Runnable adder = new Runnable() {
            @Override
            public void run() {
                for (RecyclerView.ViewHolder holder : adds) {
                    // An item ended during the delay has already left addAnimations, so it is not
                    // started.
                    if (addAnimations.contains(holder)) {
                        animateAddImpl(holder);
                    }
                }
            }
        };
        if (removals) {
            // Example: with 2 removals and 3 adds, the removals start now and the adds start after
            // getRemoveDuration milliseconds, posted on the first add's view.
            ViewCompat.postOnAnimationDelayed(adds.get(0).itemView, adder, getRemoveDuration());
        } else {
            adder.run();
        }
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        View view = item.itemView;
        // Cancelling first stops the property animation, so the view is reset below instead of
        // left part-way through.
        ViewCompat.animate(view).cancel();
        // Each remove-then-report check reports the holder once, whether this method or a
        // listener's onAnimationEnd gets to it first.
        if (pendingRemovals.remove(item)) {
            clear(view);
            dispatchRemoveFinished(item);
        }
        if (pendingAdds.remove(item)) {
            clear(view);
            dispatchAddFinished(item);
        }
        if (addAnimations.remove(item)) {
            clear(view);
            dispatchAddFinished(item);
        }
        if (removeAnimations.remove(item)) {
            clear(view);
            dispatchRemoveFinished(item);
        }
        dispatchFinishedWhenDone();
    }

    @Override
    public void endAnimations() {
        // Walks copies, because endAnimation removes from the lists being walked.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingRemovals)) {
            endAnimation(holder);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingAdds)) {
            endAnimation(holder);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(removeAnimations)) {
            endAnimation(holder);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(addAnimations)) {
            endAnimation(holder);
        }
        dispatchAnimationsFinished();
    }

    @Override
    public boolean isRunning() {
        return !pendingRemovals.isEmpty() || !pendingAdds.isEmpty()
                || !addAnimations.isEmpty() || !removeAnimations.isEmpty();
    }

    private void dispatchFinishedWhenDone() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    /**
     * Restores full alpha, zero translation and unit scale, the state the layout expects.
     */
    private static void clear(View view) {
        ViewCompat.setAlpha(view, 1);
        ViewCompat.setTranslationX(view, 0);
        ViewCompat.setTranslationY(view, 0);
        ViewCompat.setScaleX(view, 1);
        ViewCompat.setScaleY(view, 1);
    }

    /** Ends an item's add animation: the item stands in place and the RecyclerView is told. */
    protected class DefaultAddVpaListener implements ViewPropertyAnimatorListener {
        private final RecyclerView.ViewHolder holder;

        public DefaultAddVpaListener(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onAnimationStart(View view) {
            dispatchAddStarting(holder);
        }

        @Override
        public void onAnimationEnd(View view) {
            // Detaches the listener so that the next animation on a reused view does not report
            // this holder.
            ViewCompat.animate(view).setListener(null);
            clear(view);
            if (addAnimations.remove(holder)) {
                dispatchAddFinished(holder);
            }
            dispatchFinishedWhenDone();
        }

        @Override
        public void onAnimationCancel(View view) {
            // Only resets the view; onAnimationEnd or endAnimation reports the finish.
            clear(view);
        }
    }

    /** Ends an item's remove animation: the item is reset for reuse and the RecyclerView is told. */
    protected class DefaultRemoveVpaListener implements ViewPropertyAnimatorListener {
        private final RecyclerView.ViewHolder holder;

        public DefaultRemoveVpaListener(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onAnimationStart(View view) {
            dispatchRemoveStarting(holder);
        }

        @Override
        public void onAnimationEnd(View view) {
            ViewCompat.animate(view).setListener(null);
            clear(view);
            if (removeAnimations.remove(holder)) {
                dispatchRemoveFinished(holder);
            }
            dispatchFinishedWhenDone();
        }

        @Override
        public void onAnimationCancel(View view) {
            clear(view);
        }
    }
}
