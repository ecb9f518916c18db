/*
 * Gives every RecyclerView item a 10dp bottom gap, converted to pixels on each call from the
 * parent's context, and leaves the other sides as the superclass sets them.
 */
package com.oblatia.ecomain.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.oblatia.sdk.core.DeviceUtils;

public class PopItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = DeviceUtils.dp2px(parent.getContext(), 10);
    }
}
