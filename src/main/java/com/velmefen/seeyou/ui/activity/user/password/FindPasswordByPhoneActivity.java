/*
 * Phone-number form for recovering a password. The user picks a country code through
 * CountryCodeActivity (default 86) and types a number. Two text watchers enable the button only
 * while both the country label and the phone field hold non-blank text. A tap checks the network,
 * the code and the number, then runs RequestVerifyCodeTask. On success it opens
 * RegisterPhoneCodeActivity with the code length the task returned.
 */
package com.velmefen.seeyou.ui.activity.user.password;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.ui.activity.my.binding.BindingController;
import com.velmefen.seeyou.ui.activity.user.countrycode.CountryCodeActivity;
import com.velmefen.seeyou.ui.activity.user.countrycode.CountryCodeController;
import com.velmefen.seeyou.ui.activity.user.register.RegisterPhoneCodeActivity;
import com.velmefen.seeyou.ui.activity.user.task.RequestVerifyCodeTask;
import com.velmefen.seeyou.ui.activity.user.task.TaskListener;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

/**
 * 
 * 通过手机号找回密码
*/
@Deprecated
public class FindPasswordByPhoneActivity extends PeriodBaseActivity implements View.OnClickListener {
	private Activity activity;
	private RelativeLayout countryCodeLayout;
	private EditText phoneEdit;
	private TextView countryCodeText;
	private Button loginButton;
	/**
	 * Digits only, parsed with Integer.parseInt before the request; the default matches the label
	 * set in setListener.
	 */
	private String countryCode = "86";
	/**
	 * Both flags must be true before the button is enabled.
	 */
	private boolean countryFilled = false;
	private boolean phoneFilled = false;
	SkinManager skinManager = SkinManager.getInstance();
	
	public static void enterActivity(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, FindPasswordByPhoneActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	@Override
	public int getLayoutId() {
		return R.layout.layout_find_user_password;
	}

	public void setListener() {
		countryCodeLayout.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		phoneEdit.addTextChangedListener(phoneWatcher);
		countryCodeText.addTextChangedListener(countryWatcher);
		// Set after the watcher is attached, so countryWatcher fires and marks the country as
		// filled; the button can then enable from phone input alone.
		countryCodeText.setText("中国(+"+"86"+")");
	}

	public void initLogic() {
		BindingController.getInstance(activity).showKeyboard();
	}

	public void initUI() {
		TextView tv_msg = (TextView)findViewById(R.id.tv_msg);
		countryCodeLayout = (RelativeLayout)findViewById(R.id.edit_rl_card);
		phoneEdit = (EditText)findViewById(R.id.ed_phone_code);
		countryCodeText = (TextView)findViewById(R.id.tv_country_code);
		loginButton = (Button)findViewById(R.id.edit_btn_login);
		tv_msg.setText("请输入您注册或绑定的手机号");
		// Starts disabled until both watchers report content.
		loginButton.setEnabled(false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		titleBarCommon.setTitle("找回密码");
		initUI();
		initLogic();
		// Runs after initUI because it attaches listeners to the views found there.
		setListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the country-code callback through CountryCodeActivity when this screen is
		// destroyed.
		CountryCodeActivity.cancelCountryCodeListener();
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.edit_rl_card) {
				CountryCodeActivity.enterActivity(activity, new CountryCodeController.OnCountryCodeListener() {
					@Override
					public void onCountryCodeSelected(String countryName, String code) {
						// Label such as "中国(+86)"; the bare code is kept separately for the
						// request.
						countryCodeText.setText(countryName + "(+" + code + ")");
						countryCode = code;
						// Reopens the keyboard only if no phone number has been typed yet.
						if(StringUtils.isEmpty(phoneEdit.getText().toString()))
							BindingController.getInstance(QuavolixFramework.getContext()).showKeyboard();
					}
				});
		} else if (id == R.id.edit_btn_login) {
				// Passes an empty prompt, which reaches task.start.
				requestVerifyCode("");
		}
	}
	
	TextWatcher countryWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Whitespace-only text counts as empty, so the button is disabled.
			if (s.toString().trim().length() != 0) {
				countryFilled = true;
				if (phoneFilled)
					loginButton.setEnabled(true);
			} else {
				countryFilled = false;
				loginButton.setEnabled(false);
			}
		}
	};
	
	TextWatcher phoneWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Enables the button only if the country is also filled; clearing the number always
			// disables it.
			if (s.toString().trim().length() != 0) {
				phoneFilled = true;
				if (countryFilled)
					loginButton.setEnabled(true);
			} else {
				phoneFilled = false;
				loginButton.setEnabled(false);
			}
		}
	};
	
	private void requestVerifyCode(final String prompt) {
		final String phone = phoneEdit.getText().toString();
		final String nationCode = countryCode;
		if (!NetWorkStatusUtils.isNetworkAvailable(this)) {
			ToastUtils.showToast(this, "网络连接失败，请检查网络设置");
			return;
		} else if (StringUtils.isEmpty(nationCode)) {
			ToastUtils.showToast(this, " 请选择国家区号哦~");
			return;
		} else if (StringUtils.isEmpty(phone)) {
			ToastUtils.showToast(this, " 请输入手机号码哦~");
			return;
		}
		// For example "86" becomes 86. A non-numeric code would throw NumberFormatException here.
		final int nationCodeInt = Integer.parseInt(nationCode);
		
		RequestVerifyCodeTask task = new RequestVerifyCodeTask(this);
		// Sends 1 as the first request parameter, along with the phone and the numeric country
		// code.
		task.setRequestParams(1, phone, nationCodeInt);
		task.setListener(new TaskListener() {

			@Override
			public void onFail(String message) {
				ToastUtils.showToast(activity, message);
			}

			@Override
			public void onSuccess(Object data) {
				// Success data is the verification code length as an Integer, passed on with the
				// phone, country code and 1.
				int codeLength = (Integer) data;
				RegisterPhoneCodeActivity.enterActivity(activity, phone, codeLength, nationCodeInt, 1);
			}
		});
		task.start(new String[]{prompt});
	}

}
