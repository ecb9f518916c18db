/*
 * Keeps its own Scroller, made by init from every constructor, and lets computeScroll drive it.
 * While an animation started on that scroller is still running, each computeScroll moves the
 * content to the scroller's current position and posts an invalidate, which leads to the next
 * computeScroll. Callers start animations through getScroller.
 */
package com.oblatia.framework.ui.widgets.wheel;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * LinearLayout whose content is scrolled by its own Scroller.
 */
public class BottomDialogLinearLayout extends LinearLayout {

    private Scroller scroller;
    private Context context;

    private void init(Context context) {
        this.context = context;
        scroller = new Scroller(this.context);
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns false once the animation has finished, and that ends the
        // chain of invalidate and computeScroll.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();

    }

    public BottomDialogLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BottomDialogLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BottomDialogLinearLayout(Context context) {
        super(context);
        init(context);
    }

    public Scroller getScroller() {
        return scroller;
    }
}
