/*
 * Builds the prompt dialog that shows a UnionLoginBean's account name and avatar, with wording
 * chosen by the bean's origin and account type, and reports the user's choice through
 * onDialogClickListener. The constructor stores the bean and calls initView, which inflates the
 * layout, wires both buttons, fills the views through bindView, and routes back or outside
 * cancellation to onCancle. Because all of this runs inside the constructor, a listener set
 * afterwards is read only at click or cancel time. Button clicks dismiss the dialog first, then
 * call onOk or onCancle.
 */
package com.velmefen.seeyou.account.unionlogin;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.views.RoundedImageView;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.core.DeviceUtils;

/**
 * 本类描述: 统一登录彈窗
 * 
 */
public class UnionLoginDialog extends Dialog implements View.OnClickListener {
	private UnionLoginBean loginBean;

	protected TextView tvTitle, tvContent;
	protected Button btnOK, btnCancel;
	protected Context context;
	protected LinearLayout topLayout;
	protected View rootView;

	private RoundedImageView avatarView;
	private TextView accountView;

	public UnionLoginDialog(Context context, UnionLoginBean loginBean) {
		super(context);
		Window window = getWindow();
		if (window != null) {
			// The window takes input focus, so back reaches the dialog.
			window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		}
		this.context = context;
		// loginBean must be assigned before initView, because bindView reads it.
		this.loginBean = loginBean;
		initView();
	}

	@SuppressWarnings("deprecation")
	private void bindView() {
		try {
			UnionLoginBean bean = loginBean;
			int accountType = bean.mAccountType;
			// Only the non-normal branches use this name; for phone and email accounts it is empty
			// anyway.
			String accountName = bean.getAccountString();
			// isLocal chooses between the same-app and other-app wording; isNormal (phone or
			// email) chooses between offering direct login and asking the user to check that the
			// third-party account matches.
			if (bean.isLocal) {
				if (bean.isNormal()) {
					tvContent.setText("亲爱滴~检测到你上次使用以下帐号登录" + this.loginBean.mAppName + "，是否使用该帐号登录？");
				} else {
					tvContent.setText("亲爱滴~检测到你上次使用以下帐号登录" + this.loginBean.mAppName + "。请在进入" + accountName + "登录时检查是否为同一帐号哦~");
				}
			} else {
				if (bean.isNormal()) {
					tvContent.setText("检测您已登录小晴家族其他app:" + this.loginBean.mAppName + "。是否使用该帐号直接登录？");
				} else {
					tvContent.setText("检测您已使用" + accountName + "帐号登录小晴家族其他app:" + this.loginBean.mAppName + "。请在" + accountName + "登录时检查是否为同一帐号哦~");
				}
			}
			// Concatenating with "" turns a null name into the text "null" instead of throwing.
			accountView.setText("" + this.loginBean.mAccountName);

			// 头像加载
			ImageLoadParams params = new ImageLoadParams();
			params.defaultholder = params.failholder = R.drawable.apk_mine_photo;
			params.round = true;
			params.width = DeviceUtils.dpToPx(context, 50.0F);
			params.height = DeviceUtils.dpToPx(context, 50.0F);
			params.scaleType = ImageView.ScaleType.CENTER_CROP;
			// The avatar is prefetched and set on avatarView in the callbacks; on failure the same
			// placeholder used as defaultholder is shown.
			ImageLoader.getInstance().prefetchImage(context, this.loginBean.mAvatar, params, new AbstractImageLoader.onCallBack() {
				@Override
				public void onSuccess(ImageView imageView, Bitmap mBitmap, String url, Object... obj) {
					avatarView.setImageBitmap(mBitmap);
				}

				@Override
				public void onProgress(int progress, int total) {
				}

				@Override
				public void onFail(String url, Object... obj) {
					avatarView.setImageResource(R.drawable.apk_mine_photo);
				}

				@Override
				public void onExtend(Object... obj) {
				}
			});

		} catch (Exception e) {
			// Any binding error is only logged, and the dialog still shows whatever was filled
			// before it.
			e.printStackTrace();
		}
	}

	public void dismissDialog() {
		try {
			// Exceptions from dismiss are only logged, so click handling continues to the
			// callback.
			dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void initView() {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.layout_login_dialog);
		rootView = findViewById(R.id.rootView);
		// 0x0000FF00 has zero alpha, so the root background is fully transparent.
		rootView.setBackgroundDrawable(new ColorDrawable(0x0000FF00));
		topLayout = (LinearLayout) findViewById(R.id.dialog_top);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvContent = (TextView) findViewById(R.id.tvContent);

		btnOK = (Button) findViewById(R.id.btnOK);
		btnOK.setOnClickListener(this);
		btnCancel = (Button) findViewById(R.id.btnCancle);
		btnCancel.setOnClickListener(this);

		avatarView = (RoundedImageView) findViewById(R.id.iv_avatar);
		avatarView.setOval(true);
		avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);

		accountView = (TextView) findViewById(R.id.tv_account);

		bindView();

		// Back press or outside touch cancels and reports onCancle; button clicks go through
		// dismiss, which does not fire this listener, so each path reports only once.
		setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (clickListener != null) {
					clickListener.onCancle();
				}
			}
		});

		// 透明的窗口背景
		getWindow().setBackgroundDrawable(new ColorDrawable(0x0000FF00));
	}

	protected onDialogClickListener clickListener;

	public UnionLoginDialog setOnDialogClickListener(onDialogClickListener l) {
		this.clickListener = l;
		return this;
	}

	@Override
	public void onClick(View v) {
		// Dismissing before the callback means the dialog is gone even if onOk returns early.
		dismissDialog();
		int i = v.getId();
		if (i == R.id.btnOK) {
			if (clickListener != null) {
				clickListener.onOk();
			}
		} else if (i == R.id.btnCancle) {
			if (clickListener != null) {
				clickListener.onCancle();
			}
		}
	}

	/**
	 * onCancle is called both for the Cancel button and for back or outside cancellation.
	 */
	public interface onDialogClickListener {
		public void onOk();

		public void onCancle();
	}

	@Override
	public void show() {
		try {
			// Failures from show are only logged, so callers never see them.
			super.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
