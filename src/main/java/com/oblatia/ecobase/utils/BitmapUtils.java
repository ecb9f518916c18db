package com.oblatia.ecobase.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.oblatia.sdk.core.StringUtils;

public class BitmapUtils {
	/**
	 * 
	 * 获取缩略图
	 * 
	 * @param imageUrl
	 * @param reqWidth
	 * @param reqHeight
	 */
	public static String getThumbnailUrl(String imageUrl, int reqWidth, int reqHeight, int quality) {
		// Only absolute http(s) URLs that carry no imageView2 query yet get one, so a URL is never
		// processed twice.
		if (!TextUtils.isEmpty(imageUrl) && !imageUrl.contains("?imageView2") && imageUrl.contains("http")) {
			// Quality is clamped to 1..100, and 0 or a negative value falls back to 40, e.g. 150
			// becomes 100 and -5 becomes 40.
			if (quality <= 0) {
				quality = 40;
			} else if (quality > 100) {
				quality = 100;
			}
			String newUrl = StringUtils.buildString(imageUrl, "?imageView2/1/q/", quality, "/w/", reqWidth, "/h/", reqHeight);
			return newUrl;
		}
		return imageUrl;
	}

    /** A rectangle of color with corners of radius px. */
    public static GradientDrawable createRoundCornerDrawable(int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * A bitmap of 4 x 2 radius px with corners of radius px, filled with colors (one colour, or a
     * gradient from the first to the last; left to right when horizontal, else top to bottom).
     */
    public static Bitmap createGradientBitmap(int[] colors, int radius, boolean horizontal) {
        int r = Math.max(radius, 1);
        Bitmap bitmap = Bitmap.createBitmap(4 * r, 2 * r, Bitmap.Config.ARGB_8888);
        GradientDrawable drawable = new GradientDrawable(
                horizontal ? GradientDrawable.Orientation.LEFT_RIGHT : GradientDrawable.Orientation.TOP_BOTTOM,
                colors.length == 1 ? new int[]{colors[0], colors[0]} : colors);
        drawable.setCornerRadius(r);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap createColorBitmap(int[] colors, int radius, boolean horizontal) {
        return createGradientBitmap(colors, radius, horizontal);
    }
}
