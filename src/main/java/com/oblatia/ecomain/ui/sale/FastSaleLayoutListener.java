/*
 * On a global layout, this schedules the guide to be placed on the dialog's target view 500 ms
 * later, if the builder has a guide view. It then unregisters itself from the shop window's
 * observer.
 */
package com.oblatia.ecomain.ui.sale;

import android.view.ViewTreeObserver;

import com.oblatia.ecomain.view.guideView.GuideView;
import com.oblatia.sdk.core.LogUtils;

	class FastSaleLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener { 
		final FastSaleDialogListener listener;
		
		 FastSaleLayoutListener (FastSaleDialogListener o) {
			listener = o;
		}
	
		@Override
		public void onGlobalLayout()
		{
			LogUtils.print("限时抢购-->firstFastSaleView--getViewTreeObserver");
			GuideView guideView = listener.guideBuilder.getGuideView();
			if (guideView != null)
			{
				listener.targetView.postDelayed(new FastSaleTargetRunnable(this, guideView),500);
			}
			listener.fragment.mShopWindow.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		}
	}
