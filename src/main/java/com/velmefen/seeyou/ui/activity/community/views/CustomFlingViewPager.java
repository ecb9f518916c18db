/*
 * A ViewPager that reports the start of each paging scroll to an optional OnFlingListener. At
 * construction it replaces ViewPager's private mScroller, by reflection, with a CustomScroller
 * built on ViewPager's own sInterpolator, so paging keeps its curve. Each startScroll call is
 * passed to the listener before the scroll runs.
 */
package com.velmefen.seeyou.ui.activity.community.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class CustomFlingViewPager extends ViewPager {

	private OnFlingListener flingListener;
	private CustomScroller scroller = null;

	public CustomFlingViewPager(Context context)
	{
		super(context);
		initScroller();
	}

	public CustomFlingViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initScroller();
	}

	// Replaces ViewPager's private scroller so that every scroll start is reported
	private void initScroller()
	{
		try
		{
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);

			Field sInterpolator = ViewPager.class.getDeclaredField("sInterpolator");
			sInterpolator.setAccessible(true);

			this.scroller = new CustomScroller(this.getContext(), (Interpolator) sInterpolator.get(null));
			mScroller.set(this, scroller);

		}
		catch (Exception e)
		{

		}
	}

	public void setOnFlingListener(OnFlingListener onFlingListener)
	{
		this.flingListener = onFlingListener;
	}

	public interface OnFlingListener
	{
		/**
		 * Receives the arguments of Scroller.startScroll: start position, distance on each axis,
		 * and duration in milliseconds.
		 */
		public void onFling(int startX, int startY, int dx, int dy, int duration);
	}

	private class CustomScroller extends Scroller
	{

		public CustomScroller(Context context)
		{
			super(context);
		}

		public CustomScroller(Context context, Interpolator interpolator)
		{
			super(context, interpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration)
		{

			// The listener is read on every call, so it can be set or replaced after construction.
			if (flingListener != null)
			{
				flingListener.onFling(startX, startY, dx, dy, duration);
			}

			super.startScroll(startX, startY, dx, dy, duration);
		}

	}

}
