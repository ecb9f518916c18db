/*
 * Second step of binding a phone number. The screen shows the number with its country code and
 * takes the received verification code, plus a password typed twice when needPass asks for one,
 * then passes them to BindController.bindPhone. start() packs the phone, countdown, password flag
 * and country code into the intent that onCreate reads back. A Timer ticking once a second counts
 * countdown down to gate the resend button; a resend goes through BindController.sendIdentifyCode,
 * and its IdentifyCodeEvent reply may change countdown and needPass and restart the timer. Three
 * TextWatchers share the filled flags that enable OK, and a successful IdentifyBindingEvent closes
 * the screen.
 */
package com.oblatia.youzijie.user.ui.my.myprofile;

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

import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NumberUtils;
import com.oblatia.sdk.core.ToastUtils;
import com.oblatia.youzijie.common.ui.PomeloStreetActivity;
import com.oblatia.youzijie.common.utils.StringToolUtils;
import com.oblatia.youzijie.user.R;
import com.oblatia.youzijie.user.controller.my.BindController;

import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/** 验证码绑定
 */
public class BindingPhoneCodeActivity extends PomeloStreetActivity implements View.OnClickListener {

    /**
     * The extra keys here must match the ones onCreate reads; needPass is expected to be 0 or 1,
     * and countdown is the seconds left before a resend is allowed, so 60 keeps resend disabled
     * for a minute.
     */
    public static void start(Activity activity, String phone, int countdown, int needPass, int nation_code) {
        Intent intent = new Intent();
        intent.setClass(activity, BindingPhoneCodeActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("time", countdown);
        intent.putExtra("nation_code",nation_code);
        intent.putExtra("needpass", needPass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * 输入密码
     */
    private LinearLayout passwordLayout;

    /**
     * 输入密码，第二次输入密码
     */
    private EditText passwordEdit, passwordConfirmEdit;

    /**
     * 显示注册手机号码
     */
    private TextView phoneTextView;

    /**
     * 输入验证码
     */
    private EditText phoneCodeEdit;

    /**
     * 注册的手机号
     */
    private String phone;

    /**
     * 确定按钮
     */
    private Button okButton;

    /**
     * 重新获取按钮
     */
    private Button resendButton;

    /**
     * 发送验证码的时间(秒)，需要重新发送之后更新
     */
    private int countdown = 60;
    /**
     * Replaced on every startCountdown call and cancelled in onDestroy.
     */
    private Timer timer;
    /**
     * 需要密码吗？0：不需要
     */
    private int needPass = 0;

    /**
     * control 按钮enable
     */
    private boolean codeFilled = false;
    /**
     * Each flag records whether its field holds non-blank text; the watchers combine them so that
     * OK is enabled only when every required field is filled.
     */
    private boolean passwordFilled = false;
    private boolean passwordConfirmFilled = false;
    /**
     * Derived from needPass in updatePasswordVisibility; when false the password fields are hidden
     * and submitBinding skips their checks.
     */
    private boolean passwordRequired = false;

    /**
     *  国家区号
     */
    private int nationCode;


    @Inject
    BindController bindController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_phone_code);

        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        // Missing extras default to 0: a countdown of 0 makes the resend button usable at once,
        // and a needPass of 0 hides the password fields.
        countdown = intent.getIntExtra("time", 0);
        needPass = intent.getIntExtra("needpass", 0);
        nationCode = intent.getIntExtra("nation_code", 0);

        // initViews must run first because updatePasswordVisibility touches passwordLayout and
        // resendButton, and it also starts the timer.
        initViews();
        updatePasswordVisibility();
        bindListeners();
    }


    /**
     * 初始化UI
     */
    private void initViews() {
        titleBarCommon.setTitleText("手机号码绑定");
        titleBarCommon.setBackgroundColor(getResources().getColor(R.color.white_a));
        titleBarCommon.getTitle().setTextColor(getResources().getColor(R.color.red_b));
        titleBarCommon.setLeftButtonRes(R.drawable.selector_apk_all_topback);

        passwordLayout = (LinearLayout) findViewById(R.id.ll_password);
        passwordEdit = (EditText) findViewById(R.id.ed_password);
        passwordConfirmEdit = (EditText) findViewById(R.id.ed_password_two);
        phoneTextView = (TextView) findViewById(R.id.tv_phone);
        phoneCodeEdit = (EditText) findViewById(R.id.ed_phone_code);
        okButton = (Button) findViewById(R.id.btn_ok);
        // OK starts disabled; only the TextWatchers enable it.
        okButton.setEnabled(false);
        resendButton = (Button) findViewById(R.id.btn_afresh);
        // With nationCode 86 and phone P this shows "+86  P", with two spaces.
        phoneTextView.setText("+" + nationCode + "  " + phone);
        DeviceUtils.handleSoftKeyboard(this, passwordEdit);
    }

    /**
     * 设置密码的显示隐藏
     */
    private void updatePasswordVisibility() {
        // Only 0 and 1 are handled; any other value leaves passwordRequired and the layout as they
        // were. It runs again after each resend reply, so a needpass sent by the server takes
        // effect.
        if (needPass == 0) { // 不需要密码层
            passwordRequired = false;
            passwordLayout.setVisibility(View.GONE);
        } else if (needPass == 1) { // 需要密码层
            passwordRequired = true;
            passwordLayout.setVisibility(View.VISIBLE);
        }
        // Every call restarts the countdown, including the one made from a resend reply.
        startCountdown(); // 开始倒计时
    }

    /**
     * 添加监听
     */
    private void bindListeners() {
        phoneCodeEdit.addTextChangedListener(codeWatcher);
        passwordEdit.addTextChangedListener(passwordWatcher);
        passwordConfirmEdit.addTextChangedListener(passwordConfirmWatcher);
        okButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);
    }

    /**
     * 倒计时开始--updateui
     */
    private void startCountdown() {
        // Sets the button state right away, because the first timer tick comes only after one
        // second.
        if (countdown <= 0) { // 刷新验证码按钮
            resendButton.setEnabled(true);
            resendButton.setBackgroundResource(R.drawable.selector_btn_red);
            resendButton.setText("重新获取");
        } else {
            resendButton.setText("重新获取(" + countdown + ")");
            resendButton.setEnabled(false);
            resendButton.setBackgroundResource(R.drawable.btn_brown_selector);
        }

        // A new Timer is created on every call, including each successful resend, and the field
        // keeps only the latest one. Any earlier timer is cancelled first, so only one timer
        // decrements the shared countdown.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        final Timer current = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Trace with countdown 2: tick one sets 1 and shows "(1)", tick two sets 0 and
                // shows "(0)", tick three sees 0, enables the button and cancels this timer.
                if (countdown <= 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resendButton.setEnabled(true);
                            resendButton.setBackgroundResource(R.drawable.selector_btn_red);
                            resendButton.setText("重新获取");
                        }
                    });
                    // Cancels the Timer this task was scheduled on, held in current, not whatever
                    // the field holds at that moment.
                    current.cancel();
                } else {
                    countdown--;
                    // The UI is changed through runOnUiThread because a TimerTask runs on the
                    // Timer's own background thread; the label reads countdown when the runnable
                    // runs.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resendButton.setEnabled(false);
                            resendButton.setBackgroundResource(R.drawable.btn_brown_selector);
                            resendButton.setText("重新获取(" + countdown + ")" );
                        }
                    });
                }
            }
        }, 1000, 1000);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_ok) { // 确定
            // Submits only while the watchers have left OK enabled.
            if (okButton.isEnabled()) {
                submitBinding();
            }
        } else if (id == R.id.btn_afresh) {
            resendCode(); // 重新获取
        }
    }

    private void resendCode() {
        // Code type 2 marks this as a resend; onEventMainThread for IdentifyCodeEvent acts only on
        // replies that carry that type.
        bindController.sendIdentifyCode(BindingPhoneCodeActivity.this, phone, nationCode, 2);
    }

    /**
     * 验证格式
     */
    private void submitBinding() {
        // Checks run in order and stop at the first failure with a toast: empty code, non-numeric
        // code, then, only when a password is required, an empty password, an empty confirmation,
        // the length, and equality.
        String code = phoneCodeEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        String widePassword = passwordConfirmEdit.getText().toString();
        //校验验证码
        if (StringToolUtils.isEmpty(code)) {
            ToastUtils.show(BindingPhoneCodeActivity.this, "请输入手机接收到的验证码");
            return;
        } else if (!NumberUtils.isNumeric(code)) {
            ToastUtils.show(BindingPhoneCodeActivity.this, "请输入正确的验证码");
            return;
        }
        //校验密码
        if (passwordRequired) {
            if (StringToolUtils.isEmpty(password)) {
                ToastUtils.show(this, "请输入密码");
                return;
            }

            if (StringToolUtils.isEmpty(widePassword)) {
                ToastUtils.show(this, "请再次输入密码");
                return;
            }

            // Both entries must be 6 to 16 characters inclusive, so 5 or 17 characters fail while
            // 6 and 16 pass; the raw text is measured, spaces included.
            if (password.length() < 6 || password.length() > 16
                    || widePassword.length() < 6 || widePassword.length() > 16) {
                ToastUtils.show(this, "密码位数为6-16位哟~");
                return;

            }
            if (!password.equals(widePassword)) {
                ToastUtils.show(this, "两次输入的密码不一样，请重新输入");
                return;
            }
        }

        // When no password is required, the hidden field's text is still sent, together with
        // needPass.
        bindController.bindPhone(BindingPhoneCodeActivity.this, phone, code, password, needPass,nationCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so that no further ticks post updates to a destroyed screen; timer
        // is set here because onCreate always starts one.
        timer.cancel();
    }



    /**
     * 验证码输入框监听
     */
    private TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only non-blank text counts; a field holding only spaces clears the flag and disables
            // OK.
            if (s.toString().trim().length() != 0) {
                codeFilled = true;

                // Without a password requirement the code alone enables OK; with one, all three
                // flags must be set.
                if (passwordRequired) {
                    if (passwordConfirmFilled && passwordFilled) {
                        okButton.setEnabled(true);
                        okButton.setBackgroundResource(R.drawable.selector_btn_red);
                    }
                } else {
                    okButton.setEnabled(true);
                    okButton.setBackgroundResource(R.drawable.selector_btn_red);
                }
            } else {
                codeFilled = false;
                okButton.setEnabled(false);
                okButton.setBackgroundResource(R.drawable.btn_brown_selector);
            }
        }
    };

    /**
     * 密码输入框监听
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
            if (s.toString().trim().length() != 0) {
                passwordFilled = true;

                // Enables OK only when the other two flags are already set; emptying this field
                // always disables it.
                if (codeFilled && passwordConfirmFilled) {
                    okButton.setEnabled(true);
                    okButton.setBackgroundResource(R.drawable.selector_btn_red);
                }
            } else {
                passwordFilled = false;
                okButton.setEnabled(false);
                okButton.setBackgroundResource(R.drawable.btn_brown_selector);
            }
        }
    };

    /**
     * 密码确认输入框监听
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
            if (s.toString().trim().length() != 0) {
                passwordConfirmFilled = true;

                // Same rule as the password watcher, with the roles of the two password flags
                // swapped.
                if (codeFilled && passwordFilled) {
                    okButton.setEnabled(true);
                    okButton.setBackgroundResource(R.drawable.selector_btn_red);
                }
            } else {
                passwordConfirmFilled = false;
                okButton.setEnabled(false);
                okButton.setBackgroundResource(R.drawable.btn_brown_selector);
            }
        }
    };

    /**
     * 重新获取验证码
     */
    public void onEventMainThread(BindController.IdentifyCodeEvent resendEvent) {
        // Handles the reply to resendCode; a failed result changes nothing, so the resend button
        // keeps its current state.
        HttpResult httpResult = resendEvent.result;
        if (httpResult.isSuccess()) {
            // Only resend replies of type 2 update this screen.
            if (resendEvent.codeType == 2) {
                JSONObject json = null;
                try {
                    json = new JSONObject(httpResult.getResult().toString());
                    // optInt returns 0 for a missing key, so a reply without time sets countdown
                    // to 0 and resend becomes available at once; a value of -1 keeps the current
                    // countdown.
                    int time = json.optInt("time");
                    int needPass = json.optInt("needpass");
                    if (time != -1) {
                        this.countdown = time;
                    }
                    // A positive needpass replaces the current value; 0 or a missing key keeps it.
                    if (needPass > 0) {
                        this.needPass = needPass;
                    }

                    // Reapplies password visibility and restarts the countdown with the new
                    // values.
                    updatePasswordVisibility();
                } catch (JSONException e) {
                    // If the result text is not valid JSON, the error is only printed and the
                    // countdown is not restarted.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 验证码绑定结果回调
     */
    public void onEventMainThread(BindController.IdentifyBindingEvent bindingEvent) {
        boolean success = bindingEvent.success;

        // On failure nothing happens here, so the user stays on the screen with their input
        // intact.
        if (success) {
            ToastUtils.show(this, "绑定成功");
            finish();
        }
    }
}
