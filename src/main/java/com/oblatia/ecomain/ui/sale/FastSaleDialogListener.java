/*
 * When the flash-sale dialog shows, this records that the guide was shown, logs an exposure, and
 * waits for the target view's next layout before it places the guide overlay. The four fields are
 * shared with the layout listener and its delayed runnable, which read them back.
 */
package com.oblatia.ecomain.ui.sale;

import android.app.Dialog;
import android.view.View;

import com.oblatia.ecobase.statistics.ga.HomeGaUtils;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.view.dialog.OnDialogOperateListener;
import com.oblatia.ecomain.view.guideView.FastSaleGuideDialogBuild;
import com.oblatia.sdk.core.LogUtils;

	class FastSaleDialogListener 
  implements OnDialogOperateListener { // 对话框显示监听，用来显示头部处的引导蒙板

	final SaleChannelFragment fragment;
	final View targetView;
	final FastSaleGuideDialogBuild guideBuilder;
	final Dialog dialog;
	
	 FastSaleDialogListener (SaleChannelFragment fragment, View targetView, FastSaleGuideDialogBuild guideBuilder, Dialog dialog) {
		this.fragment = fragment;
		this.targetView = targetView;
		this.guideBuilder = guideBuilder;
		this.dialog = dialog;
	}

	@Override
	public void onDismiss()
	{
	}

	@Override
	public void onOperate(int id, Object args)
	{
	}

	@Override
	public void onShow()
	{
		LogUtils.log("限时抢购-->dialog--onShow");
		// The flag is stored as soon as the dialog shows, before the guide is placed, so it is set
		// even if no guide is ever drawn.
		EcoSPHepler.getInstance().putBoolean3("is_first_show_fast_sale_guide", true);
		HomeGaUtils.trackHomeExposure(null,16,1);
		// The target's position is only known after layout, so the guide is placed from the layout
		// callback.
		targetView.getViewTreeObserver().addOnGlobalLayoutListener(new FastSaleLayoutListener(this));
	}

	@Override
	public void onToggle(boolean flag)
	{
	}
	
}
