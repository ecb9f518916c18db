/*
 * Drives a screen that binds a phone number to the user's account through an SMS verification
 * code, with a password row that is shown only when the server asks for one. Four TextWatchers
 * keep "filled" flags for the country code, phone, code and password, and those flags decide
 * whether the resend and OK buttons are enabled. requestVerifyCode validates the input and asks
 * BindController for a code. The IdentifyCodeEvent reply supplies the "time" and "needpass"
 * values, which set the password row and start the resend countdown. bindPhone then validates the
 * code and password and submits them, and the IdentifyBindingEvent reply closes the screen on
 * success.
 */
package com.oblatia.youzijie.user.ui.my.myprofile;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.NumberUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;
import com.oblatia.youzijie.common.app.AppEnv;
import com.oblatia.youzijie.common.utils.StringToolUtils;
import com.oblatia.youzijie.user.R;
import com.oblatia.youzijie.user.controller.login.CountryCodeController;
import com.oblatia.youzijie.user.controller.my.BindController;
import com.oblatia.youzijie.user.ui.BaseUserActivity;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *绑定手机页面
 */
public class BindingPhoneActivity extends BaseUserActivity {

    /**
     * Injected; both network requests go through it, and their results come back as the
     * BindController event types handled by the onEventMainThread methods.
     */
    @Inject
    BindController bindController;

    /**
     * 确定按钮
     */
    private Button okButton;

    /**
     * 重新获取验证码
     */
    private Button refreshButton;

    /**
     * 手机号码输入框
     */
    private EditText phoneEdit;

    /**
     * 验证码
     */
    private EditText codeEdit;

    /**
     * 密码栏
     */
    private RelativeLayout passwordLayout;

    /**
     * 登录密码
     */
    private EditText passwordEdit;

    /**
     * 国家区号布局
     */
    private RelativeLayout countryCodeLayout;

    /**
     * 国家区号数字
     */
    private String countryCode = "86";

    /**
     * 国家区号
     */
    private TextView countryCodeText;

    /**
     * 密码可见按钮
     */
    private ImageView lookImage;

    /**
     * Phone number captured by the last requestVerifyCode call. bindPhone sends this value rather
     * than the current text, so edits made after requesting a code are not submitted.
     */
    private String phone;

    /**
     * 国家区号是否已填写
     */
    private boolean countryCodeFilled = true;

    /**
     * 手机号是否已填写
     */
    private boolean phoneFilled;

    /**
     * 手机收到的验证码是否已填写
     */
    private boolean codeFilled;

    /**
     * 密码是否已填写
     */
    private boolean passwordFilled;

    /**
     * 密码栏是否显示
     */
    private boolean passwordRequired;

    /**
     * 密码是否明文显示
     */
    private boolean passwordVisible;

    /**
     * Numeric form of countryCode (for example "86" parses to 86), set when a code is requested
     * and reused by bindPhone.
     */
    private int countryCodeValue;

    /**
     * 是否需要设置密码
     */
    private int needPass;

    /**
     * Seconds left before another code may be requested, shared between startCountdown and the
     * timer's ticks.
     */
    private int remainingSeconds;

    /**
     * 倒计时
     */
    private ResendCountdownTimer countdownTimer;


    /**
     * Watches the country label, which changes only through setText when a country is picked; a
     * non-empty label can enable OK, and an empty one always disables it.
     */
    private TextWatcher countryCodeWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String countryStr = s.toString().trim();
            if (countryStr.length() != 0) {
                countryCodeFilled = true;
                // When a password is required, OK also needs passwordFilled; otherwise the phone
                // and code are enough.
                if (passwordRequired) { //需要设置密码
                    if (phoneFilled && passwordFilled && codeFilled) {
                        okButton.setEnabled(true);
                        okButton.setBackgroundResource(R.drawable.selector_btn_red);
                    }
                } else {
                    if (phoneFilled && codeFilled) {
                        okButton.setEnabled(true);
                        okButton.setBackgroundResource(R.drawable.selector_btn_red);
                    }
                }
            } else {
                countryCodeFilled = false;
                okButton.setEnabled(false);
                okButton.setBackgroundResource(R.drawable.selector_btn_gray_normal);
            }
        }
    };

    /**
     * Gates only the resend button, never OK: a non-empty phone enables resend when a country code
     * is present, and an empty phone disables it.
     */
    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String inputStr = s.toString().trim();
            if (inputStr.length() != 0) {
                phoneFilled = true;
                if (countryCodeFilled) {
                    refreshButton.setEnabled(true);
                    refreshButton.setBackgroundResource(R.drawable.selector_btn_red);

                }
            } else {
                phoneFilled = false;
                refreshButton.setEnabled(false);
                refreshButton.setBackgroundResource(R.drawable.selector_btn_gray_normal);
            }
        }
    };

    /**
     * Mirrors the country watcher, but checks the other three flags; clearing the code always
     * disables OK whatever the other fields hold.
     */
    private TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String codeStr = s.toString().trim();
            if (codeStr.length() != 0) {
                codeFilled = true;
                if (passwordRequired) { //需要设置密码
                    if (countryCodeFilled && passwordFilled && phoneFilled) {
                        okButton.setEnabled(true);
                        okButton.setBackgroundResource(R.drawable.selector_btn_red);
                    }
                } else {
                    if (countryCodeFilled && phoneFilled) {
                        okButton.setEnabled(true);
                        okButton.setBackgroundResource(R.drawable.selector_btn_red);
                    }
                }

            } else {
                codeFilled = false;
                okButton.setEnabled(false);
                okButton.setBackgroundResource(R.drawable.selector_btn_gray_normal);
            }
        }
    };

    /**
     * Does not look at passwordRequired, because this field is only reachable when the password
     * row is visible.
     */
    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String passwordStr = s.toString().trim();
            if (passwordStr.length() != 0) {
                passwordFilled = true;
                if (countryCodeFilled && codeFilled && phoneFilled) {
                    okButton.setEnabled(true);
                    okButton.setBackgroundResource(R.drawable.selector_btn_red);
                }
            } else {
                passwordFilled = false;
                okButton.setEnabled(false);
                okButton.setBackgroundResource(R.drawable.selector_btn_gray_normal);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.layout_binding_phone;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBarCommon.setTitle("手机号码绑定");
    }

    @Override
    protected void initViews() {
        okButton = (Button) findViewById(R.id.btn_ok);
        refreshButton = (Button) findViewById(R.id.btn_refresh);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        codeEdit = (EditText) findViewById(R.id.et_code);
        passwordLayout = (RelativeLayout) findViewById(R.id.rl_password);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        countryCodeLayout = (RelativeLayout) findViewById(R.id.rl_country_code);
        countryCodeText = (TextView) findViewById(R.id.tv_country_code);
        lookImage = (ImageView) findViewById(R.id.iv_look);
    }

    @Override
    protected void initListeners() {
        // Opens the keyboard on the phone field so the user can type immediately.
        DeviceUtils.showKeyboard(BindingPhoneActivity.this, phoneEdit);

        // The default label is set before its watcher is attached, so this initial text does not
        // run countryCodeWatcher.
        countryCodeText.setText("中国(+86)");
        countryCodeText.addTextChangedListener(countryCodeWatcher);
        phoneEdit.addTextChangedListener(phoneWatcher);
        codeEdit.addTextChangedListener(codeWatcher);
        passwordEdit.addTextChangedListener(passwordWatcher);
        // The password variation needs TYPE_CLASS_TEXT to take effect, and it masks the typed
        // characters.
        passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);

    }

    @Override
    protected void initData() {
        // 获取验证码
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVerifyCode();
            }
        });

        //国家区号布局
        countryCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected country returns as a CountryCodeSelectedEvent rather than as an
                // activity result.
                CountryCodeActivity.start(BindingPhoneActivity.this);
            }
        });

        //确认按钮
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindPhone();
            }
        });

        //密码可见按钮
        lookImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!passwordVisible) {
                    passwordVisible = true;
                    // The visible-password variation is set with TYPE_CLASS_TEXT, like the
                    // hidden case.
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD |
                            InputType.TYPE_CLASS_TEXT);
                    lookImage.setBackgroundResource(R.drawable.tel_secret_up);
                } else {
                    passwordVisible = false;
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD |
                            InputType.TYPE_CLASS_TEXT);
                    lookImage.setBackgroundResource(R.drawable.tel_secret);
                }
                // Changing the input type can disturb the cursor, so it is moved back after the
                // text length.
                int passwordLength = passwordEdit.getText().toString().length();
                passwordEdit.setSelection(passwordLength);// 将光标移至文字末尾
            }
        });
    }

    /**
     * 获取验证码
     */
    private void requestVerifyCode() {
        // Stored in the field so that bindPhone later sends this same number.
        phone = phoneEdit.getText().toString();
        String countryCodeStr = countryCode;
        // Checks run in order, and only the first failure is shown: network first, then country
        // code, then phone format.
        if (!NetWorkStatusUtil.isNetworkAvailable(this)) {
            ToastUtils.show(BindingPhoneActivity.this, "网络连接失败，请检查网络设置");
        } else if (StringToolUtils.isEmpty(countryCodeStr)) {
            ToastUtils.show(BindingPhoneActivity.this, " 请选择国家区号哦~");
        } else if (!StringUtils.isPhone(phone)) {
            ToastUtils.showRes(BindingPhoneActivity.this, R.string.type_in_phone);
        } else {
            PhoneProgressDialog.show(BindingPhoneActivity.this, getString(R.string.asking_verify_code), null);
            // The final argument 1 is the code type; the reply handler only treats a reply as
            // success when its codeType is also 1.
            countryCodeValue = Integer.parseInt(countryCodeStr);
            bindController.sendPhoneIdentifyCode(BindingPhoneActivity.this, phone, countryCodeValue, 1);
        }
    }

    /**
     * 绑定手机号码
     */
    private void bindPhone() {
        String verifyCode = codeEdit.getText().toString();
        String password = passwordEdit.getText().toString();

        // Each failed check shows one toast and returns, so nothing is sent until every check
        // passes.
        if (StringToolUtils.isEmpty(verifyCode)) {
            ToastUtils.show(BindingPhoneActivity.this, "请输入手机接收到的验证码");
            return;
        } else if (!NumberUtils.isNumeric(verifyCode)) {
            ToastUtils.show(BindingPhoneActivity.this, "请输入正确的验证码");
            return;
        } else if (passwordRequired) {
            if (StringToolUtils.isEmpty(password)) {
                ToastUtils.show(BindingPhoneActivity.this, "请输入密码");
                return;
            } else if (password.length() < 6 || password.length() > 16) {
                ToastUtils.show(BindingPhoneActivity.this, "密码位数为6-16位哟~");
                return;
            }
        }
        // The password text is sent even when the row is hidden, together with needPass so the
        // server knows whether to use it.
        bindController.bindPhone(BindingPhoneActivity.this, phone, verifyCode, password, needPass, countryCodeValue);
    }

    public void onEventMainThread(BindController.IdentifyCodeEvent event) {
        // The progress dialog shown in requestVerifyCode is dismissed first, whatever the outcome;
        // a null result then does nothing further.
        PhoneProgressDialog.dismiss(BindingPhoneActivity.this);
        HttpResult result = event.result;
        if (result != null) {
            // Any other combination, including a success carrying a different codeType, falls
            // through to the error branch.
            if (result.isSuccess() && event.codeType == 1) {
                ToastUtils.showRes(BindingPhoneActivity.this, R.string.asking_verify_code_success);
                try {
                    JSONObject object = new JSONObject(result.getResult().toString());
                    // optInt returns 0 for a missing key, so an absent "time" re-enables resend at
                    // once, and an absent "needpass" hides the password row.
                    remainingSeconds = object.optInt("time");
                    needPass = object.optInt("needpass");
                    applyPasswordState();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // Errors are expected as a JSON object with a "message" field; a non-JSON
                    // error message is logged and a generic failure toast is shown.
                    JSONObject object = new JSONObject(result.getErrorMsg());
                    ToastUtils.show(AppEnv.context, object.optString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.show(AppEnv.context, "获取验证码失败，请稍后重试");
                }
            }
        }
    }

    /**
     * Every failure is reported as a wrong code; a success closes the screen.
     */
    public void onEventMainThread(BindController.IdentifyBindingEvent event) {
        if (event.success) {
            ToastUtils.show(BindingPhoneActivity.this, "绑定成功");
            finish();
        } else {
            ToastUtils.show(BindingPhoneActivity.this, "验证码错误");
        }
    }

    public void onEventMainThread(CountryCodeController.CountryCodeSelectedEvent event) {
        countryCode = event.countryCode;
        // For example, name "中国" and code "86" give "中国(+86)". This setText also fires
        // countryCodeWatcher, which can enable OK.
        countryCodeText.setText(StringToolUtils.concat(event.countryName, "(+", event.countryCode, ")"));

        // The keyboard is reopened only when no phone number has been entered yet.
        if (StringToolUtils.isEmpty(phoneEdit.getText().toString())) {
            DeviceUtils.showKeyboard(BindingPhoneActivity.this, phoneEdit);
        }
    }

    /**
     * 按needpass显示或隐藏密码栏，并启动倒计时
     */
    private void applyPasswordState() {
        // Values of needPass other than 0 or 1 leave passwordRequired and the row as they were,
        // but the countdown still starts.
        try {
            if (needPass == 0) {
                passwordRequired = false;
                passwordLayout.setVisibility(View.GONE);
            } else if (needPass == 1) {
                passwordRequired = true;
                passwordLayout.setVisibility(View.VISIBLE);
            }
            startCountdown();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动验证码重发倒计时
     */
    private void startCountdown() {
        // A non-positive time makes resend available at once; otherwise the button shows the wait,
        // for example "60s后重发", and stays disabled.
        if (remainingSeconds <= 0) {
            refreshButton.setEnabled(true);
            refreshButton.setBackgroundResource(R.drawable.selector_btn_red);
            refreshButton.setText("获取验证码");
        } else {
            refreshButton.setText(remainingSeconds + "s后重发");
            refreshButton.setEnabled(false);
            refreshButton.setBackgroundResource(R.drawable.selector_btn_gray_normal);
        }

        // A timer that is already running is reused. It keeps its original end time, while the
        // label counts down from the newly received remainingSeconds.
        if (countdownTimer == null) {
            // Seconds become milliseconds with a one-second tick, so "time" 60 gives a 60000 ms
            // timer.
            countdownTimer = new ResendCountdownTimer(remainingSeconds * 1000, 1000L);
            countdownTimer.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops ticks that would otherwise update this activity's views after it is
        // destroyed.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Inner (non-static) class so that it can update refreshButton and remainingSeconds directly.
     */
    class ResendCountdownTimer extends CountDownTimer {
        public ResendCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Disables the button again in case a watcher re-enabled it while the countdown was
            // running, for example when the phone field was edited.
            if (refreshButton.isEnabled()) {
                refreshButton.setEnabled(false);
                refreshButton.setBackgroundResource(R.drawable.selector_btn_gray_normal);
            }
            // Post-decrement: the label shows the current value, and then remainingSeconds drops
            // by one, so 60 is shown and 59 is stored.
            refreshButton.setText(remainingSeconds-- + "s后重发");
        }

        @Override
        public void onFinish() {
            refreshButton.setEnabled(true);
            refreshButton.setBackgroundResource(R.drawable.selector_btn_red);
            refreshButton.setText("获取验证码");
            // Clearing the reference lets the next successful code request start a fresh timer in
            // startCountdown.
            countdownTimer = null;
        }
    }
}
