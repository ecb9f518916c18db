/*
 * Drives phone-number registration: the user picks a country code, types a phone number and
 * requests an SMS code through MainController, and on success RegisterPhoneCodeActivity is opened;
 * when that screen notifies back, the stored listener gets onSuccess, a login through
 * LoginController follows and this screen closes. The same screen starts QQ, Sina or WeChat login
 * through LoginController and SocialService, and can open email registration. The static
 * registerListener is set by start() before launch and cleared in onDestroy, which calls onCancel
 * only when the user left by back or the title-bar left button. The two TextWatchers keep the
 * request button enabled only while both the country-code label and the phone field hold non-blank
 * text.
 */
package com.velmefen.seeyou.ui.activity.user.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.http.API;
import com.velmefen.seeyou.account.http.controller.MainController;
import com.velmefen.seeyou.ui.activity.my.binding.BindingController;
import com.velmefen.seeyou.ui.activity.user.PhoneImageVerificationController;
import com.velmefen.seeyou.ui.activity.user.UserController;
import com.velmefen.seeyou.ui.activity.user.countrycode.CountryCodeActivity;
import com.velmefen.seeyou.ui.activity.user.countrycode.CountryCodeController;
import com.velmefen.seeyou.ui.activity.user.login.LoginController;
import com.velmefen.seeyou.ui.activity.user.login.event.LoginThirdPlatFormEvent;
import com.velmefen.seeyou.ui.application.controller.DoorAppController;
import com.quavolix.calendar.listener.OnNotifyListener;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.app.common.httpold.HttpController;
import com.oblatia.app.common.model.LoginListener;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.ui.listener.OnCallBackListener;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class RegisterPhoneActivty extends PeriodBaseActivity implements
		OnClickListener {
	/**
	 * Static so start() can hand it over before the Activity exists; a second start() overwrites
	 * it, and onDestroy of either instance nulls it.
	 */
	private static RegisterActivity.onRegisterListener registerListener;
	private final static String TAG = "RegisterPhoneActivty";

	/** 容器的布局 */
	private LinearLayout containerLayout;
	/** 输入框布局 */
	private RelativeLayout editCardLayout;
	/** 手机输入框 */
	private EditText phoneEdit;
	/** 国家区号 */
	private TextView countryCodeView;
	/** 登錄按鈕 */
	private Button loginButton;
	public Activity activity;
	/**
	 * Set only by back press and the title-bar left button, so finishing after a success, a login
	 * event or the "去登录" dialog does not report a cancel.
	 */
	private boolean exitRequested;
	private int registerType;
	private int registerSource;

	/**
	 * These two flags are written by the two watchers, and each watcher reads the other's flag, so
	 * the button is enabled only when both are true.
	 */
	private boolean countryCodeFilled = false;
	private boolean phoneFilled = false;
	/** 用户协议 */
	private TextView protocolView;
	/** 国家区号 */
	private String countryCode = "86";
	/**
	 * Written from LoginThirdPlatFormEvent; while true, onResume leaves the pending flags and
	 * progress dialog alone.
	 */
	private boolean thirdPlatFormLoggedIn = false;
	/**
	 * Pending flags mark a WeChat or Sina login that left this screen; onResume uses them to
	 * dismiss the progress dialog when the user comes back.
	 */
	private boolean thirdPartyLoginPending;
	private boolean sinaLoginPending;

	public static void start(Context c, RegisterActivity.onRegisterListener registerListener) {
		RegisterPhoneActivty.registerListener = registerListener;
		Intent intent = new Intent();
		intent.setClass(c, RegisterPhoneActivty.class);
		c.startActivity(intent);
	}

	@Override
	public int getLayoutId() {
		return R.layout.layout_register_phone;
	}

	@Override
	public void onBackPressed() {
		// Marks this exit as a cancel so onDestroy calls onCancel on the listener.
		exitRequested = true;
		finish();
	}

	/**
	 * 调整容器的高度；
	 */
	private void adjustContainerHeight() {
		try {
			// 调整总高度；
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) containerLayout
					.getLayoutParams();
			// Height becomes 4/3 of the screen with integer division, e.g. 1920 gives 1920 + 640 =
			// 2560; a failed cast of the layout params is caught and only printed.
			int height = DeviceUtils.getScreenHeight(getApplicationContext());
			// 高度设置为屏幕高度的 4/3 ；
			lp.height = height + height / 3;
			LogUtils.d(TAG, "设置高度为：" + lp.height);
			containerLayout.requestLayout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing after the check keeps a later instance from reporting to a listener that
		// belongs to an earlier one.
		if (registerListener != null && exitRequested) {
			registerListener.onCancel();
		}
		registerListener = null;
	}

	private void initTopBar() {
		getTitleBar().setTitle(R.string.register);
		// The email-register entry is shown only when DoorAppController reports it open for this
		// activity; otherwise the right text is set with -1.
		if (DoorAppController.getInstance().isEmailRegisterOpen(activity)) {
			getTitleBar().setRightText(R.string.email_register);
			getTitleBar().setRightClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Success in email registration is passed on to this screen's listener and
					// closes this screen without a cancel; fail and cancel are ignored, so the
					// phone screen stays open.
					RegisterActivity.start(activity, new RegisterActivity.onRegisterListener() {
						@Override
						public void onSuccess() {
							if (registerListener != null) {
								registerListener.onSuccess();
							}
							finish();
						}

						@Override
						public void onFail() {
						}

						@Override
						public void onCancel() {
						}
					});
				}
			});

		} else {
			getTitleBar().setRightText(-1);
		}
		getTitleBar().setLeftClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				exitRequested = true;
				finish();
			}
		});
	};

	@Override
	public void onCreate(Bundle saveBundle) {
		super.onCreate(saveBundle);
		// Assigned first because initTopBar and the click handlers pass activity on; initViews
		// must run before bindListeners, which uses the view fields, and registerType and
		// registerSource are read here for loginAfterRegister.
		activity = this;
		registerType = UserController.getInstance().getRegisterType(this);
		registerSource = UserController.getInstance().getRegisterSource(this);
		initTopBar();
		initViews();
		initData();
		bindListeners();
		SocialService.getInstance().prepare(this);
	}

	public void initViews() {
		containerLayout = (LinearLayout) findViewById(R.id.linearContainer);
		editCardLayout = (RelativeLayout) findViewById(R.id.edit_rl_card);
		phoneEdit = (EditText) findViewById(R.id.ed_phone_code);
		countryCodeView = (TextView) findViewById(R.id.tv_country_code);
		loginButton = (Button) findViewById(R.id.edit_btn_login);
		// Starts disabled; only the watchers turn it on.
		loginButton.setEnabled(false);
		protocolView = (TextView) findViewById(R.id.tvProtocol);
	}

	public void initData() {

	}

	public void bindListeners() {
		editCardLayout.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		phoneEdit.addTextChangedListener(phoneWatcher);
		// The watcher is attached before the default label is set, so countryCodeFilled is already
		// true when the screen appears and only the phone number is needed.
		countryCodeView.addTextChangedListener(countryCodeWatcher);
		// 默认选中中国。
		countryCodeView.setText("中国(+86)");
		findViewById(R.id.login_iv_qq).setOnClickListener(this);
		findViewById(R.id.login_iv_sina).setOnClickListener(this);
		findViewById(R.id.login_iv_wechat).setOnClickListener(this);
		// Tapping the phone field makes the container taller than the screen.
		phoneEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				adjustContainerHeight();
			}
		});
		protocolView.setOnClickListener(this);
	}

	/**
	 * 国家区号输入框的内容监听；
	 */
	TextWatcher countryCodeWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Non-blank text sets this flag but enables the button only if the phone flag is also
			// set; blank text disables it regardless. Example: with the default label, typing "1"
			// enables the button, and deleting it disables it again.
			String str = s.toString().trim();
			if (str.length() != 0) {
				countryCodeFilled = true;
				if (phoneFilled) {
					loginButton.setEnabled(true);
					SkinManager.getInstance().setDrawableBackground((View) loginButton, R.drawable.btn_red_selector);
				}
			} else {
				countryCodeFilled = false;
				loginButton.setEnabled(false);
				SkinManager.getInstance().setDrawableBackground((View) loginButton, R.drawable.btn_noclick_press);
			}
		}
	};
	TextWatcher phoneWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Mirror of the country-code watcher with the roles of the two flags swapped.
			String str = s.toString().trim();
			if (str.length() != 0) {
				phoneFilled = true;
				if (countryCodeFilled) {
					loginButton.setEnabled(true);
					SkinManager.getInstance().setDrawableBackground((View) loginButton, R.drawable.btn_red_selector);
				}
			} else {
				phoneFilled = false;
				loginButton.setEnabled(false);
				SkinManager.getInstance().setDrawableBackground((View) loginButton, R.drawable.btn_noclick_press);
			}
		}
	};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.edit_rl_card) {
			CountryCodeActivity.start(activity,
					new CountryCodeController.OnCountryCodeListener() {
						@Override
						public void onCountryCodeSelected(String country, String code) {
							// The label shows country and code, while the field keeps only the
							// bare code that requestPhoneCode parses; BindingController is reset
							// only when no phone number has been typed yet.
							countryCodeView.setText(country + "(+" + code + ")");
							RegisterPhoneActivty.this.countryCode = code;
							String phone = phoneEdit.getText().toString();
							if (StringUtils.isEmpty(phone)) {
								BindingController.getInstance(activity).reset();
							}
						}
					});
		} else if (id == R.id.edit_btn_login) {
			// The first request carries an empty image code; the image-verification path calls
			// again with the entered code.
			requestPhoneCode("");
		} else if (id == R.id.login_iv_qq) {
			AnalysisClickAgent.onEvent(getApplicationContext(), "dl-qqdl");
			loginWithPlatform(ShareType.QQ_ZONE);
		} else if (id == R.id.login_iv_sina) {
			AnalysisClickAgent.onEvent(getApplicationContext(), "dl-wbdl");
			loginWithPlatform(ShareType.SINA);
		} else if (id == R.id.login_iv_wechat) {
			AnalysisClickAgent.onEvent(getApplicationContext(), "dl-wxdl");
			loginWithPlatform(ShareType.WX_FRIENDS);
		} else if (id == R.id.tvProtocol) {
			WebViewActivity.enterActivity(this,API.USER_PROTOCOL.getUrl(), "",  true, false, false);
		}
	}

	/**
	 * 第三方登录
	 * 
	 * @param shareType
	 */
	private void loginWithPlatform(ShareType shareType) {
		// WeChat clears the Sina flag and sets the pending flag only when WeChat is installed; QQ
		// clears both flags, so onResume never dismisses anything after QQ; any other type clears
		// the WeChat flag and sets the Sina flag only for SINA.
		if (shareType == ShareType.WX_FRIENDS) {
			sinaLoginPending = false;
			if (!SocialService.getInstance().prepare(this)
					.isWeChatInstalled(getApplicationContext())) {
				ToastUtils.show(getApplicationContext(), "未安装微信");
			} else {
				thirdPartyLoginPending = true;
				LoginController.getInstance().thirdLogin(this, shareType);
			}
		} else if (shareType == ShareType.QQ_ZONE) {
			thirdPartyLoginPending = false;
			sinaLoginPending = false;
			if (!SocialService.getInstance().isQQInstalled(getApplicationContext())) {
				ToastUtils.show(getApplicationContext(), "未安装QQ");
			} else {
				LoginController.getInstance().thirdLogin(this, shareType);
			}
		} else {
			thirdPartyLoginPending = false;
			if (shareType == ShareType.SINA) {
				sinaLoginPending = true;
			}
			LoginController.getInstance().thirdLogin(this, shareType);
		}
	}

	/**
	 * Checks run in order network, country code, empty phone, phone format, and only the first
	 * failing one shows a toast; a country code that is not a plain integer makes parseInt throw,
	 * which the outer catch only prints.
	 */
	private void requestPhoneCode(final String imageCode) {
		try {
			final String phone = phoneEdit.getText().toString();
			final String countryCode = this.countryCode;
			if(!NetWorkStatusUtil.isNetworkAvailable(this)){
				ToastUtils.show(this, "咦？网络不见了，请检查网络连接");
			} else if (StringUtils.isEmpty(countryCode)) {
				ToastUtils.show(this, " 请选择国家区号哦~");
			} else if (StringUtils.isEmpty(phone)) {
				ToastUtils.show(this, " 请输入手机号码哦~");
			} else if (!StringUtils.isPhoneNumber(phone)) {
				ToastUtils.show(this, "您输入的手机号格式不对，请重新输入");
			} else {
				// The phone number is stored on LoginController before the request is sent.
				LoginController.getInstance().pendingUserId = phone;
				final int countryCodeInt = Integer.parseInt(countryCode);
				ThreadUtil.runWithLoading(this, false, "正在请求验证码",
						new ThreadUtil.ITasker() {
							@Override
							public Object onExcute() {
								// Runs the phone-code request; its HttpResult is handed to
								// onFinish below.
								return MainController.getInstance().getPhoneCode(activity,
										phone, countryCodeInt, imageCode);

							}

							@Override
							public void onFinish(Object obj) {
								try {
									HttpResult result = (HttpResult) obj;
									if (result != null
											&& result.getResult() != null
											&& HttpController.getInstance().isSuccess(
													result.getResult()
															.toString())) {

										// On success the response data is parsed as JSON and its
										// "time" value, together with phone and numeric country
										// code, is passed to the code-entry screen.
										String data = HttpController.getInstance()
												.getData(result.getResult()
														.toString());
										int time = StringUtils
												.getJsonInt(new JSONObject(
														data), "time");
										RegisterPhoneCodeActivity
												.start(activity,
														phone,
														time,
														countryCodeInt,
														2,
														new OnNotifyListener() {
															@Override
															public void onNotify(
																	Object from) {
																// When the code-entry screen notifies, success is
																// reported first, then the login is started as a new
																// registration, then this screen closes.
																if (registerListener != null) {
																	registerListener
																			.onSuccess();
																}
																loginAfterRegister(true);
																finish();
															}
														});
									} else if (result == null || result.getResult() == null) {
										// A null result or a null result body is reported only as
										// a retry toast.
										ToastUtils.show(activity, "请求失败，请稍后重试");
									} else if (result != null
											&& HttpController
													.getInstance()
													.getCode(result
															.getResult()
															.toString()) == 11000110) {
										// 需要图片验证码
										PhoneImageVerificationController.getInstance()
												.showVerifyDialog(RegisterPhoneActivty.this, null,
														phone,
														new OnCallBackListener() {
															@Override
															public void onCallBack(
																	Object obj) {
																String picCode = (String) obj;
																// The entered picture code re-enters
																// requestPhoneCode, so every check and the whole
																// response handling run again with that code.
																requestPhoneCode(picCode);
															}
														});
									} else {
										// Any other failure shows the server message; OK ("去登录")
										// closes this screen, and cancel keeps it open.
										XiuAlertDialog dialog = new XiuAlertDialog(
												RegisterPhoneActivty.this,
												"提示", HttpController
														.getInstance()
														.getMessage(result
																.getResult()
																.toString()));
										dialog.setOnClickListener(new XiuAlertDialog.onDialogClickListener() {
											@Override
											public void onOk() {
												finish();
											}

											@Override
											public void onCancle() {

											}
										});
										dialog.setCancelText("取消");
										dialog.setOkText("去登录");
										dialog.show();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

							};
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loginAfterRegister(final boolean is_new_register) {
		// Uses the register type and source read in onCreate; the screen closes again once login
		// succeeds.
		LoginController.getInstance().login(RegisterPhoneActivty.this, registerType,
				registerSource, true, is_new_register,
				new LoginListener() {
					@Override
					public void onSuccess(int status, HashMap e) {
						super.onSuccess(status, e);
						finish();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so SocialService can finish third-party logins that come back through an
		// activity result.
		SocialService.getInstance().onActivityResult(requestCode,
				resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If the user returns from a WeChat or Sina login without a success event, after 800 ms
		// (200 * 4) both pending flags are cleared and the progress dialog is dismissed.
		if (!thirdPlatFormLoggedIn) {
			if (thirdPartyLoginPending || sinaLoginPending) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						RegisterPhoneActivty.this.thirdPartyLoginPending = false;
						RegisterPhoneActivty.this.sinaLoginPending = false;
						PhoneProgressDialog.dismissDialog(RegisterPhoneActivty.this);
					}
				}, 200 * 4);
			}
		}
	}

	public void onEventMainThread(LoginThirdPlatFormEvent e) {
		// Keeps the outcome of the last third-party login, success or failure.
		this.thirdPlatFormLoggedIn = e.isSuccess();
	}

	public void onEventMainThread(LoginEvent event) {
		try {
			if (event != null) {
				// Any successful login closes this screen; exitRequested stays false, so no cancel
				// is reported.
				if (event.isSuccess()) {
					finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
