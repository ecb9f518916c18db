/*
 * Finishes binding a phone number: it shows the number with its nation code, runs a resend
 * countdown, and collects the SMS code plus, when asked, a new password typed twice. launch keeps
 * a static listener and passes the extras that onCreate reads before initViews, initPassState and
 * bindListeners run in that order. Three text watchers share filled flags that decide whether the
 * confirm button is enabled. Resending runs a background request that can route through image
 * verification and then restarts the countdown. Confirming validates the input and submits it; on
 * success it saves the phone, posts UserSafeEvent, notifies the listener and closes.
 */
package com.velmefen.seeyou.ui.activity.my.binding;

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

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.http.controller.MainController;
import com.velmefen.seeyou.account.util_seeyou.DataSaveHelper;
import com.velmefen.seeyou.ui.activity.user.PhoneImageVerificationController;
import com.velmefen.seeyou.ui.event.UserSafeEvent;
import com.quavolix.calendar.listener.OnNotifyListener;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.app.common.httpold.HttpController;
import com.oblatia.framework.ui.listener.OnCallBackListener;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class BindingPhoneCodeActivity extends PeriodBaseActivity implements View.OnClickListener {
    private Button resendButton;
    private Button confirmButton;
    private EditText codeInput;
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private String phone;
    /**
     * Seconds left before resending is allowed; the 60 here is replaced in onCreate by the "time"
     * extra, which defaults to 0.
     */
    private int countdown = 60;
    private Activity activity;
    private LinearLayout container;
    private Timer timer;
    /**
     * Raw password flag from the extra or a server reply; initPassState maps 0 to false and 1 to
     * true, and any other value leaves needPassword as it was.
     */
    private int needPass = 0;
    private boolean codeFilled = false;
    private boolean passwordFilled = false;
    private boolean confirmFilled = false;
    private boolean needPassword = false;
    private int nationCode;
    /**
     * Static, so launch can hand it over without an Intent; it is cleared in onDestroy and invoked
     * once after a successful binding.
     */
    private static OnNotifyListener notifyListener;

    /**
     * The extra keys set here must match the ones onCreate reads; a missing int extra falls back
     * to 0.
     */
    public static void launch(Activity activity, String phone, int time, int needpass, int nation_code, OnNotifyListener notifyListener) {
        BindingPhoneCodeActivity.notifyListener = notifyListener;
        Intent intent = new Intent();
        intent.setClass(activity, BindingPhoneCodeActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("time", time);
        intent.putExtra("nation_code", nation_code);
        intent.putExtra("needpass", needpass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @Override
    public int b() {
        return R.layout.layout_binding_phone_code;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        countdown = intent.getIntExtra("time", 0);
        needPass = intent.getIntExtra("needpass", 0);
        nationCode = intent.getIntExtra("nation_code", 0);
        initViews();
        initPassState();
        bindListeners();
    }


    private void initViews() {
        i().a("手机号码绑定");
        passwordInput = (EditText) findViewById(R.id.ed_password);
        confirmPasswordInput = (EditText) findViewById(R.id.ed_password_two);
        TextView phoneText = (TextView) findViewById(R.id.tv_phone);
        codeInput = (EditText) findViewById(R.id.ed_phone_code);
        confirmButton = (Button) findViewById(R.id.btn_ok);
        confirmButton.setEnabled(false);
        resendButton = (Button) findViewById(R.id.btn_afresh);
        phoneText.setText("+" + nationCode + "  " + phone);
        BindingController.getInstance(activity).a();

    }


    private void initPassState() {
        // With needPass 2, neither branch runs, so needPassword keeps its current value.
        if (needPass == 0) {
            needPassword = false;
        } else if (needPass == 1) {
            needPassword = true;
        }
        // Each call cancels the earlier Timer and creates a new one, so only one timer ticks on
        // the countdown.
        startCountdown();

    }


    TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Whitespace-only input counts as empty, so "  " disables the button.
            if (s.toString().trim().length() != 0) {
                codeFilled = true;
                // In password mode the button waits for all three fields; typing the code first
                // leaves it disabled until both password fields are filled.
                if (needPassword) {
                    if (confirmFilled && passwordFilled) {
                        confirmButton.setEnabled(true);
                        confirmButton.setBackgroundResource(R.drawable.btn_red_selector);
                    }
                } else {
                    confirmButton.setEnabled(true);
                    confirmButton.setBackgroundResource(R.drawable.btn_red_selector);
                }

            } else {
                codeFilled = false;
                confirmButton.setEnabled(false);
                confirmButton.setBackgroundResource(R.drawable.btn_noclick_press);
            }
        }
    };
    TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The button is enabled only when the other two flags are already set, so whichever
            // field is filled last is what turns it on.
            if (s.toString().trim().length() != 0) {
                passwordFilled = true;
                if (codeFilled && confirmFilled) {
                    confirmButton.setEnabled(true);
                    confirmButton.setBackgroundResource(R.drawable.btn_red_selector);
                }

            } else {
                passwordFilled = false;
                confirmButton.setEnabled(false);
                confirmButton.setBackgroundResource(R.drawable.btn_noclick_press);
            }
        }
    };
    TextWatcher confirmWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Emptying this field disables the button whatever the other flags hold.
            if (s.toString().trim().length() != 0) {
                confirmFilled = true;
                if (codeFilled && passwordFilled) {
                    confirmButton.setEnabled(true);
                    confirmButton.setBackgroundResource(R.drawable.btn_red_selector);
                }

            } else {
                confirmFilled = false;
                confirmButton.setEnabled(false);
                confirmButton.setBackgroundResource(R.drawable.btn_noclick_press);
            }
        }
    };

    private void bindListeners() {
        codeInput.addTextChangedListener(codeWatcher);
        passwordInput.addTextChangedListener(passwordWatcher);
        confirmPasswordInput.addTextChangedListener(confirmWatcher);
        confirmButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);
    }


    /**
     * Sets the button state right away for the current countdown, then ticks once per second,
     * starting one second after the call. With countdown 3, the labels show (3), (2), (1) and (0),
     * and on the fourth tick the button is re-enabled.
     */
    public void startCountdown() {
        if (countdown <= 0) {
            resendButton.setEnabled(true);
            resendButton.setBackgroundResource(R.drawable.btn_red_selector);
            resendButton.setText("重新获取");
        } else {
            resendButton.setText("重新获取(" + countdown + ")");
            resendButton.setEnabled(false);
            resendButton.setBackgroundResource(R.drawable.btn_noclick_press);
        }
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // The task cancels the Timer it was scheduled on, not whatever timer refers to later, so a
        // newer countdown is not stopped by an old task.
        final Timer current = timer;
        timer.schedule(new TimerTask() {
            public void run() {
                // Runs on the Timer thread, so every view change is posted to the UI thread; each
                // posted Runnable reads countdown when it runs.
                if (countdown <= 0) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            resendButton.setEnabled(true);
                            resendButton.setBackgroundResource(R.drawable.btn_red_selector);
                            resendButton.setText("重新获取");
                        }
                    });

                    current.cancel();
                } else {
                    countdown--;
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            resendButton.setEnabled(false);
                            resendButton.setBackgroundResource(R.drawable.btn_noclick_press);
                            resendButton.setText("重新获取(" + countdown + ")");
                        }
                    });

                }

            }
        }, 1000, 1000);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_ok) {
            // Clicks on a disabled button are ignored, so submitBinding runs only after the
            // watchers have enabled it.
            if (confirmButton.isEnabled()) {
                submitBinding();
            }

        } else if (id == R.id.btn_afresh) {
            // The empty string means no image verification result is attached; the captcha
            // callback calls again with its tag.
            requestVerifyCode("");

        }

    }

    /**
     * ThreadUtil runs onExcute off the UI thread and delivers its return value to onFinish.
     */
    private void requestVerifyCode(final String verify_code) {
        ThreadUtil.f(activity, false, "正在请求验证码", new ThreadUtil.ITasker() {

            @Override
            public Object onExcute() {
                return MainController.getInstance().a(activity, phone, nationCode, verify_code);
            }

            @Override
            public void onFinish(Object result) {
                HttpResult resultData = (HttpResult) result;
                if (resultData != null && resultData.getResult() != null && HttpController.a().b(resultData.getResult().toString())) {
                    try {
                        String json = HttpController.a().c(resultData.getResult().toString());
                        if (!StringUtils.isEmpty(json)) {
                            JSONObject jsonObject = new JSONObject(json);
                            int time = StringUtils.getInt(jsonObject, "time");
                            int needpass = StringUtils.getInt(jsonObject, "needpass");
                            // A time of -1 leaves the current countdown unchanged, and a needpass
                            // of 0 or less keeps the earlier flag. Either way initPassState
                            // restarts the timer from whatever countdown now holds.
                            if (time != -1) {
                                countdown = time;
                            }
                            if (needpass > 0) {
                                needPass = needpass;
                            }
                            initPassState();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {

                    if (resultData != null && resultData.getResult() != null && HttpController.a().a(resultData.getResult().toString()) == 11000110) {
                        // 需要图形验证码，验证后带上结果重新请求
                        PhoneImageVerificationController.getInstance().a(BindingPhoneCodeActivity.this, null, phone, new OnCallBackListener() {

                            @Override
                            public void onCallBack(Object object) {
                                String tag = (String) object;
                                // Retries with the tag from the verification callback, so this
                                // path can repeat if the server asks again.
                                requestVerifyCode(tag);
                            }
                        });

                    } else if (resultData != null && resultData.getResult() != null) {
                        // Other failures with a result show the text extracted by HttpController;
                        // a null result shows nothing.
                        ToastUtils.show(activity.getApplicationContext(),
                                HttpController.a().d(resultData.getResult().toString()));
                    }

                }
            }
        });

    }

    private void submitBinding() {
        final String phone_code = codeInput.getText().toString();
        final String password = passwordInput.getText().toString();
        String confirm = confirmPasswordInput.getText().toString();
        // Checks run in a fixed order, and the first one that fails shows a toast and stops. The
        // code must be non-empty and all digits before any password check runs.
        if (StringUtils.isEmpty(phone_code)) {
            ToastUtils.show(activity, "请输入手机接收到的验证码");
        } else if (!StringUtils.isAllDigits(phone_code)) {
            ToastUtils.show(activity, "验证码有误~");
        } else {
            if (needPassword) {
                if (StringUtils.isEmpty(password)) {
                    ToastUtils.show(activity, "请输入密码");
                    return;
                } else if (StringUtils.isEmpty(confirm)) {
                    ToastUtils.show(activity, "请再次输入密码");
                    return;
                } else if (password.length() < 6 || password.length() > 16 || confirm.length() < 6
                        || confirm.length() > 16) {
                    ToastUtils.show(activity, "密码位数为6-16位哟~");
                    return;
                } else {
                    if (!password.equals(confirm)) {
                        ToastUtils.show(activity, "两次输入的密码不一样，请重新输入");
                        return;
                    }

                }

            }
            ThreadUtil.f(activity, false, "正在绑定手机", new ThreadUtil.ITasker() {

                @Override
                public Object onExcute() {

                    // The password text is sent even when needPassword is false, together with the
                    // raw needPass value.
                    return MainController.getInstance().a(activity, phone, phone_code, password, needPass, nationCode, -1);
                }

                @Override
                public void onFinish(Object result) {
                    // 绑定手机是否成功。
                    HttpResult resultData = (HttpResult) result;
                    // On failure the screen stays open and a message is shown.
                    if (resultData != null && resultData.getResult() != null
                            && HttpController.a().b(resultData.getResult().toString())) {
                        // 绑定成功，保存手机
                        DataSaveHelper.getInstance(activity).z(phone);
                        ToastUtils.show(activity, "绑定成功");
                        EventBus.getDefault().post(new UserSafeEvent());
                        // Runs after the event is posted and before finish, so listeners see the
                        // binding before this screen closes.
                        if (notifyListener != null) notifyListener.a(null);
                        BindingPhoneCodeActivity.this.finish();
                    } else if (resultData != null && resultData.getResult() != null) {
                        ToastUtils.show(activity, HttpController.a().d(resultData.getResult().toString()));
                    } else {
                        ToastUtils.show(activity, "绑定失败");
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timer is always set by the time the screen can be destroyed, because onCreate reaches
        // startCountdown through initPassState.
        timer.cancel();
        // Drops the static reference so the class no longer holds this launch's listener.
        notifyListener = null;
    }

}
