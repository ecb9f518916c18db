/*
 * Slides RecyclerView items up from one item-height below their place when added, and down by
 * their height when removed, using ViewCompat animations on the item view. preAnimateAddImpl must
 * run before animateAddImpl so the view starts offset, and both animations finish through the base
 * class's add and remove listeners.
 */
package com.oblatia.framework.ui.animator.rv;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Interpolator;

public class SlideInBottomAnimator extends BaseItemAnimator {


    public SlideInBottomAnimator() {
        configureDurations();
    }

    public SlideInBottomAnimator(Interpolator interpolator) {
        this.interpolator = interpolator;
        configureDurations();
    }

    /**
     * Moves take 0 ms, so shifted items jump to their new place, while adds run for 300 ms; the
     * remove duration is not changed here.
     */
    private void configureDurations() {
        setMoveDuration(0);
        setAddDuration(300);
    }


    @Override
    protected void animateAddImpl(final RecyclerView.ViewHolder holder) {
        ViewCompat.animate(holder.itemView)
                .translationY(0)
                .setDuration(getAddDuration())
                .setInterpolator(interpolator)
                .setListener(new BaseItemAnimator.DefaultAddVpaListener(holder))
                .start();
    }

    @Override
    protected void animateRemoveImpl(final RecyclerView.ViewHolder holder) {
        ViewCompat.animate(holder.itemView)
                .translationY(holder.itemView.getHeight())
                .setDuration(getRemoveDuration())
                .setInterpolator(interpolator)
                .setListener(new BaseItemAnimator.DefaultRemoveVpaListener(holder))
                .start();

    }

    @Override
    protected void preAnimateAddImpl(RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        // A view not yet laid out has height 0, so it starts in place and no slide is seen.
        ViewCompat.setTranslationY(view, view.getHeight());
    }
}
