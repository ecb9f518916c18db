/*
 * Email-and-password login screen. onCreate runs status-bar setup, layout adjustment, input wiring
 * and title-bar wiring, in that order. Text watchers and focus listeners on the two fields all go
 * through refreshViewState, which sets the clear icons, the text sizes and whether the login
 * button is enabled. submitLogin debounces the tap, checks the protocol view and both inputs, then
 * starts LoginEmailTask. An AccountEvent of type 18 records the current email as verified and logs
 * in through LoginPhoneTask, passing the token cached from the last suspicious-verify result.
 */
package com.velmefen.seeyou.ui.activity.user.login;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.bean.SuspiciousBean;
import com.velmefen.seeyou.ui.activity.user.login.ui_utils.Login775UiController;
import com.velmefen.seeyou.ui.activity.user.task.LoginEmailTask;
import com.velmefen.seeyou.ui.activity.user.task.LoginPhoneTask;
import com.velmefen.seeyou.ui.activity.user.task.SuspiciousVerifyTask;
import com.velmefen.seeyou.ui.activity.user.task.TaskListener;
import com.velmefen.seeyou.ui.event.AccountEvent;
import com.velmefen.seeyou.ui.event.ProtocalStatusCleanEvent;
import com.velmefen.seeyou.ui.widget.ProtocolView;
import com.quavolix.android.react.ui.VelmefenReactActivity;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.dilutions.annotations.ActivityProtocolExtra;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.ui.statusbar.StatusBarController;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.meetyoucostplugin.Cost;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginAccountFoEmailActivity extends PeriodBaseActivity implements View.OnClickListener {

    private ImageView tv_email_left;//标题栏左图标
    private TextView tv_email_right;//标题栏右文字
    private View smsLoginTv;//短信登录
    private Button emailLoginTv;//邮箱登录

    private ImageView clearEmilIv;//清除邮箱
    private ImageView clearPasswordIv;//清除密码

    private EditText emailEt;//邮箱账号
    private EditText passwordEt;//密码
    private ProtocolView protocolView;

    /**
     * Kept in step by the focus listeners so refreshViewState can show a clear icon only on the
     * field being edited.
     */
    private boolean emilEtOnFocus;//邮箱账号是否获取焦点
    private boolean pwdEtOnFocus;//密码是否获取焦点

    private SuspiciousVerifyTask suspiciousVerifyTask;
    /**
     * Read by phoneLoginTask for its token; while it is null, an empty token is sent instead.
     */
    private SuspiciousBean suspiciousBean; // 缓存可疑验证的返回

    // 是否进行过可疑验证
    private boolean susSaveStateIsChecked;
    /**
     * The email text captured when an AccountEvent of type 18 arrives; checkSuspiciousStatus
     * compares the live input against it.
     */
    private String susSaveStatePhone;

    /**
     * Annotated as the extra named lastLoginEmail; it defaults to an empty string, and initUI
     * prefills the email field only when it is non-empty.
     */
    @ActivityProtocolExtra("lastLoginEmail")
    private String lastLoginEmail = "";

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-Activity context such as an
     * application context.
     */
    public static void enterActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, LoginAccountFoEmailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Wall-clock time of the last login tap, updated by every isRapidClick call.
     */
    private long lastClickTime;
    private final int MIN_CLICK_DELAY_TIME = 1000;//1s防止重复点击事件后的时间

    @Override
    protected int getLayoutId() {
        return R.layout.layout_login_test_c_account_for_email;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar();
        setupUiController(getParentView());
        initUI();
        initTitle();

    }

    @Override
    protected void onPause() {
        super.onPause();
        DeviceUtils.hideKeyboard(this);
    }


    /**
     * 初始化状态栏
     */

    private void initStatusBar() {
        StatusBarController.getInstance().setImmersiveStatusBar(this);
        View shadowView = findViewById(R.id.td_status_bar);
        shadowView.setVisibility(View.VISIBLE);
        // If the status bar height cannot be applied, the exception is only printed and the shadow
        // view keeps its layout height.
        try {
            shadowView.getLayoutParams().height = DeviceUtils.getStatusBarHeight(LoginAccountFoEmailActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Applied after the shadow view is sized, so the immersive bar and the text colour go on
        // together.
        StatusBarController.getInstance().applyStatusTextColor(LoginAccountFoEmailActivity.this, true, true);

    }

    /**
     * Stamps the time even when it reports a rapid tap. With taps at 1000, 1500 and 2300 ms, the
     * second is rapid (500 < 1000) and so is the third (800 measured from 1500), so repeated
     * tapping keeps being ignored.
     */
    private boolean isRapidClick() {
        long now = System.currentTimeMillis();
        boolean isRapid = (now - lastClickTime < MIN_CLICK_DELAY_TIME);
        lastClickTime = now;
        return isRapid;
    }

    /**
     * Skips the layout adjustment when there is no parent view.
     */
    private void setupUiController(View parent) {
        if (parent != null) {
            Login775UiController controller = new Login775UiController(parent);
            controller.adjustTestEmailLayout();
        }
    }


    private void initTitle() {
        titleBarCommon.setCustomTitleBar(-1);
        tv_email_left = (ImageView) findViewById(R.id.iv_email_left);
        tv_email_right = (TextView) findViewById(R.id.tv_email_right);
        tv_email_right.setText("遇到问题");

        tv_email_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginAccountFoEmailActivity.this.finish();
            }
        });
        tv_email_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the retrieve-list route with an empty parameter map, then posts
                // ProtocalStatusCleanEvent so the protocol checkbox is reset on the way out.
                HashMap<String, Object> extra = new HashMap<>(1);
                QuavolixDilutions.getInstance().openUriWithParams("oblatia:///account/retrieve_list", extra, null);
                EventBus.getDefault().post(new ProtocalStatusCleanEvent());
            }
        });
    }

    private void initUI() {

        smsLoginTv = findViewById(R.id.login_tv_sms);
        smsLoginTv.setOnClickListener(this);
        clearEmilIv = (ImageView) findViewById(R.id.iv_login_et_email);
        clearEmilIv.setOnClickListener(this);
        clearPasswordIv = (ImageView) findViewById(R.id.iv_login_et_pwd);
        clearPasswordIv.setOnClickListener(this);
        emailLoginTv = (Button) findViewById(R.id.login_btn_account);
        emailLoginTv.setOnClickListener(this);
        // Starts disabled; refreshViewState is the only place in this class that enables it again.
        emailLoginTv.setEnabled(false);
        emailEt = (EditText) findViewById(R.id.login_et_email);
        // Filled before the text watcher is attached, so this setText does not run the watcher.
        // The refreshViewState call at the end of initUI covers the prefilled text.
        if (StringUtils.isNotEmpty(lastLoginEmail)) {
            emailEt.setText(lastLoginEmail);
        }
        emailEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Suspicious state is updated before the refresh, so an edit that moves away from
                // the verified email clears the verified flag at once.
                checkSuspiciousStatus();
                refreshViewState();
            }
        });
        passwordEt = (EditText) findViewById(R.id.login_et_password);
        passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshViewState();
            }
        });
        emailEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                emilEtOnFocus = hasFocus;
                refreshViewState();
            }
        });
        // Focus and keyboard are requested 300 ms later, after the layout has settled, rather than
        // during initUI.
        emailEt.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    emailEt.requestFocus();
                                    DeviceUtils.showKeyboard(LoginAccountFoEmailActivity.this, emailEt);
                                }
                            }, 300);

        passwordEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // If the password field gains focus while the keyboard is hidden, focus and the
                // keyboard are requested again 300 ms later. When the keyboard is already showing,
                // only the flag and the refresh run.
                if (hasFocus && DeviceUtils.isKeyboardHidden(LoginAccountFoEmailActivity.this)) {
                    passwordEt.postDelayed(new Runnable() {
                        public void run() {
                            passwordEt.requestFocus();
                            DeviceUtils.showKeyboard(LoginAccountFoEmailActivity.this,
                                    passwordEt);
                        }
                    }, 300);
                }
                pwdEtOnFocus = hasFocus;
                refreshViewState();
            }
        });

        // In test configuration, both fields are prefilled from the config extras "phone" and
        // "pwd". These setText calls do run the watchers, because the watchers are attached by
        // now.
        LoginConfig config = LoginConfigController.Companion.getInstance().getLoginConfig();
        if (config.isTest) {
            String phone = config.mExtras.getString("phone");
            String pwd = config.mExtras.getString("pwd");
            emailEt.setText(phone);
            passwordEt.setText(pwd);
        }
        //协议
        protocolView = (ProtocolView) findViewById(R.id.protocol_view);
        protocolView.displayQuavoLixProtocolWithCheckBox();

        // Final pass so the icons, text sizes and button state match whatever text is already in
        // the fields.
        refreshViewState();
    }

    // 刷新界面
    private void refreshViewState() {
        String phoneCode = emailEt.getText().toString();
        String pwd = passwordEt.getText().toString();
        // Input is trimmed, so whitespace-only text counts as empty. An email of "  " hides the
        // clear icon, uses size 16 and keeps the button disabled.
        boolean validCode = phoneCode.trim().length() > 0;
        boolean validPwd = pwd.trim().length() > 0;
        if (validCode) {
            if (emilEtOnFocus) {
                clearEmilIv.setVisibility(View.VISIBLE);
            } else {
                clearEmilIv.setVisibility(View.GONE);
            }
            emailEt.setTextSize(18);
        } else {
            clearEmilIv.setVisibility(View.GONE);
            emailEt.setTextSize(16);
        }
        if (validPwd) {
            if (pwdEtOnFocus) {
                clearPasswordIv.setVisibility(View.VISIBLE);
            } else {
                clearPasswordIv.setVisibility(View.GONE);
            }
            passwordEt.setTextSize(18);
        } else {
            clearPasswordIv.setVisibility(View.GONE);
            passwordEt.setTextSize(16);
        }
        // The button is enabled only when both fields hold non-blank text; focus does not affect
        // it.
        if (!validPwd || !validCode) {
            emailLoginTv.setEnabled(false);
        } else {
            emailLoginTv.setEnabled(true);
        }
    }


    private void checkSuspiciousStatus() {
        String nowInputPhone = emailEt.getText().toString();
        if (StringUtils.isEmpty(nowInputPhone) || StringUtils.isEmpty(susSaveStatePhone)) {
            susSaveStateIsChecked = false;
            LogUtils.i(VelmefenReactActivity.TAG, "logD checkSuspiciousStatus params null nowInputPhone=" + nowInputPhone + ",susSaveStatePhone=" + susSaveStatePhone);
            return;
        }
        if (nowInputPhone.equals(susSaveStatePhone) == false) {
            susSaveStateIsChecked = false;
        } else if (nowInputPhone.equals(susSaveStatePhone)) {
            susSaveStateIsChecked = true;
        }
        LogUtils.i(VelmefenReactActivity.TAG, "logD checkSuspiciousStatus nowInputPhone=" +
                nowInputPhone + ",susSaveStatePhone=" + susSaveStatePhone + ",susSaveStateIsChecked=" + susSaveStateIsChecked);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login_btn_account) {//登录
            submitLogin();
        } else if (id == R.id.iv_login_et_email) {//清除邮箱
            emailEt.setText("");
        } else if (id == R.id.iv_login_et_pwd) {//清除密码
            passwordEt.setText("");
        } else if (id == R.id.login_tv_sms) {//找回账号
            // The event is posted before the route opens, so the protocol checkbox is cleared
            // before this screen is left.
            EventBus.getDefault().post(new ProtocalStatusCleanEvent()); // 退出之前清空默认选中的状态
            QuavolixDilutions.getInstance().openUri("oblatia:///find/account/email");
        }
    }

    /**
     * 提交登录
     */
    private void submitLogin() {

        // The debounce comes first, so a rapid tap returns without the protocol check or any
        // toast.
        if (isRapidClick()) {
            return;
        }

        // Returns with no toast of its own when the protocol view reports itself invalid.
        if (protocolView.isInValid()) {
            return;
        }

        String emailCode = emailEt.getText().toString();

        if (TextUtils.isEmpty(emailCode)) {
            ToastUtils.showToast(this, "请输入用户名~");
            return;
        }
        if (!StringUtil.isEmail(emailCode)) {
            ToastUtils.showToast(this, "邮箱有误");
            return;
        }

        if (!StringUtil.isEmail(emailCode)) {
            ToastUtils.showToast(this, "邮箱有误");
            return;
        }

        String pwd = passwordEt.getText().toString();

        if (pwd.equals("")) {
            ToastUtils.showToast(this, "请输入密码~");
            return;
        }
        // The length bounds are inclusive: 5 characters is rejected, 6 and 16 pass, 17 is
        // rejected.
        if (pwd.length() < 6 || pwd.length() > 16) {
            ToastUtils.showToast(this, "密码为6-16位");
            return;
        }

        // The task gets a new listener-free LoginEmailTask each time, and submitLogin does not
        // finish the activity itself.
        new LoginEmailTask(this).start(emailCode, pwd);
    }

    /**
     * Starts nothing while a previous verify task is PENDING or RUNNING, so only one check is in
     * flight at a time.
     */
    private void checkSuspiciousThenLogin(final String phoneNumber, final String password) {
        if (suspiciousVerifyTask != null) {
            if (suspiciousVerifyTask.getStatus() != AsyncTask.Status.FINISHED) {
                // 已经在执行中
                return;
            }
        }
        suspiciousVerifyTask = new SuspiciousVerifyTask(this);
        suspiciousVerifyTask.setListener(new TaskListener() {
            @Override
            public void onFail(String msg) {
                super.onFail(msg);
            }

            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                if (obj instanceof SuspiciousBean == false) {
                    return;
                }
                // Cached before branching, so a later phoneLoginTask call can read its token.
                suspiciousBean = (SuspiciousBean) obj;
                // A code of 1 with a non-empty verifyUri opens that URI for verification. Any
                // other result goes straight to the phone login.
                if (suspiciousBean.code == 1 && !StringUtils.isEmpty(suspiciousBean.verifyUri)) {
                    ToastUtils.showToast(QuavolixFramework.getContext(), "请进行安全验证");
                    QuavolixDilutions.getInstance().openUri(suspiciousBean.verifyUri);
                } else {
                    phoneLoginTask(phoneNumber, password);
                }
            }
        });
        suspiciousVerifyTask.start(phoneNumber, "2", "86");
    }


    private void phoneLoginTask(String emailCode, String pwd) {
        LoginPhoneTask task = new LoginPhoneTask(this);
        // The task is set to silent, and the only listener action is to finish this screen on
        // success.
        task.setSilent(true);
        task.setListener(new TaskListener() {
            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                LoginAccountFoEmailActivity.this.finish();
            }

        });
        // Sends the cached suspicious-verify token, or an empty string when no verify result has
        // been cached.
        task.start(emailCode, pwd, "", suspiciousBean != null ? suspiciousBean.token : "");
    }

    /**
     * EventBus 接收
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountEvent(AccountEvent event) {
        // Type 2 closes this screen; type 18 continues the login after verification.
        if (event.type == 2) {
            finish();
        } else if (event.type == 18) {
            // If the top activity is a WebViewActivity that is not already finishing, it is closed
            // first, and then the login is retried with the current field values.
            if (QuavolixWatcher.getInstance().getActivityStack().getTopActivity().isFinishing() == false) {
                if (QuavolixWatcher.getInstance().getActivityStack().getTopActivity() instanceof WebViewActivity) {
                    QuavolixWatcher.getInstance().getActivityStack().getTopActivity().finish();
                }
            }
            // Saves the verified email so that checkSuspiciousStatus can drop the flag if the user
            // edits the address afterwards.
            susSaveStateIsChecked = true;
            susSaveStatePhone = emailEt.getText().toString();
            phoneLoginTask(emailEt.getText().toString(), passwordEt.getText().toString());
        }
    }

    @Override
    public HashMap<String, Object> buildGaExtra() {
        // Adds login_value "2" to the map built by the parent class and returns that same map.
        HashMap<String, Object> gaExtra = super.buildGaExtra();
        gaExtra.put("login_value", "2");
        return gaExtra;
    }

    /**
     * 清空协议的状态
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    @com.oblatia.meetyoucostplugin.Cost
    public void onProtocalStatusCleanEvent(com.velmefen.seeyou.ui.event.ProtocalStatusCleanEvent parma) {
        // The null check covers delivery before initUI has assigned protocolView. This screen
        // posts the same event itself from the title-bar action and the SMS link, so a delivered
        // event also clears its own checkbox.
        if (protocolView != null) {
            protocolView.clearStatus();
        }
    }
}
