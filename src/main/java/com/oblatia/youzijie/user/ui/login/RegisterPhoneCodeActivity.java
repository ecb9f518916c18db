/*
 * Screen where the user types the SMS code sent to a phone number plus a new password twice, then
 * either registers (type 2) or resets the password (any other type) through the injected
 * EcoLoginController. start packs phone, countdown seconds, nation code and type into the intent,
 * and onCreate reads them back, builds the views, starts the resend countdown and only then binds
 * listeners. Three text watchers keep filled flags that gate the OK button, and submit validates
 * the fields before calling the controller. Results arrive later as event-bus onEventMainThread
 * callbacks: a new code restarts the countdown, a successful registration triggers a login, and a
 * successful login or reset saves state, jumps away and finishes. The countdown field is shared
 * between the Timer thread and the UI thread.
 */
package com.oblatia.youzijie.user.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.framework.common.BizResult;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NumberUtils;
import com.oblatia.sdk.core.ToastUtils;
import com.oblatia.youzijie.common.app.AppEnv;
import com.oblatia.youzijie.common.data.AccountDO;
import com.oblatia.youzijie.common.data.ErrorDO;
import com.oblatia.youzijie.common.ui.PomeloStreetActivity;
import com.oblatia.youzijie.common.utils.StringToolUtils;
import com.oblatia.youzijie.user.R;
import com.oblatia.youzijie.user.app.PsUserJumpDispatcher;
import com.oblatia.youzijie.user.controller.EcoLoginController;

import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPhoneCodeActivity extends PomeloStreetActivity implements View.OnClickListener {
    private Activity activity;
    private String phone;
    private int nationCode;

    private TextView phoneText;
    private EditText phoneCodeInput;
    private EditText passwordInput;
    private EditText passwordConfirmInput;

    private Button okButton;
    private Button resendButton;
    private LinearLayout passwordLayout;

    /**
     * Seconds left before resend is allowed; it is replaced by the "time" extra in onCreate and by
     * the server's "time" in the code-request handler, then decremented on the Timer thread.
     */
    private int countdown = 60;
    /**
     * Replaced on every updateCountdown call, so only the newest schedule ticks; onDestroy cancels
     * it.
     */
    private Timer countdownTimer;

    /**
     * Each flag is true while its field holds non-whitespace text; the watchers enable OK only
     * when all three are true.
     */
    private boolean phoneCodeFilled = false;
    private boolean passwordFilled = false;
    private boolean passwordConfirmFilled = false;

    @Inject
    EcoLoginController ecoLoginController;

    /**
     * The intent's "type" extra overrides this default in onCreate. submit and resendCode treat
     * every value other than 2 as the reset path.
     */
    private int type = 2;//2--手机注册
    //1--找回密码

    public static void start(Activity activity, String phone, int countdown, int nationCode, int type) {
        Intent intent = new Intent();
        intent.setClass(activity, RegisterPhoneCodeActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("time", countdown);
        intent.putExtra("nation_code", nationCode);
        intent.putExtra("type", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_phone_code);
        activity=this;

        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        nationCode = intent.getIntExtra("nation_code", 0);
        // A missing "time" extra gives 0, which makes resend available immediately.
        countdown = intent.getIntExtra("time", 0);
        type = intent.getIntExtra("type", 2);

        if (type == 2) {
            titleBarCommon.setTitle("手机注册");
        } else {
            titleBarCommon.setTitle("找回密码");
        }

        // initViews must run before startCountdown because updateCountdown writes to resendButton;
        // watchers are bound last, so setup itself never fires them.
        initViews();
        startCountdown();
        bindListeners();
    }

    private void initViews() {
        passwordLayout= (LinearLayout) findViewById(R.id.ll_password);
        passwordInput= (EditText) findViewById(R.id.ed_password);
        passwordConfirmInput= (EditText) findViewById(R.id.ed_password_two);
        passwordLayout.setVisibility(View.VISIBLE);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        phoneCodeInput = (EditText) findViewById(R.id.ed_phone_code);

        okButton = (Button) findViewById(R.id.btn_ok);
        // OK starts disabled and is only enabled by the watchers once all three fields are filled.
        okButton.setEnabled(false);

        resendButton = (Button) findViewById(R.id.btn_afresh);

        if(type==2){
            okButton.setText("注册");
        }else if(type==1){
            okButton.setText("找回密码");
        }
        // For example, nation code 86 and phone "123" display as "+86  123".
        phoneText.setText(StringToolUtils.concat("+", nationCode, "  ", phone));
        DeviceUtils.showSoftKeyboard(this, phoneCodeInput);
    }

    private void startCountdown() {
        updateCountdown();
    }

    /**
     * The current state is painted at once, then the timer ticks every 1000 ms after a 1000 ms
     * delay. Starting from 2: "(2)" shows immediately, "(1)" shows at 1 s, "(0)" at 2 s, and at 3
     * s the button turns red, is enabled and the timer cancels itself.
     */
    private void updateCountdown() {
        if (countdown <= 0) {
            resendButton.setEnabled(true);
            resendButton.setBackgroundResource(R.drawable.selector_btn_red);
            resendButton.setText("重新获取");
        } else {
            resendButton.setText(StringToolUtils.concat("重新获取(", countdown, ")"));
            resendButton.setEnabled(false);
            resendButton.setBackgroundResource(R.drawable.btn_brown_selector);
        }

        // Cancelling the old timer stops two timers from decrementing the same countdown after a
        // restart.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (countdown <= 0) {
                    // TimerTask runs on a background thread, so view changes are posted to the UI
                    // thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resendButton.setEnabled(true);
                            resendButton.setBackgroundResource(R.drawable.selector_btn_red);
                            resendButton.setText("重新获取");
                        }
                    });
                    // Cancelling from inside its own task stops any further ticks once resend is
                    // enabled.
                    countdownTimer.cancel();
                } else {
                    --countdown;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resendButton.setEnabled(false);
                            resendButton.setBackgroundResource(R.drawable.btn_brown_selector);
                            resendButton.setText(StringToolUtils.concat("重新获取(", countdown, ")"));
                        }
                    });
                }
            }
        }, 1000L, 1000L);
    }

    private void bindListeners() {
        phoneCodeInput.addTextChangedListener(phoneCodeWatcher);
        passwordInput.addTextChangedListener(passwordWatcher);
        passwordConfirmInput.addTextChangedListener(passwordConfirmWatcher);
        okButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_ok) {
            // Taps on the OK button only submit while the watchers have it enabled.
            if (okButton.isEnabled()) {
                submit();
            }
        } else if (viewId == R.id.btn_afresh) {
            resendCode();
        }
    }

    /**
     * The rules are checked in order, and only the first failing one is shown as a toast. On
     * success the controller call is asynchronous, and its result comes back through
     * PostIdentifyEvent. Only registration shows the progress dialog, which the PostIdentifyEvent
     * handler dismisses.
     */
    private void submit() {
        String phoneCodeStr = phoneCodeInput.getText().toString();
        String passwordStr = passwordInput.getText().toString();
        String passwordConfirmStr = passwordConfirmInput.getText().toString();
        if (StringToolUtils.isEmpty(phoneCodeStr)) {
            ToastUtils.show(activity, "请输入手机接收到的验证码");
        } else if (!NumberUtils.isNumeric(phoneCodeStr)) {
            ToastUtils.show(activity, "请输入正确的验证码");
        } else if (StringToolUtils.isEmpty(passwordStr)) {
            ToastUtils.show(activity, "请输入密码");
        } else if (StringToolUtils.isEmpty(passwordConfirmStr)) {
            ToastUtils.show(activity, "请再次输入密码");
        } else if (passwordStr.length() < 6 || passwordStr.length() > 16 || passwordConfirmStr.length() < 6 || passwordConfirmStr.length() > 16) {
            ToastUtils.show(activity, "密码位数为6-16位哟~");
        } else if (!passwordStr.equals(passwordConfirmStr)) {
            ToastUtils.show(activity, "两次输入的密码不一样，请重新输入");
        } else {
            if (type == 2) {
                PhoneProgressDialog.show(this, "正在注册", null);
                ecoLoginController.register(activity, phone, phoneCodeStr, passwordStr, nationCode);
            } else {
                ecoLoginController.resetPassword(phone, phoneCodeStr, passwordStr, nationCode);
            }
        }
    }

    /**
     * Neither branch resets the local countdown. The countdown is restarted only when a successful
     * RequestRegisterIdentifyEvent with code 2 arrives.
     */
    private void resendCode() {
        if (type == 2) {
            ecoLoginController.requestRegisterCode(activity, phone, nationCode, 2);
        } else {
            ecoLoginController.requestResetCode(activity, phone, nationCode);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so that no ticks post UI updates after the screen is destroyed.
        countdownTimer.cancel();
    }

    @Override
    public void onBackPressed() {
        // Back does not leave the screen directly. "返回" dismisses the dialog and finishes the
        // activity, while "等待" only closes the dialog and keeps the countdown running.
        final XiuAlertDialog dialog = new XiuAlertDialog(activity, "提示", "验证码短信可能略有延迟，确定返回并重新开始？");
        dialog.setOkText("返回");
        dialog.setCancelText("等待");
        dialog.setCancelBackground(R.drawable.selector_btn_red);
        dialog.setOkBackground(R.drawable.selector_btn_red);
        dialog.setOnDialogClickListener(new XiuAlertDialog.onDialogClickListener() {
            @Override
            public void onOk() {
                dialog.dismiss();
                finish();
            }

            @Override
            public void onCancle() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Text is trimmed, so input made only of spaces counts as empty and disables OK.
     */
    private TextWatcher phoneCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().trim().length() == 0) {
                phoneCodeFilled = false;
                okButton.setEnabled(false);
                okButton.setBackgroundResource(R.drawable.btn_brown_selector);
            } else {
                phoneCodeFilled = true;
                if (passwordConfirmFilled && passwordFilled) {
                    okButton.setEnabled(true);
                    okButton.setBackgroundResource(R.drawable.selector_btn_red);
                } else {
                    okButton.setEnabled(false);
                    okButton.setBackgroundResource(R.drawable.btn_brown_selector);
                }

            }
        }
    };
    /**
     * Clearing the password disables OK; new text enables OK only when the code and the
     * confirmation are also filled.
     */
    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().trim().length() == 0) {
                passwordFilled = false;
                okButton.setEnabled(false);
                okButton.setBackgroundResource(R.drawable.btn_brown_selector);
            } else {
                passwordFilled = true;
                if (phoneCodeFilled && passwordConfirmFilled) {
                    okButton.setEnabled(true);
                    okButton.setBackgroundResource(R.drawable.selector_btn_red);
                }

            }
        }
    };
    /**
     * Mirrors the password watcher for the confirmation field, using the other two flags as its
     * condition.
     */
    private TextWatcher passwordConfirmWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().trim().length() == 0) {
                passwordConfirmFilled = false;
                okButton.setEnabled(false);
                okButton.setBackgroundResource(R.drawable.btn_brown_selector);
            } else {
                passwordConfirmFilled = true;
                if (phoneCodeFilled && passwordFilled) {
                    okButton.setEnabled(true);
                    okButton.setBackgroundResource(R.drawable.selector_btn_red);
                }
            }
        }
    };

    /**
     * Only code 2 with a successful result is handled. optInt returns 0 when "time" is absent,
     * which enables resend at once. A value of -1 keeps the current countdown, and startCountdown
     * then re-renders it and schedules a fresh timer. If the JSON fails to parse, the stack trace
     * is printed and the countdown is left untouched.
     */
    public void onEventMainThread(EcoLoginController.RequestRegisterIdentifyEvent event) {
        BizResult bizResult = event.result;
        int code = event.code;
        if (code == 2 && bizResult.isSuccess()) {
            try {
                JSONObject resultObj = new JSONObject(bizResult.getResult().toString());
                int time = resultObj.optInt("time");
                if (time != -1) {
                    countdown = time;
                }
                startCountdown();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The dialog is dismissed first for both types, which matters for registration, the only path
     * that showed it.
     */
    public void onEventMainThread(EcoLoginController.PostIdentifyEvent event) {
        PhoneProgressDialog.dismissDialog(this);
        HttpResult httpResult = event.result;
        if (httpResult.isSuccess()) {
            // On a successful reset, the response is saved as a login result for this phone. The
            // jump to "home" and finish sit outside the try block, so they still happen if parsing
            // fails.
            if (type == 1) {
                try {
                    JSONObject resultObj = new JSONObject(httpResult.getResult().toString());
                    ecoLoginController.saveLoginResult(resultObj,phone);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                PsUserJumpDispatcher.getInstance().jump(this,"home");
                finish();
            } else if (type == 2) {
                ToastUtils.show(activity, "注册成功");
                // Registration success chains straight into a login with the typed password and
                // this device's id; the LoginEvent handler below finishes the flow.
                ecoLoginController.login(phone, passwordInput.getText().toString(), DeviceUtils.getDeviceId(this));
            }
        } else {
            try {
                // Failures carry a JSON error body whose "message" is shown. A non-JSON body only
                // prints a stack trace, with no toast.
                JSONObject json = new JSONObject(httpResult.getErrorMsg());
                ToastUtils.show(activity, json.optString("message"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The end of the registration chain: on success the account is saved, login hooks run, a toast
     * is shown, the app jumps to "/mine" and this screen finishes.
     */
    public void onEventMainThread(LoginEvent<AccountDO> event) {
        if (event.success) {
            AccountDO accountDO = event.data;
            ecoLoginController.saveAccount(accountDO);
            ecoLoginController.onLoginSuccess();
            ToastUtils.showRes(AppEnv.context, R.string.toast_login_success);
            PsUserJumpDispatcher.getInstance().jump(this, "/mine");
            finish();

        } else {
            // The error text is parsed with fastjson into ErrorDO. If parsing yields null or an
            // empty message, the generic login-error string resource is shown instead.
            ErrorDO errorDO = JSON.parseObject(event.error, ErrorDO.class);
            if (errorDO == null || StringToolUtils.isEmpty(errorDO.message)) {
                ToastUtils.showRes(AppEnv.context, R.string.toast_login_error);
            } else {
                ToastUtils.show(AppEnv.context, errorDO.message);
            }
        }
    }
}
