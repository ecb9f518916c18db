/*
 * Helpers for views in an Activity: one checks whether a view is on screen, and one switches the
 * status bar to light mode.
 */
package com.oblatia.eco_youpin_base.utils;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;

/**
 * 有品view相关操作工具累 <br>
 */
public class EcoYpViewUtils {

	/**
	 * view是否在可视区内
	 */
	public static boolean isViewVisible(Activity activity, View view, int offsetY) {

		try {
			Point size = new Point();
			activity.getWindowManager().getDefaultDisplay().getSize(size);
			int screenWidth = size.x;
			int screenHeight = size.y;
			Rect rect = new Rect(0, 0, screenWidth, screenHeight);
			int[] loc = new int[2];
			loc[1] += offsetY;
			view.getLocationInWindow(loc);
			view.setTag(loc[1]);
			// Before this check, the view's window y position from getLocationInWindow is stored
			// as its tag, replacing any earlier tag. getLocalVisibleRect then replaces the
			// screen-sized rect with the view's visible part and returns true when any of it is
			// visible. Exceptions give false.
			if (view.getLocalVisibleRect(rect)) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static void setLightStatusBar(boolean isLight,Activity activity) {
		if (Build.VERSION.SDK_INT >= 23) { //android 6.0及以上版本
		    //设置白色背景，黑色字体
		    View decorView = activity.getWindow().getDecorView();
		    if (decorView == null) return;
		    int ui = decorView.getSystemUiVisibility();
		    // Sets or clears only the light-status-bar bit and keeps the other flags; below API 23
		    // nothing changes.
		    if (isLight) {
		        ui |= 0x00002000; //SYSTEM_UI_FLAG_LIGHT_STATUS_BAR == 0x00002000
		    } else {
		        ui &= ~0x00002000;
		    }	
		    decorView.setSystemUiVisibility(ui);
		}
	}

}
