/*
 * A ViewPager whose interception of child touch events can be switched off with setTouchIntercept.
 * The default is on.
 */
package com.oblatia.framework.ui.widgets.expression;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ExpressionViewPager extends ViewPager {
	public ExpressionViewPager(Context context) {
		super(context);
	}

	public ExpressionViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private boolean touchInterceptEnabled = true;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (touchInterceptEnabled) {
			return super.onInterceptTouchEvent(ev);
		}
		// While disabled, events are left to the children, so swipes over them do not begin a page
		// drag through interception.
		return false;
	}

	public void setTouchIntercept(boolean enabled) {
		this.touchInterceptEnabled = enabled;
	}
}
