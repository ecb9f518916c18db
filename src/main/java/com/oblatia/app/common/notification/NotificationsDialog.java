/*
 * Shows a dialog without a title that asks the user to turn on notifications. It has a settings
 * button and a close button. Every constructor runs setup, which records a display event, styles
 * the window, blocks dismissal by touching outside and inflates the layout. A click on either
 * button dismisses the dialog. The settings button first records its own event and forwards the
 * click to the listener given through setClickListener.
 */
package com.oblatia.app.common.notification;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.base.VelmefenDialog;

public class NotificationsDialog extends VelmefenDialog implements android.view.View.OnClickListener {

	private Context context;
	private View.OnClickListener clickListener;

	public NotificationsDialog(Context context) {
		super(context);
		setup(context);
	}

	public NotificationsDialog(Context context, int theme) {
		super(context, theme);
		setup(context);
	}

	protected NotificationsDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		setup(context);
	}

	private void initView() {
		setContentView(R.layout.layout_notification_dialog);
		findViewById(R.id.go_setting).setOnClickListener(this);
		findViewById(R.id.notification_close_btn).setOnClickListener(this);
	}

	
	private void setup(final Context context) {
		// Android requires requestWindowFeature before setContentView, so this call must stay
		// ahead of initView in setup.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		AnalysisClickAgent.trackEventSimple(context, "kqxx");
		this.context = context;
		Window window = getWindow();
		window.setWindowAnimations(R.style.alertDialogWindowAnimation);
		// The colour's alpha byte is zero, so the window background is fully transparent and only
		// the layout shows.
		window.setBackgroundDrawable(new ColorDrawable(0x0000ff00));
		setCanceledOnTouchOutside(false);
		initView();
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.go_setting) {// 跳转到系统设置界面
			AnalysisClickAgent.trackEventSimple(context, "kqxx_mskq");
			if (clickListener != null) {
				clickListener.onClick(v);
			}
		}
		// Runs after every click, so the close button needs no branch of its own.
		dismiss();
	}
}
