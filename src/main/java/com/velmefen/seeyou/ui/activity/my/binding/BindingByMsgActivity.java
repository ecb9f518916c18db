/*
 * Runs a screen where the user binds a phone number with an SMS verification code and, when
 * `bindMode` is 1, a password. `enterActivity` puts a `BindUiConfig` into the Intent and stores
 * the caller's `TaskListener` in a static field. `onCreate` then reads the config and builds the
 * title, views and listeners from it. The resend button can pass through a risk check before
 * `requestVerifyCode` starts a task. The submit button runs `validateInput` and then
 * `BindPhoneTask`. Task outcomes arrive as `AccountEvent`s in `onAccountEvent`, which starts the
 * countdown, reports to the listener or finishes. Four `TextWatcher`s keep fill flags that decide
 * when the resend and submit buttons are enabled.
 */
package com.velmefen.seeyou.ui.activity.my.binding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.http.API;
import com.velmefen.seeyou.account.utils.ConfigInterceptUtils;
import com.velmefen.seeyou.ui.activity.my.controller.BindPhoneHelper;
import com.velmefen.seeyou.ui.activity.my.myprofile.UserSafeActivity;
import com.velmefen.seeyou.ui.activity.user.countrycode.CountryCodeActivity;
import com.velmefen.seeyou.ui.activity.user.countrycode.CountryCodeController;
import com.velmefen.seeyou.ui.activity.user.task.BindPhoneTask;
import com.velmefen.seeyou.ui.activity.user.task.CheckRiskTask;
import com.velmefen.seeyou.ui.activity.user.task.RequestBindVerifyCodeTask;
import com.velmefen.seeyou.ui.activity.user.task.TaskListener;
import com.velmefen.seeyou.ui.event.AccountEvent;
import com.oblatia.app.common.door.DoorCommonController;
import com.oblatia.app.common.door.DoorHelper;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.protocol.ProtocolUIManager;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.webview.TinyWebViewActivity;
import com.oblatia.framework.ui.webview.WebViewParams;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.Timer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 通过短信验证码绑定手机号
 **/
public class BindingByMsgActivity extends PeriodBaseActivity implements
        View.OnClickListener {
    private RelativeLayout cardLayout;
    private Button loginButton;
    private EditText phoneEdit;
    private TextView countryCodeText;
    private EditText codeEdit;
    private EditText passwordEdit;
    private Button resendButton;
    private RelativeLayout passwordLayout;
    private TextView tipText;
    private View divider;
    /**
     * Holds the dial code as digits only, starting at "86". The country picker replaces it, and
     * `Integer.parseInt` turns it into the task's country code, e.g. "86" becomes 86.
     */
    private String countryCode = "86";
    /**
     * These fill flags are written only by the `TextWatcher`s below, and each watcher checks the
     * others' flags before enabling `loginButton`.
     */
    private boolean countryCodeFilled = false;
    private boolean phoneFilled = false;
    private boolean codeFilled = false;
    private boolean passwordFilled = false;
    /**
     * At most one countdown runs at a time: `handleTimer` creates one only when this is null, and
     * `onFinish` and `onDestroy` set it back to null.
     */
    private CountDownTimerMy countDownTimer;
    /**
     * Seconds left before resending is allowed; `onTick` counts it down itself, and `phoneWatcher`
     * enables resend only when it is 0.
     */
    private int countdownSeconds = 0;
    /**
     * 0 hides the password row, 1 shows it and makes `validateInput` check the password; it is
     * also sent to `BindPhoneTask` as `bindType`.
     */
    private int bindMode = 0;
    private boolean passwordMode = false;
    private boolean passwordVisible = false;
    private ImageView passwordEyeIcon;
    /**
     * Static, so it is set before the Activity exists and is read by whichever instance runs next;
     * a later `createIntent` replaces it, and `onDestroy` clears it.
     */
    private static TaskListener pendingListener;
    public BindUiConfig config;//UI显示相关配置
    // 是否在变更手机号码用
    private boolean changePhone = false;
    private Activity activity;
    private TextView tataTip;
    private TextView replyTip;
    /**
     * True from sending a code request until event 10, 11 or 13 arrives; while true, `exitPage`
     * asks for confirmation before leaving.
     */
    private boolean requestingCode;
    private TextView bindTip;
    private Timer timer;
    /**
     * Set only by the skip button; it makes `exitPage` report `onSuccess` instead of `onFail`.
     */
    private boolean skipped;

    @Override
    public int getLayoutId() {
        return R.layout.layout_bindingphone;
    }


    @Override
    protected void onDestroy() {
        // Stops the countdown so `onTick` and `onFinish` no longer write to this page's button
        // after it is destroyed. It also drops the static listener and the country-code callback
        // so they do not keep this screen's caller alive.
        super.onDestroy();
        // 取消计时器
        cancelTimer();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // 清空引用的回调
        pendingListener = null;
        // 清空选择国家码的回调
        CountryCodeActivity.cancelCountryCodeListener();
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the page loses the foreground.
        DeviceUtils.hideKeyboard(this);
    }

    // ********************************************* public method **************************************

    /**
     * 创建启动绑定手机页面的Intent
     */
    private static Intent createIntent(Context mContext, BindUiConfig config, TaskListener listener) {
        // The listener goes into the static field instead of the Intent, and
        // `FLAG_ACTIVITY_NEW_TASK` lets a non-Activity Context start this page.
        Intent intent = new Intent();
        intent.setClass(mContext, BindingByMsgActivity.class);
        intent.putExtra("config", config);
        pendingListener = listener;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void enterActivity(Context mContext, BindUiConfig config) {
        // Passes a null listener, which also clears any listener left by an earlier launch.
        mContext.startActivity(createIntent(mContext, config, null));
    }

    public static void enterActivity(Context mContext, BindUiConfig config, TaskListener listener) {
        mContext.startActivity(createIntent(mContext, config, listener));
    }

// *******************************************  private method ********************************************************

    /**
     * 初始化title
     */
    private void initTitle() {
        titleBarCommon.setTitle("手机绑定");
        titleBarCommon.setLeftButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exitPage();
            }
        });

        // The skip button appears only when `from` is 3 and the login type's force switch is off.
        // For example, `loginType` 2 with `getEmailIsForce` returning 0 shows it, and `loginType`
        // 1 is checked against `getOthLoginForce` instead.
        boolean showSkip = false;
        if (config.from == 3) {

            // 根据登录方式和开关决定是否显示跳过按钮
            Context context = getApplicationContext();
            int isGearBind = DoorCommonController.getInstance().getOthLoginForce(context);
            int isWBBind = DoorCommonController.getInstance().getEmailIsForce(context);
            if (config.loginType == 1 && isGearBind == 0) {
                showSkip = true;
            }
            if (config.loginType == 2 && isWBBind == 0) {
                showSkip = true;
            }


        }
        if (showSkip) {
            titleBarCommon.setRightTextViewString("跳过").setRightTextViewListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Must be set before `exitPage` so the listener gets `onSuccess`, not
                    // `onFail`.
                    skipped = true;
                    exitPage();
                }
            });

        }
    }

    // 退出当前页面的操作
    private void exitPage() {
        // While a code request is pending, a dialog lets the user wait, or go back, which reports
        // `onFail` and finishes. Otherwise the listener hears `onSuccess` if skip was pressed and
        // `onFail` if not, then the page finishes. Any exception is only printed.
        try {
            DeviceUtils.hideKeyboard(this);

            if (requestingCode) {
                final XiuAlertDialog dialog = new XiuAlertDialog(this, "提示", "验证码短信可能略有延迟，确定返回并重新开始？");
                dialog.setOkButtonText("返回");
                dialog.setCancelButtonText("等待");
                dialog.setDialogClickListener(new XiuAlertDialog.onDialogClickListener() {
                    @Override
                    public void onCancle() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onOk() {
                        dialog.dismiss();
                        if(pendingListener!= null)
                            pendingListener.onFail(null);
                        finish();
                    }
                });
                dialog.show();
            } else {
                if (skipped) {
                    if (pendingListener != null) {
                        pendingListener.onSuccess(null);
                    }
                } else{
                    if (pendingListener != null) {
                        pendingListener.onFail(null);
                    }
                }
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setResendEnabled(boolean enable) {
        // The null check makes a call before `findViews` do nothing.
        if (resendButton != null) {
            resendButton.setEnabled(enable);
        }
    }

    /**
     * `ticket` is passed to the task as its only argument, and both callers here pass "". The
     * checks run in order: country code, phone, then network, each showing a toast and stopping.
     */
    private void requestVerifyCode(String ticket) {
        String phone = phoneEdit.getText().toString();
        String countryCode = this.countryCode;
        if (StringUtils.isEmpty(countryCode)) {
            ToastUtils.showToast(this, " 请选择国家区号哦~");
            return;
        }
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.showToast(this, " 请输入电话号码哦~");
            return;
        }
        if (!NetWorkStatusUtils.isNetworkConnected(this)) {
            ToastUtils.showToast(this, "网络连接失败，请检查网络~");
            return;
        }
        int code = Integer.parseInt(countryCode);
        // Set before the task starts, so a back press during the request already shows the
        // confirmation dialog.
        requestingCode = true;
        RequestBindVerifyCodeTask task = new RequestBindVerifyCodeTask(this);
        // `changePhone` decides `needPass`, and the config's ticket goes along as `bindToken`.
        task.needPass = changePhone;
        task.phone = phone;
        task.countryCode = code;
        task.bindToken = config.ticket;
        task.executeTask(new String[]{ticket});
    }

    private void submitBindPhone() {
        String verifyCode = codeEdit.getText().toString();
        String phone = phoneEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        // 点击提交的时候，输入验证
        if (validateInput(verifyCode, password)) return;
        int countryCode = Integer.parseInt(this.countryCode);
        BindPhoneTask task = new BindPhoneTask(this);
        // A changed or double-validated phone binds with the ticket of the old phone's check.
        task.useAuthToken = changePhone || config.isDoubleValidate;
        task.phoneNumber = phone;
        task.countryCode = countryCode;
        task.verifyCode = verifyCode;
        task.smsToken = config.ticket;
        task.password = password;
        // Tells the task whether a password is part of this bind.
        task.bindType = bindMode;
        task.executeTask(new String[0]);
    }

    /**
     * Returns true after showing a toast for the first failed check, and false when submitting may
     * go on. The code must be non-empty and numeric. In password mode the password must be 6 to 16
     * characters long, so 5 fails and 16 passes, and it must contain no blanks and only letters
     * and digits. The network check runs last.
     */
    private boolean validateInput(String verifyCode, String password) {
        if (StringUtils.isEmpty(verifyCode)) {
            ToastUtils.showToast(activity, "请输入手机接收到的验证码~");
            return true;
        } else if (!StringUtil.isNumeric(verifyCode)) {
            ToastUtils.showToast(activity, "验证码有误~");
            return true;
        }
        if (passwordMode) {
            if (StringUtils.isEmpty(password)) {
                ToastUtils.showToast(activity, "请输入密码~");
                return true;
            } else if (password.length() < 6 || password.length() > 16) {
                ToastUtils.showToast(activity, "密码为6-16位");
                return true;
            } else if (StringUtils.containsBlank(password)) {
                ToastUtils.showToast(activity, "密码中不能含有空格或回车哦~");
                return true;
            } else if (!StringUtils.isLetterAndDigit(password)) {
                ToastUtils.showToast(activity, "请使用数字+字母的形式，提高密码安全性哦~");
                return true;
            }
        }

        if (!NetWorkStatusUtils.isNetworkConnected(activity)) {
            BindPhoneHelper.showNoNetworkToast();
            return true;
        }
        return false;
    }

    private void setListener() {
        // 选择国家或地区
        cardLayout.setOnClickListener(this);
        phoneEdit.addTextChangedListener(phoneWatcher);
        countryCodeText.addTextChangedListener(countryCodeWatcher);
        codeEdit.addTextChangedListener(codeWatcher);
        passwordEdit.addTextChangedListener(passwordWatcher);
        loginButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);
        // Runs after `countryCodeWatcher` is attached, so the watcher sees the default label and
        // sets `countryCodeFilled`. Reversing the order would leave that flag false and the submit
        // button could never enable.
        countryCodeText.setText("中国(+86)");
        passwordEyeIcon.setOnClickListener(this);
    }

    private void applyConfigView() {
        // `config.type` 0 hides the tip text and divider; any other value shows them.
        if (config.type == 0) {
            tipText.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            tipText.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }
        // `from` chooses which of the three tips are visible, and cases 7 and default also replace
        // the reply tip's text.
        switch (config.from) {
            case 0:
            case 3:
            case 8:
                tataTip.setVisibility(View.VISIBLE);
                replyTip.setVisibility(View.GONE);
                bindTip.setVisibility(View.GONE);
                break;
            case 4:
                tataTip.setVisibility(View.GONE);
                replyTip.setVisibility(View.GONE);
                bindTip.setVisibility(View.VISIBLE);
                break;
            case 5:
                tataTip.setVisibility(View.VISIBLE);
                replyTip.setVisibility(View.VISIBLE);
                bindTip.setVisibility(View.GONE);
                break;
            case 7:
                replyTip.setText("需要先绑定手机才能提取现金哦~");
                tataTip.setText("绑定手机号码可提升帐号安全性，提现时将会进行验证。您的个人隐私将被保护，请放心绑定。");
                tataTip.setVisibility(View.VISIBLE);
                replyTip.setVisibility(View.VISIBLE);
                bindTip.setVisibility(View.GONE);
                break;
            default:
                replyTip.setText("需要先绑定手机才能发帖回复哦~");
                tataTip.setVisibility(View.VISIBLE);
                replyTip.setVisibility(View.VISIBLE);
                bindTip.setVisibility(View.GONE);
                break;
        }

        // Runs after the switch, so `tataTip` ends hidden for every `from` value; only `replyTip`
        // and `bindTip` keep what the switch chose.
        tataTip.setVisibility(View.GONE);
        // Starts masked, matching `passwordVisible` being false.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        BindingController.getInstance(activity).refresh();
        // Focus goes to the phone field 500 ms after setup, posted through the view, instead of at
        // once.
        phoneEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                phoneEdit.setFocusable(true);
                phoneEdit.setFocusableInTouchMode(true);
                phoneEdit.requestFocus();
            }
        }, 500);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            config = (BindUiConfig) intent.getSerializableExtra("config");
            // A missing extra gives a default config, so later reads of `config` fields find an
            // object.
            if (config == null) {
                config = new BindUiConfig();
            }
            changePhone = config.isChangePhone;
        }
    }

    private void findViews() {
        cardLayout = (RelativeLayout) findViewById(R.id.edit_rl_card);
        loginButton = (Button) findViewById(R.id.edit_btn_login);
        // Starts disabled; only the watchers enable it once every required field has text.
        loginButton.setEnabled(false);
        phoneEdit = (EditText) findViewById(R.id.ed_phone);
        countryCodeText = (TextView) findViewById(R.id.tv_country_code);
        passwordLayout = (RelativeLayout) findViewById(R.id.rl_password);
        passwordEyeIcon = (ImageView) findViewById(R.id.ivLook);
        tipText = (TextView) findViewById(R.id.tvTxt);
        divider = findViewById(R.id.line);
        resendButton = (Button) findViewById(R.id.btn_afresh);
        codeEdit = (EditText) findViewById(R.id.ed_code);
        passwordEdit = (EditText) findViewById(R.id.ed_password);
        tataTip = (TextView) findViewById(R.id.tv_bindphone__tata_tip);
        replyTip = (TextView) findViewById(R.id.tv_bindphone__tata_tip_huifu);
        bindTip = (TextView) findViewById(R.id.tv_bindphone_tip);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Order matters: `initTitle` and `applyConfigView` read `config`, and `applyConfigView`
        // and `setListener` need the views from `findViews`.
        getIntentData();
        initTitle();
        findViews();
        applyConfigView();
        setListener();
    }

    private void applyBindMode(int time) {
        try {
            // A `bindMode` other than 0 or 1 leaves `passwordMode` and the password row unchanged,
            // and the timer is handled either way.
            if (bindMode == 0) {
                passwordMode = false;
                passwordLayout.setVisibility(View.GONE);
            } else if (bindMode == 1) {
                passwordMode = true;
                passwordLayout.setVisibility(View.VISIBLE);
            }
            handleTimer(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For `time` 60, the button shows the resend text with 60, is disabled, and a 60000 ms timer
     * ticks every 1000 ms. If a timer is already running, only `countdownSeconds` is reset and the
     * old timer keeps its length. With `time` 0 the button is enabled, and the zero-length timer
     * finishes at once, setting the button's retry label.
     */
    private void handleTimer(int time) {
        countdownSeconds = time;
        if (countdownSeconds <= 0) {
            setResendEnabled(true);
        } else {
            resendButton.setText(getResources().getString(R.string.txt_send_sms_again, countdownSeconds));
            setResendEnabled(false);
        }

        if (countDownTimer == null) {
            countDownTimer = new CountDownTimerMy(countdownSeconds * 1000, 1000);
            countDownTimer.start();
        }
    }

    private void showBindSuccessDialog() {
        // Shown for event 11 and cannot be cancelled. OK finishes this page and opens
        // `UserSafeActivity`.
        XiuAlertDialog dialog = new XiuAlertDialog(this, "绑定手机号修改成功", "您可以通过新手机号登录美柚，旧手机号将会失效");
        dialog.setCancelable(false);
        dialog.setDialogClickListener(new XiuAlertDialog.onDialogClickListener() {
            @Override
            public void onCancle() {

            }

            @Override
            public void onOk() {
                finish();
                UserSafeActivity.enterActivity(activity, false, UserSafeActivity.class);
            }
        });
        dialog.showDialog();
    }

    /**
     * EventBus delivers on the main thread, so the cases can update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountEvent(AccountEvent event) {
        switch (event.type) {
            // Reports success with an empty string and closes the page without calling `exitPage`,
            // so no second callback is sent.
            case 10:
                requestingCode = false;
                if (pendingListener != null) {
                    pendingListener.onSuccess("");
                }
                finish();
                break;
            case 11:
                requestingCode = false;
                showBindSuccessDialog();
                break;
            case 12: {
                // The event's data must be a map whose "time" entry is an Integer, since the cast
                // unboxes it.
                HashMap<String, Object> params = (HashMap<String, Object>) event.data;
                int time = (int) params.get("time");
                applyBindMode(time);
            }
            break;
            // Only clears the pending flag, so the page stays open and back leaves without a
            // dialog.
            case 13:
                requestingCode = false;
                break;
            case 15:
                // Closes the Activity that hosts `ProtocolUIManager`'s top web view, if there is
                // one, then requests the code with an empty ticket.
                FrameLayout topWebView = ProtocolUIManager.getInstance().getTopWebView();
                if (topWebView != null && topWebView.getContext() instanceof Activity) {
                    ((Activity) topWebView.getContext()).finish();
                }
                requestVerifyCode("");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling, so the listener is notified and the pending-code
        // dialog still applies.
        cancelTimer();
        exitPage();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Toggles between a visible and a masked password, swaps the eye icon, and moves the
        // cursor to the end of the text after the input type change.
        if (id == R.id.ivLook) {
            if (!passwordVisible) {
                passwordVisible = true;
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                SkinManager.getInstance().setDrawable(passwordEyeIcon, R.drawable.tel_secret_up);
            } else {
                passwordVisible = false;
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                SkinManager.getInstance().setDrawable(passwordEyeIcon, R.drawable.tel_secret);
            }
            int position = passwordEdit.getText().toString().length();
            passwordEdit.setSelection(position);
        } else if (id == R.id.edit_btn_login) {
            // Checks `isEnabled` again, so a disabled button never submits.
            if (loginButton.isEnabled()) {
                submitBindPhone();
            }
        } else if (id == R.id.edit_rl_card) {
            // The picked code replaces `countryCode`. The new label fires `countryCodeWatcher`,
            // and `BindingController` refreshes only when the phone field is empty.
            CountryCodeActivity.enterActivity(activity, new CountryCodeController.OnCountryCodeListener() {
                @Override
                public void onCountryCodeSelected(String des, String code) {
                    BindingByMsgActivity.this.countryCode = code;
                    countryCodeText.setText(des + "(+" + code + ")");
                    if (StringUtils.isEmpty(phoneEdit.getText().toString())) {
                        BindingController.getInstance(QuavolixFramework.getContext()).refresh();
                    }
                }
            });
        } else if (id == R.id.btn_afresh) {
            // Resending needs a phone number, and does nothing while the "phone_bind" operation is
            // disabled.
            if (StringUtils.isEmpty(phoneEdit.getText().toString())) {
                ToastUtils.showToast(this, " 请输入手机号码哦~");
                return;
            }
            if (!ConfigInterceptUtils.isOperationDisabled("phone_bind")) {
                boolean aBoolean = DoorHelper.getStatus(context, "secure_image_click");
                // With the "secure_image_click" switch on, a risk check on the phone number runs
                // first. A pass result opens the risk verification web page instead of sending, a
                // non-pass result sends the code directly, and a failure shows a retry toast. With
                // the switch off, the code is requested at once.
                if (aBoolean){
                    CheckRiskTask checkRiskTask = new CheckRiskTask(this);
                    checkRiskTask.setListener(new TaskListener() {
                        @Override
                        public void onFail(String msg) {
                            super.onFail(msg);
                            ToastUtils.showToast(BindingByMsgActivity.this, "请求异常，请稍后重试！");
                        }
                        @Override
                        public void onSuccess(Object object) {
                            super.onSuccess(object);
                            boolean isPass = (Boolean) object;
                            if (isPass) {
                                WebViewParams webViewParams = WebViewParams.newBuilder().
                                        withUrl(API.RISK_VERIFY.getUrl()+"?type=from_bindphone").withShowTitleBar(false).
                                        withIsImmersive(true).withIgnoreNight(true).build();
                                TinyWebViewActivity.enterActivity(BindingByMsgActivity.this, webViewParams);
                            } else {
                                requestVerifyCode("");
                            }
                        }
                    });
                    checkRiskTask.executeTask(new String[]{phoneEdit.getText().toString()});
                }else {
                    requestVerifyCode("");
                }
            }
        }
    }

    /**
     * An inner class, so its callbacks write the Activity's button, `countdownSeconds` and
     * `countDownTimer` directly.
     */
    class CountDownTimerMy extends CountDownTimer {

        public CountDownTimerMy(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            resendButton.setText("重新获取");
            setResendEnabled(true);
            countdownSeconds = 0;
            // Clearing the field lets the next `handleTimer` start a new countdown.
            countDownTimer = null;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Keeps resend disabled during the countdown even if `phoneWatcher` enabled it in
            // between.
            if (resendButton.isEnabled()) {
                setResendEnabled(false);
            }
            // Counts its own seconds instead of reading `millisUntilFinished`, so the label
            // follows `countdownSeconds` as `handleTimer` set it. For example, 3 becomes 2, then
            // 1, then 0, and at 0 the retry label returns and resend is enabled.
            countdownSeconds--;
            if (countdownSeconds <= 0) {
                resendButton.setText("重新获取");
                setResendEnabled(true);
            } else {
                resendButton.setText(getResources().getString(R.string.txt_send_sms_again, countdownSeconds));
            }
        }

    }

    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        // A phone with non-blank text enables resend only when the country code is filled and no
        // countdown is left. Submit is enabled only when the other fields that the mode needs are
        // filled. Clearing the phone disables both buttons.
        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().trim().length() != 0) {
                phoneFilled = true;
                if (countryCodeFilled) {
                    if (countdownSeconds == 0) {
                        setResendEnabled(true);
                    }
                }
                if (passwordMode) {
                    if (countryCodeFilled && passwordFilled && codeFilled) {
                        loginButton.setEnabled(true);
                    }
                } else {
                    if (countryCodeFilled && codeFilled) {
                        loginButton.setEnabled(true);
                    }
                }
            } else {
                phoneFilled = false;
                loginButton.setEnabled(false);
                setResendEnabled(false);
            }
        }
    };

    private TextWatcher countryCodeWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        // Same rule as the phone watcher for submit, but it never touches the resend button.
        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().trim().length() != 0) {
                countryCodeFilled = true;
                if (passwordMode) {
                    if (phoneFilled && passwordFilled && codeFilled) {
                        loginButton.setEnabled(true);
                    }
                } else {
                    if (phoneFilled && codeFilled) {
                        loginButton.setEnabled(true);
                    }
                }
            } else {
                countryCodeFilled = false;
                loginButton.setEnabled(false);
            }
        }
    };

    private TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        // Whitespace-only text counts as empty, so a code of spaces keeps submit disabled.
        @Override
        public void afterTextChanged(Editable s) {
            SkinManager.getInstance();
            if (s.toString().trim().length() != 0) {
                codeFilled = true;
                if (passwordMode) {
                    if (countryCodeFilled && passwordFilled && phoneFilled) {
                        loginButton.setEnabled(true);
                    }
                } else {
                    if (countryCodeFilled && phoneFilled) {
                        loginButton.setEnabled(true);
                    }
                }
            } else {
                codeFilled = false;
                loginButton.setEnabled(false);
            }
        }
    };

    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        // Requires phone, code and country code for submit without checking `passwordMode`, and
        // emptying the password disables submit in either mode.
        @Override
        public void afterTextChanged(Editable s) {
            SkinManager.getInstance();
            if (s.toString().trim().length() != 0) {
                passwordFilled = true;
                if (countryCodeFilled && codeFilled && phoneFilled) {
                    loginButton.setEnabled(true);
                }
            } else {
                passwordFilled = false;
                loginButton.setEnabled(false);
            }
        }
    };


}
