/*
 * Points the guide view, and then the guide builder, at the dialog's target view. If the dialog
 * was dismissed during the 500 ms delay, it returns without doing anything.
 */
package com.oblatia.ecomain.ui.sale;

import com.oblatia.ecomain.view.guideView.GuideView;

	class FastSaleTargetRunnable implements Runnable { 
	final FastSaleLayoutListener layoutListener;
	final GuideView guideView;
	
	 FastSaleTargetRunnable (FastSaleLayoutListener o, GuideView view) {
		layoutListener = o;
		guideView = view;
	}
	
	@Override
	public void run()
	{
		if (!layoutListener.listener.dialog.isShowing()) {
			return;
		}
		guideView.updateFastSaleTargetView(layoutListener.listener.targetView);
		layoutListener.listener.guideBuilder.refreshTargetView(layoutListener.listener.targetView);
	}
}
