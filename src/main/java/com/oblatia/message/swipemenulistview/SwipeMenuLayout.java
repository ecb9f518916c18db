/*
 * Lays the row's content across the full width and its menu buttons just past the right edge. It
 * shows the menu by scrolling the whole group left by up to the menu width, which is the sum of
 * the item widths. A finger drives swipeTo; settle, smoothOpen and smoothClose then animate
 * through the Scroller and computeScroll, while open and close jump straight to the end. Button
 * taps reach the listener only when the menu is fully open.
 */
package com.oblatia.message.swipemenulistview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import java.util.List;

/**
 * A row of a {@link SwipeMenuListView}: the adapter's own view across the row's width and, to its
 * right and out of sight, the row's menu buttons. Swiping scrolls the row to the left over the
 * menu; open shows the whole menu.
 */
public class SwipeMenuLayout extends ViewGroup {

    /** A menu button was tapped: its index in the menu. */
    public interface OnMenuClickListener {
        /**
         * Called only while the menu is fully open.
         */
        void onMenuClick(SwipeMenuLayout layout, View view, int index);
    }

    /**
     * Always child 0 and replaced in place, so the menu stays after it.
     */
    private View contentView;
    private final LinearLayout menuView;
    private final SwipeMenu menu;
    /**
     * Drives the animated opens and closes; computeScroll applies each step.
     */
    private final Scroller scroller;
    private int position;
    private OnMenuClickListener menuClickListener;

    public SwipeMenuLayout(View contentView, SwipeMenu menu) {
        super(contentView.getContext());
        this.menu = menu;
        this.scroller = new Scroller(getContext());
        menuView = new LinearLayout(getContext());
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            menuView.addView(createItemView(items.get(i), i),
                    new LinearLayout.LayoutParams(items.get(i).getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
        }
        setContentView(contentView);
        addView(menuView);
    }

    private View createItemView(SwipeMenuItem item, final int index) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setText(item.getTitle());
        if (item.getTitleSize() > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
        }
        view.setTextColor(item.getTitleColor());
        view.setBackground(item.getBackground());
        view.setAlpha(item.getAlpha());
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on a button that is only partly in view during a swipe does nothing.
                if (menuClickListener != null && isOpen()) {
                    menuClickListener.onMenuClick(SwipeMenuLayout.this, v, index);
                }
            }
        });
        return view;
    }

    public View getContentView() {
        return contentView;
    }

    /** Puts the adapter's (new) row view in place of the old one. */
    public void setContentView(View view) {
        // When the adapter returns the same view, there is no remove and re-add.
        if (contentView == view) {
            return;
        }
        if (contentView != null) {
            removeView(contentView);
        }
        contentView = view;
        addView(view, 0);
    }

    public SwipeMenu getMenu() {
        return menu;
    }

    public LinearLayout getMenuView() {
        return menuView;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        this.menuClickListener = listener;
    }

    /**
     * Example: two buttons 120 and 180 wide give a menu width of 300.
     */
    public int getMenuWidth() {
        int width = 0;
        for (SwipeMenuItem item : menu.getMenuItems()) {
            width += item.getWidth();
        }
        return width;
    }

    public boolean isOpen() {
        // An empty menu counts as never open.
        return getMenuWidth() > 0 && getScrollX() >= getMenuWidth();
    }

    /** Follows a finger: offset is how far the row is moved to the left, kept within the menu. */
    public void swipeTo(int offset) {
        // Stops any running animation so it does not fight the finger.
        scroller.forceFinished(true);
        // Clamped to the menu: with a width of 300, an offset of 350 scrolls to 300 and an offset
        // of -20 scrolls to 0.
        scrollTo(Math.max(0, Math.min(getMenuWidth(), offset)), 0);
    }

    /** After a swipe: the menu opens when more than half of it shows, else it closes. */
    public void settle(int duration) {
        // With a width of 300, scrollX 160 gives 320 > 300, so the menu opens; exactly half (150)
        // closes it.
        if (getScrollX() * 2 > getMenuWidth()) {
            smoothOpen(duration);
        } else {
            smoothClose(duration);
        }
    }

    public void smoothOpen(int duration) {
        scroller.forceFinished(true);
        // dx is the remaining distance: from scrollX 100 it moves 200 to reach 300.
        scroller.startScroll(getScrollX(), 0, getMenuWidth() - getScrollX(), 0, duration);
        postInvalidateOnAnimation();
    }

    public void smoothClose(int duration) {
        scroller.forceFinished(true);
        scroller.startScroll(getScrollX(), 0, -getScrollX(), 0, duration);
        postInvalidateOnAnimation();
    }

    public void open() {
        scroller.forceFinished(true);
        scrollTo(getMenuWidth(), 0);
    }

    public void close() {
        scroller.forceFinished(true);
        scrollTo(0, 0);
    }

    @Override
    public void computeScroll() {
        // Runs during drawing; each frame jumps to the scroller's current x and asks for another
        // frame until the animation ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        // A fixed content height is used exactly; otherwise the content is measured without a
        // height limit and picks its own, which the row then takes.
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        int height = contentView.getMeasuredHeight();
        // The menu is measured to its total width and the content's height, so the buttons fill
        // the row's height.
        menuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        contentView.layout(0, 0, width, contentView.getMeasuredHeight());
        // Placed just past the right edge; only scrolling left brings it into view.
        menuView.layout(width, 0, width + menuView.getMeasuredWidth(), menuView.getMeasuredHeight());
    }
}
