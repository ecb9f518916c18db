/*
 * A RecyclerView that asks for enough height to show all of its items, as used for PopView's
 * filter grid.
 */
package com.oblatia.ecomain.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class ScrollRecyclerView extends RecyclerView {

	public ScrollRecyclerView(Context context) {
		super(context);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The largest size a MeasureSpec can hold, as AT_MOST, so the height follows the content.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	public ScrollRecyclerView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}
}
