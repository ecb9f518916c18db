/*
 * A ScrollView whose measured height is its first child's height, capped at 135 dp; the width is
 * taken from the child.
 */
package com.quavolix.eco.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.sdk.core.DeviceUtils;

public class MaxScrollView extends ScrollView {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Height limit in dp; DeviceUtils.dip2px converts it to pixels on each measure.
     */
    private final static int MAX_HEIGHT_DP = 135;
    private Context context;

    public MaxScrollView(Context context) {
        this(context, null);
    }

    public MaxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 3112)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 3112);
        } else {
            // A child is required: with none, getChildAt returns null and the measure call throws.
            View child = getChildAt(0);
            child.measure(widthMeasureSpec, heightMeasureSpec);
            // Example: if 135 dp converts to 270 px, a child 400 px tall gives a 270 px view, and
            // a 200 px child gives 200.
            setMeasuredDimension(child.getMeasuredWidth(), Math.min(child.getMeasuredHeight(), DeviceUtils.dip2px(context, MAX_HEIGHT_DP)));
        }
    }
}
