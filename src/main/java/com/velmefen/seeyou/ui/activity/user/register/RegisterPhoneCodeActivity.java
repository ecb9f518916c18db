/*
 * Screen where the user types an SMS code and a new password twice, then either registers an
 * account or sets a new password, as chosen by the type extra: 2 registers, while 1 and 3 both go
 * through the password change task. onCreate reads the intent extras first, because initUI and the
 * resend countdown both use phone, nationCode and type. Three text watchers keep one flag per
 * input field and enable the confirm button only when all three fields hold non-blank text. A
 * Timer ticks once a second to count down the resend button, and submitting checks every field
 * again before any task starts.
 */
package com.velmefen.seeyou.ui.activity.user.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.utils.PasswordUtil;
import com.velmefen.seeyou.ui.activity.my.binding.BindingController;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.velmefen.seeyou.ui.activity.user.task.ChangePasswordTask;
import com.velmefen.seeyou.ui.activity.user.task.RegisterTask;
import com.velmefen.seeyou.ui.activity.user.task.RequestVerifyCodeTask;
import com.velmefen.seeyou.ui.activity.user.task.TaskListener;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.sdk.core.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 手机注册验证码界面
 */

public class RegisterPhoneCodeActivity extends PeriodBaseActivity implements View.OnClickListener {
    /**
     * Timer that drives the current resend countdown; handleTimer replaces it and onDestroy
     * cancels it.
     */
    private Timer timer;
    private Activity activity;
    private RegisterTask registerTask;
    private Context appContext;
    private boolean isedPhoneCode = false;
    private boolean isedPassword = false;
    private Button btnOk, btnAfresh;
    private TextView tvPhoneShow;
    private String password;
    private EditText edPassword, edPasswordTwo;
    /**
     * setListener attaches this watcher to the first password field, so isedPhoneCode here tracks
     * whether that field holds non-blank text. A non-blank entry enables the button only if the
     * other two flags are set and never disables it, while clearing the field always disables it.
     */
    TextWatcher watcher2 = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            if (s.toString().trim().length() != 0) {
                isedPhoneCode = true;
                if (isedPhone && isedPassword) {
                    btnOk.setEnabled(true);
                }
            } else {
                isedPhoneCode = false;
                btnOk.setEnabled(false);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    };
    private String phone;
    private TextView tvPhone;
    private EditText edPhoneCode;//验证码
    private String phoneCode;
    /**
     * Attached to the second password field, so isedPassword tracks that field; it follows the
     * same rule as watcher2, checking the other two flags.
     */
    TextWatcher watcher3 = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            if (s.toString().trim().length() != 0) {
                isedPassword = true;
                if (isedPhone && isedPhoneCode) {
                    btnOk.setEnabled(true);
                }
            } else {
                isedPassword = false;
                btnOk.setEnabled(false);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    };
    private boolean isedPhone = false;
    /**
     * Attached to the SMS code field, so isedPhone tracks that field. Unlike the other two
     * watchers, a non-blank entry also disables the button when either of the other flags is
     * unset.
     */
    TextWatcher watcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            if (s.toString().trim().length() != 0) {
                isedPhone = true;
                if (isedPassword && isedPhoneCode) {
                    btnOk.setEnabled(true);
                } else {
                    btnOk.setEnabled(false);
                }
            } else {
                isedPhone = false;
                btnOk.setEnabled(false);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    };
    /**
     * Country calling code from the intent, 0 if absent; it is shown as the "+" prefix and sent
     * with every request.
     */
    private int nationCode;
    private int type = 2;//1 ：找回密码，2：注册，3：短信验证，只修改标题

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        appContext = this.getApplicationContext();
        // Order matters: getIntentData fills phone, nationCode and type for initUI to display, and
        // initUI must look up the views before setListener attaches the watchers and click
        // handlers to them.
        getIntentData();
        initUI();
        setListener();
    }


    private void setListener() {
        edPhoneCode.addTextChangedListener(watcher);
        edPassword.addTextChangedListener(watcher2);
        edPasswordTwo.addTextChangedListener(watcher3);
        btnOk.setOnClickListener(this);
        btnAfresh.setOnClickListener(this);
    }

    private void initUI() {
        edPassword = (EditText) this.findViewById(R.id.ed_password);
        edPasswordTwo = (EditText) this.findViewById(R.id.ed_password_two);

        tvPhone = (TextView) findViewById(R.id.tv_phone);
        edPhoneCode = (EditText) findViewById(R.id.ed_phone_code);
        btnOk = (Button) findViewById(R.id.btn_ok);
        // Starts disabled; only the watchers enable it, once all three fields have text.
        btnOk.setEnabled(false);
        btnAfresh = (Button) findViewById(R.id.btn_afresh);
        tvPhoneShow = (TextView) findViewById(R.id.tv_phone_show);
        TextView tvTitle = (TextView) findViewById(R.id.tv_phone_title);
        tvPhoneShow.setText(phone);
        // For type 3 the layout keeps its own header text and only the button is relabelled.
        if (type == 2) {
            btnOk.setText("注册");
            tvTitle.setText("注册帐号");
        } else if (type == 1) {
            btnOk.setText("找回密码");
            tvTitle.setText("登录帐号");
        } else if (type == 3) {
            btnOk.setText("确定");
        }
        // For example, nationCode 86 shows "+86" and two spaces before the phone number.
        tvPhone.setText("+" + nationCode + "  " + phone);
        BindingController.getInstance(activity).showKeyboard();
    }

    private void getIntentData() {
        Intent intent = this.getIntent();
        phone = intent.getStringExtra("phone");
        // Missing extras default to nationCode 0, a countdown of 0 seconds (the first tick then
        // leaves the resend button enabled), and type 2, which is registration.
        nationCode = intent.getIntExtra("nation_code", 0);
        int time = intent.getIntExtra("time", 0);
        type = intent.getIntExtra("type", 2);
        if (type == 2) {
            titleBarCommon.setTitle("手机注册");
        } else if (type == 1) {
            titleBarCommon.setTitle("找回密码");
        } else if (type == 3) {
            titleBarCommon.setTitle("短信验证");
        }
        // Starts the countdown before initUI has run. This works because each tick posts its view
        // changes from the timer thread through runOnUiThread, so they run only after onCreate
        // returns and btnAfresh has been assigned.
        handleTimer(time);
    }

    public void handleTimer(final int time) {
        timer = new Timer();
        TimerTaskMy tk = new TimerTaskMy(time);
        timer.schedule(tk, 0, 1000);
    }



    /**
     * Countdown tick that keeps its own count of remaining seconds. With count 60 the first tick
     * shows 59 and each later tick one less; the tick that finds 0, sixty seconds after the start,
     * re-enables the resend button with its normal label and cancels the timer held in the field.
     */
    class TimerTaskMy extends TimerTask {
        private int count;

        public TimerTaskMy(int count) {
            this.count = count;
        }

        @Override
        public void run() {
            if (count <= 0) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        btnAfresh.setEnabled(true);
                        btnAfresh.setText(getResources().getString(
                                R.string.txt_get_sms));
                    }
                });
                timer.cancel();
            } else {
                // Decremented before the label update is posted, so the label shows the seconds
                // still left after this tick.
                count--;
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        btnAfresh.setEnabled(false);
                        btnAfresh.setText(getResources().getString(
                                R.string.txt_send_sms_again, count));
                    }
                });
            }
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticks so they no longer post updates to this screen's views after it is
        // destroyed.
        timer.cancel();
    }

    /**
     * Puts the arguments under the same keys that getIntentData reads; time is the countdown
     * length in seconds.
     */
    public static void enterActivity(Activity activity, String phone, int time, int nationCode, int type) {
        Intent intent = new Intent();
        intent.setClass(activity, RegisterPhoneCodeActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("time", time);
        intent.putExtra("nation_code", nationCode);
        intent.putExtra("type", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_binding_phone_code;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_ok) {
            // Clicks are ignored while the watchers keep the button disabled; the analytics event
            // is logged before any validation.
            if (btnOk.isEnabled()) {
                AnalysisClickAgent.onEvent(getApplicationContext(),
                        "dxyzy-zc");
                submitRegistration();
            }
        } else if (id == R.id.btn_afresh) {
            // Requests a new SMS code for the same type, phone and nation code. On success the
            // listener receives the new countdown length as an Integer and starts a fresh timer
            // from it.
            RequestVerifyCodeTask requestVerifyCodeTask = new RequestVerifyCodeTask(this);
            requestVerifyCodeTask.setRequestParams(type,phone, nationCode);
            requestVerifyCodeTask.setListener(new TaskListener() {
                @Override
                public void onSuccess(Object obj) {
                    int time = (Integer) obj;
                    handleTimer(time);
                }
            });
            requestVerifyCodeTask.start("");
        }

    }

    /**
     * Checks run in order, and the first failure shows a toast and stops: empty code, non-digit
     * code, empty first password, empty second password, PasswordUtil on each password, blanks
     * inside either password, and finally a mismatch between the two. If either PasswordUtil call
     * returns false, the method ends here without a toast of its own.
     */
    private void submitRegistration() {
        phoneCode = edPhoneCode.getText().toString();
        password = edPassword.getText().toString();
        String password_two = edPasswordTwo.getText().toString();
        if (StringUtils.isEmpty(phoneCode)) {
            ToastUtils
                    .showToast(activity, "请输入手机接收到的验证码");
            return;
        } else if (!StringUtil.isDigitsOnly(phoneCode)) {
            ToastUtils.showToast(activity, "验证码有误~");
            return;
        } else if (StringUtils.isEmpty(password)) {
            ToastUtils.showToast(activity, "请输入密码");
            return;
        } else if (StringUtils.isEmpty(password_two)) {
            ToastUtils.showToast(activity, "请再次输入密码");
            return;
        } else if (PasswordUtil.validatePassword(activity, password, true)) {
            if (PasswordUtil.validatePassword(activity, password_two, true)) {
                if (StringUtils.hasBlank(password) || StringUtils.hasBlank(password_two)) {
                    ToastUtils.showToast(activity, "密码中不能含有空格或回车哦~");
                    return;
                }
                if (!password.equals(password_two)) {
                    ToastUtils.showToast(activity,
                            "两次输入的密码不一样，请重新输入");
                    return;
                }
                if (type == 2) {
                    // The auth token is built from the current time in whole seconds; for example,
                    // 1000500 ms becomes 1000.
                    long timestamp = System.currentTimeMillis() / 1000;
                    String authToken = UserController.getInstance().buildSocketToken(getApplicationContext(), timestamp);
                    registerTask = new RegisterTask(this);
                    registerTask.setRegisterParams(authToken, phone, password, phoneCode, nationCode);
                    registerTask.start();
                } else {
                    // Types 1 and 3 both land here, so SMS verification also sets the new
                    // password.
                    changePassword();
                }
            }
        }
    }

    /**
     * Replaces the default back action with a confirm dialog. Its OK button ("返回") dismisses the
     * dialog and finishes the screen; its cancel button ("等待") only dismisses it, so the user
     * stays and waits for the SMS.
     */
    @Override
    public void onBackPressed() {
        final XiuAlertDialog dialog = new XiuAlertDialog(activity, "提示",
                "验证码短信可能略有延迟，确定返回并重新开始？");
        dialog.setButtonOkText("返回");
        dialog.setButtonCancleText("等待");
        dialog.setOnClickListener(new XiuAlertDialog.onDialogClickListener() {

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
     * 修改密码
     */
    public void changePassword() {
        // Sends the phone, code, new password and nation code. Only onSuccess finishes the screen.
        ChangePasswordTask task = new ChangePasswordTask(this);
        task.setPasswordParams(phone, phoneCode, password, nationCode);
        task.setListener(new TaskListener() {
            @Override
            public void onSuccess(Object obj) {
                finish();
            }
        });
        task.start();
    }
}
