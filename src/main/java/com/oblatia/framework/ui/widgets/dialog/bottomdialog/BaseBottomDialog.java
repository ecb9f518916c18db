/*
 * Base class for dialogs anchored to the bottom of the screen. Each constructor calls initDialog,
 * which sets a title-less layout from getLayoutId, takes the content view from createContentView,
 * then calls initViews and initData with the constructor's extra arguments. It styles the window
 * with a transparent background, bottom gravity, display width and a slide animation, and show
 * reapplies the full display width after the dialog appears. The subclass hooks run inside the
 * superclass constructor, before the subclass's own field initializers.
 */
package com.oblatia.framework.ui.widgets.dialog.bottomdialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.oblatia.framework.ui.base.VelmefenDialog;
import com.oblatia.framework.ui.R;
import com.oblatia.sdk.core.DeviceUtils;

/**
 * 底部dialog的基类
 * 
 */
public abstract class BaseBottomDialog extends VelmefenDialog {

	protected Activity activity;
	protected View contentView;

	@Override
	public void setCancelable(boolean flag) {
		// Only changes cancelling on outside touch; the superclass setCancelable is not called
		// here.
		setCanceledOnTouchOutside(flag);
	}

	public BaseBottomDialog(Activity activity, Object... objs) {
		super(activity);
		this.activity = activity;
		initDialog(this.activity, objs);
	}

	public BaseBottomDialog(int themeResId, Activity activity, Object... objs) {
		super(activity, themeResId);
		this.activity = activity;
		initDialog(this.activity, objs);
	}

	private void initDialog(Activity activity, Object... objs) {
		// An exception at any step is printed and swallowed, so the dialog can be left with only
		// the earlier steps applied.
		try {
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(getLayoutId());
			contentView = createContentView();
			// An alpha of zero makes this colour fully transparent.
			contentView.setBackgroundDrawable(new ColorDrawable(0x0000ff00));
			initViews(objs);
			initData(objs);
			Window window = getWindow();
			ColorDrawable dw = new ColorDrawable(0x0000ff00);
			// The width set here before showing is set again in show once the window is displayed.
			window.getAttributes().width = DeviceUtils.getDisplayWidth(activity);
			window.setBackgroundDrawable(dw);
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(R.style.DialogBottomAnimation_NEW);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void show() {
		super.show();
		// Applying the width after super.show keeps the dialog as wide as the display once the
		// window is attached.
		Display d = activity.getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = d.getWidth(); // 宽度设置为屏幕
		getWindow().setAttributes(p); // 设置生效
	}

	public abstract int getLayoutId();

	public abstract void initData(Object... objs);

	public abstract void initViews(Object... objs);

	public abstract View createContentView();

}
