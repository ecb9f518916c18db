/*
 * Converts list-icon dimension resources and the screen width into integer pixel sizes. Most
 * getters read resources through the application context. getListIconHeight90,
 * getListIconHeight90Fallback and getListIconHeight56Fallback use the passed context's own
 * resources instead, so they follow that context's configuration.
 */
package com.oblatia.app.common.util;

import android.content.Context;

import com.oblatia.framework.ui.R;
import com.oblatia.sdk.core.DeviceUtils;

public class ImageUtils {

	/**
	 * 获取60的ICON
	 */
	public static int getListIconHeight60(Context context) {
		// getDimension returns pixels already scaled by density as a float. The cast truncates any
		// fraction: 60dp at density 1.5 gives 90.0 and returns 90.
		return (int) context.getApplicationContext().getResources().getDimension(R.dimen.list_icon_height_60);
	}

	/**
	 * 获取8的ICON
	 */
	public static int getListIconHeight8(Context context) {
		// The same truncation applies to every getter here. 8dp at density 1.5 is exactly 12.0 and
		// returns 12.
		return (int) context.getApplicationContext().getResources().getDimension(R.dimen.list_icon_height_8);
	}

	/**
	 * 获取32的ICON
	 */
	public static int getListIconHeight32(Context context) {
		return (int) context.getApplicationContext().getResources().getDimension(R.dimen.list_icon_height_32);
	}

	/**
	 * 获取64的ICON
	 */
	public static int getListIconHeight64(Context context) {
		return (int) context.getApplicationContext().getResources().getDimension(R.dimen.list_icon_height_64);
	}

	/**
	 * 获取40的ICON
	 */
	public static int getListIconHeight40(Context context) {
		return (int) context.getApplicationContext().getResources().getDimension(R.dimen.list_icon_height_40);
	}

	/**
	 * 获取56的ICON
	 */
	public static int getListIconHeight56(Context context) {
		return (int) context.getApplicationContext().getResources().getDimension(R.dimen.list_icon_height_56);
	}

	/**
	 * 获取35的ICON
	 */
	public static int getListIconHeight35(Context context) {
		// Truncation shows on fractional results: 35dp at density 1.5 gives 52.5 and returns 52.
		return (int) context.getApplicationContext().getResources().getDimension(R.dimen.list_icon_height_35);
	}

	/**
	 * 获取50的ICON
	 */
	public static int getListIconHeight50(Context context) {
		return (int) context.getApplicationContext().getResources().getDimension(R.dimen.list_icon_height_50);
	}

	/**
	 * 获取90b的icon
	 */
	public static int getListIconHeight90(Context context) {
		// This reads the given context's resources, not the application context's. An activity
		// with an overridden configuration can therefore get a different value than the other
		// getters would.
		return (int) context.getResources().getDimension(R.dimen.list_icon_height_90);
	}
	
	/**
	 * 获取90b的icon
	 */
	public static int getListIconHeight90Fallback(Context context) {
		// The body matches getListIconHeight90, with the same resource and the same context.
		return (int) context.getResources().getDimension(R.dimen.list_icon_height_90);
	}

	/**
	 * 获取56的ICON
	 */
	public static int getListIconHeight56Fallback(Context context) {
		// Unlike getListIconHeight56, this reads the given context's resources.
		return (int) context.getResources().getDimension(R.dimen.list_icon_height_56);
	}

	/**
	 * 获取35的ICON
	 */
	public static int getListIconHeight35Fallback(Context context) {
		// The body matches getListIconHeight35, still going through the application context.
		return (int) context.getApplicationContext().getResources().getDimension(R.dimen.list_icon_height_35);
	}

	/**
	 * The largest side, in pixels, a picture is decoded to: the screen width, since nothing is
	 * shown wider than the screen.
	 */
	public static int getMaxImageSize(Context context) {
		// The application context is passed, so the width does not depend on which activity calls.
		return DeviceUtils.getScreenWidth(context.getApplicationContext());
	}

}
