/*
 * Grid view that ignores its parent's height limit and measures against a near-maximal AT_MOST
 * bound, so it can take the full height of its content.
 */
package com.velmefen.seeyou.ui.activity.community.views;

import android.content.Context;
import android.util.AttributeSet;

import com.oblatia.framework.ui.views.GridViewEx;

public class GridViewExx extends GridViewEx {
    public GridViewExx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(536870911,
                MeasureSpec.AT_MOST));
    }
}
