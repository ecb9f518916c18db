/*
 * Dialog that shows one sale item with an image, a description, two prices and an optional count,
 * and reports clicks and closing to an AdNotifyOnClickListener. Every constructor runs init, so
 * the views exist from construction. showAd fills them through bindData and is the only way to
 * display the dialog, since the overridden show() throws. The shown flag makes repeated showAd
 * calls do nothing until onDismiss clears it and tells the listener the dialog is hidden.
 */
package com.quavolix.eco.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quavolix.eco.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

/**
 * 特卖宝贝显示
 */
public class NewSpecDailog extends Dialog implements android.content.DialogInterface.OnDismissListener,
		View.OnClickListener {

	public static ChangeQuickRedirect patchRedirect;

	private LoaderImageView itemImage;

	private TextView desText;

	private TextView newPriceText;

	private TextView tbPriceText;

	private TextView countText;

	/**
	 * Optional; while it is null, clicks and dismissals are not reported.
	 */
	private AdNotifyOnClickListener clickListener = null;

	/**
	 * True from the start of showAd until onDismiss; it stops the dialog from being bound and
	 * shown twice.
	 */
	private boolean shown = false;

	public NewSpecDailog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init();
	}

	public NewSpecDailog(Context context, int theme) {
		super(context, theme);
		init();
	}

	public NewSpecDailog(Context context) {
		super(context);
		init();
	}

	private void init() {
		if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3142)) {
			PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 3142);
			return;
		}

		setOnDismissListener(this);
		// requestWindowFeature must come before setContentView, which is why the title is removed
		// before the layout is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0xFF00));
		setContentView(R.layout.layout_dialog_new_special_new);
		this.itemImage = (LoaderImageView) this.findViewById(R.id.new_spec_item_iv);
		this.desText = (TextView) this.findViewById(R.id.new_spec_item_des_tv);
		this.newPriceText = (TextView) this.findViewById(R.id.new_spec_item_new_price);
		this.tbPriceText = (TextView) this.findViewById(R.id.new_spec_item_tb_price);
		this.countText = (TextView) this.findViewById(R.id.new_spec_item_count);
		this.findViewById(R.id.new_spec_out_close).setOnClickListener(this);
		// new_spec_out_rl gets this listener too, but onClick matches only the other three ids, so
		// its clicks do nothing.
		this.findViewById(R.id.new_spec_out_rl).setOnClickListener(this);
		this.findViewById(R.id.new_spec_item_ll).setOnClickListener(this);
		this.findViewById(R.id.new_spec_out_img_rl).setOnClickListener(this);
	}

	/**
	 * 绑定数据，用于弹出效果
	 * 
	 * @param itemUrl 宝贝图片地址
	 * @param desc 描述
	 * @param newPrice 特卖价格
	 * @param tbPrice 淘宝价格
	 * @param count 数量，为空时隐藏
	 */
	private void bindData(String itemUrl, String desc, String newPrice, String tbPrice, String count) {
		if (patchRedirect != null && PatchProxy.isSupport(new Object[] { itemUrl, desc, newPrice, tbPrice, count }, this, patchRedirect, false,
				3143)) {
			PatchProxy.accessDispatchVoid(new Object[] { itemUrl, desc, newPrice, tbPrice, count }, this,
					patchRedirect, false, 3143);
			return;
		}

		// TextUtils.isEmpty treats null and an empty string alike. For example, a count of null
		// hides the count view, while "12" shows it with that text.
		if (TextUtils.isEmpty(count)) {
			countText.setVisibility(View.GONE);
		} else {
			countText.setVisibility(View.VISIBLE);
			countText.setText(count);
		}
		this.desText.setText(desc);
		this.newPriceText.setText(newPrice);
		this.tbPriceText.setText(tbPrice);

		//显示前先关闭当前对话框
		dismiss();
		ImageLoader.getInstance().displayImage(getContext(), itemImage, itemUrl, -1, -1, -1, -1, false, -1, -1, null);
	}

	/**
	 * 设置点击事件
	 * 
	 * @param clickListener
	 * @return
	 */
	public NewSpecDailog setAdClickListener(AdNotifyOnClickListener clickListener) {
		this.clickListener = clickListener;
		return this;
	}

	/**
	 * 不可直接调用，需使用showAd
	 */
	@Override
	public void show() {
		if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3144)) {
			PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 3144);
			return;
		}

		// Always throws, so callers must use showAd, which reaches the real display through
		// super.show().
		throw new RuntimeException("do not using this method! please use showDialog");
	}

	@Override
	public void onClick(View v) {
		if (patchRedirect != null && PatchProxy.isSupport(new Object[] { v }, this, patchRedirect, false, 3145)) {
			PatchProxy.accessDispatchVoid(new Object[] { v }, this, patchRedirect, false, 3145);
			return;
		}

		// The listener sees the clicked view before dismiss, so it must tell the close button
		// apart from the item areas by id.
		if (v.getId() == R.id.new_spec_out_close || v.getId() == R.id.new_spec_item_ll
				|| v.getId() == R.id.new_spec_out_img_rl) {
			//点击关闭按钮、宝贝内容或图片区域时通知并关闭

			if (null != this.clickListener) {
				clickListener.onItemClick(v);
			}
			this.dismiss();
		}
	}

	/**
	 * 特卖方法
	 * 
	 * @param itemUrl 宝贝图片地址
	 * @param desc 描述
	 * @param newPrice 特卖价格
	 * @param tbPrice 淘宝价格
	 * @param count 数量
	 */
	public void showAd(final String itemUrl, final String desc, final String newPrice, final String tbPrice,
			final String count) {
		if (patchRedirect != null && PatchProxy.isSupport(new Object[] { itemUrl, desc, newPrice, tbPrice, count }, this, patchRedirect, false,
				3146)) {
			PatchProxy.accessDispatchVoid(new Object[] { itemUrl, desc, newPrice, tbPrice, count }, this,
					patchRedirect, false, 3146);
			return;
		}

		// A second call while the dialog is shown ignores its arguments entirely, so new data
		// needs a dismiss first.
		if (shown) {
			return;
		}
		shown = true;
		bindData(itemUrl, desc, newPrice, tbPrice, count);

		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// The width is set to the full screen width in pixels before super.show(), and the window
		// is centred.
		params.width = DeviceUtils.getScreenWidth(getContext());
		getWindow().setAttributes(params);
		getWindow().setGravity(Gravity.CENTER);
		super.show();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (patchRedirect != null && PatchProxy.isSupport(new Object[] { dialog }, this, patchRedirect, false, 3147)) {
			PatchProxy.accessDispatchVoid(new Object[] { dialog }, this, patchRedirect, false, 3147);
			return;
		}

		// Clearing shown here is what lets the next showAd display again, and the listener is told
		// the dialog is no longer visible.
		shown = false;
		if (null != clickListener) {
			clickListener.onShowStateChanged(false);
		}
	}

}
