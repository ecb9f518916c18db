package com.velmefen.seeyou.message.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.message.R;
import com.oblatia.sdk.core.DeviceUtils;

public class ViewUtilController
{

	private static ViewUtilController instance;

	public static ViewUtilController getInstance()
	{
		if (instance == null)
		{
			synchronized (ViewUtilController.class)
			{
				if (instance == null)
				{
					instance = new ViewUtilController();
				}
			}
		}
		return instance;
	}

	public void setDotStyle(Context context, TextView view, int redDotBgDrawableId)
	{
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
		layoutParams.width = DeviceUtils.dip2px(context, 9.0F);
		layoutParams.height = DeviceUtils.dip2px(context, 9.0F);
		view.setText("");
		if (redDotBgDrawableId > 0)
		{
			view.setBackgroundResource(redDotBgDrawableId);// 设置背景
		}
		else
		{
			view.setBackgroundResource(R.drawable.apk_all_newsbg);// 设置背景
		}
		view.requestLayout();
	}

	public void setUnreadCount(Context context, TextView view, int count, int smallNumBgId, int bigNumBgId)
	{

		if (count <= 0)
		{
			view.setVisibility(View.GONE);
		}
		else
		{
			view.setVisibility(View.VISIBLE);
		}
		if (count < 100)
		{
			setSmallNumberStyle(context, view, smallNumBgId);
			view.setText(count + "");
		}
		else
		{
			if (bigNumBgId > 0)
			{
				view.setBackgroundResource(bigNumBgId);
			}
			else
			{
				view.setBackgroundResource(R.drawable.apk_all_newsbigbg);
			}

			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
			layoutParams.width = DeviceUtils.dip2px(context, 20.0F);
			layoutParams.height = DeviceUtils.dip2px(context, 14.0F);
			view.requestLayout();
			view.setText("99+");
		}

	}

	/**
	 * 小于100的未读消息样式
	 */
	public void setSmallNumberStyle(Context context, TextView view, int smallNumBgId)
	{
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
		layoutParams.width = DeviceUtils.dip2px(context, 14.0F);
		layoutParams.height = DeviceUtils.dip2px(context, 14.0F);

		if (smallNumBgId > 0)
		{
			view.setBackgroundResource(smallNumBgId);
		}
		else
		{
			view.setBackgroundResource(R.drawable.apk_all_newsbg);
		}

		view.setVisibility(View.VISIBLE);
		view.requestLayout();
	}

	public static void setCompoundDrawablesWithBounds(TextView view, Drawable left, Drawable top, Drawable right,
			Drawable bottom)
	{

		try
		{
			view.setCompoundDrawablePadding(0);
			view.setCompoundDrawables(null, null, null, null);
			if (left != null)
			{
				left.setBounds(0, 0, left.getIntrinsicWidth(), left.getIntrinsicHeight());
			}
			if (top != null)
			{
				top.setBounds(0, 0, top.getIntrinsicWidth(), top.getIntrinsicHeight());
			}
			if (right != null)
			{
				right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
			}
			if (bottom != null)
			{
				bottom.setBounds(0, 0, bottom.getIntrinsicWidth(), bottom.getIntrinsicHeight());
			}

			view.setCompoundDrawables(left, top, right, bottom);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

}
