/*
 * Static helper whose resolveView returns null for every argument.
 */
package com.velmefen.seeyou.ui.activity.community.views;

import android.view.View;

public final class ItemViewHelper {
	public static View resolveView( IDetailBottomItemView view ) {
		return null;
	}
}
