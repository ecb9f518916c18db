package com.oblatia.ecomain.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.oblatia.ecobase.widget.swipetoloadlayout.SwipeToLoadLayout;

/**
 * The order list's pull-to-refresh: after its header it holds the list and the no-orders view,
 * and the pull follows whichever of them is shown (updateTargetView after a switch).
 */
public class OrderListSwipeToLoadLayout extends SwipeToLoadLayout {

    public OrderListSwipeToLoadLayout(Context context) {
        super(context);
    }

    public OrderListSwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderListSwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Makes the first shown child after the header the content that is pulled and laid out. */
    public void updateTargetView() {
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                setTargetView(child);
                return;
            }
        }
    }
}
