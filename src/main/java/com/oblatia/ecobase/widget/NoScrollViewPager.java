/*
 * A ViewPager whose swiping can be switched off and whose one-argument page change can skip the
 * animation. While noScroll is true, which it is from construction, both touch hooks return false,
 * so the pager neither claims nor handles gestures and they pass on to other views.
 * setCurrentItem(int) reads noSmoothScroll to choose between an animated and an instant page
 * change.
 */
package com.oblatia.ecobase.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class NoScrollViewPager extends ViewPager {

	/**
	 * When this is set and PatchProxy reports support for a method, that method's work goes to the
	 * patch and its own body is skipped. Each method passes its own fixed index.
	 */
	public static ChangeQuickRedirect patchRedirect;

	private boolean noScroll = true;
	private boolean noSmoothScroll;

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollViewPager(Context context) {
		super(context);
	}

	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}

	@Override
	public void scrollTo(int x, int y) {
		if (patchRedirect != null && PatchProxy.isSupport(new Object[] { new Integer(x), new Integer(y) }, this, patchRedirect, false, 3148)) {
			PatchProxy.accessDispatchVoid(new Object[] { new Integer(x), new Integer(y) }, this, patchRedirect, false,
					3148);
			return;
		}

		super.scrollTo(x, y);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (patchRedirect != null && PatchProxy.isSupport(new Object[] { ev }, this, patchRedirect, false, 3149)) {
			return (Boolean) PatchProxy.accessDispatch(new Object[] { ev }, this, patchRedirect, false, 3149);
		}

		if (noScroll) {
			return false;
		} else {
			return super.onTouchEvent(ev);
		}

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (patchRedirect != null && PatchProxy.isSupport(new Object[] { ev }, this, patchRedirect, false, 3150)) {
			return (Boolean) PatchProxy.accessDispatch(new Object[] { ev }, this, patchRedirect, false, 3150);
		}

		if (noScroll) {
			return false;
		} else {
			return super.onInterceptTouchEvent(ev);
		}
	}

    /** true: setCurrentItem(item) switches to the page at once, without the smooth scroll. */
    public void setNoSmoothScroll(boolean noSmoothScroll) {
        this.noSmoothScroll = noSmoothScroll;
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, !noSmoothScroll);
    }
}
