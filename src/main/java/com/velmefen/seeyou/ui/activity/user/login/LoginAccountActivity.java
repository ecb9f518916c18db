/*
 * Shows the email-or-phone password login screen, unless LoginRegisteTestController reports the
 * new flow enabled; in that case it opens that route, passing any lastLoginEmail, and finishes at
 * once. On the login button, doAccountLogin checks the protocol view and validates the input.
 * Email accounts go straight to LoginEmailTask. Phone accounts pass a one-second click throttle,
 * then either log in directly, if the same number was verified earlier, or first run
 * SuspiciousVerifyTask. A verification URI opens an external check, and an AccountEvent of type 18
 * then marks the number verified and retries the phone login. suspiciousPhone, suspiciousChecked
 * and suspiciousBean carry this state between those steps.
 */
package com.velmefen.seeyou.ui.activity.user.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.bean.SuspiciousBean;
import com.velmefen.seeyou.account.controller.LoginRegisteTestController;
import com.velmefen.seeyou.account.utils.ABTestStatistics;
import com.velmefen.seeyou.ui.activity.user.login.ui_utils.Login775UiController;
import com.velmefen.seeyou.ui.activity.user.task.LoginEmailTask;
import com.velmefen.seeyou.ui.activity.user.task.LoginPhoneTask;
import com.velmefen.seeyou.ui.activity.user.task.SuspiciousVerifyTask;
import com.velmefen.seeyou.ui.activity.user.task.TaskListener;
import com.velmefen.seeyou.ui.event.AccountEvent;
import com.velmefen.seeyou.ui.widget.ProtocolView;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 邮箱账号登录页面
 */

public class LoginAccountActivity extends PeriodBaseActivity implements View.OnClickListener {
    private ProtocolView protocolView;
    private ProtocolView bottomProtocolView;
    private EditText emailEdit;
    private EditText passwordEdit;
    /**
     * Time in milliseconds of the last phone-login attempt; it starts at 0, so the first click
     * never counts as fast.
     */
    private long lastClickTime;
    private final int minClickInterval = 1000; // 最小的点击间隔

    /**
     * 可疑登录验证结果
     */
    private SuspiciousBean suspiciousBean;
    /**
     * Keeping this reference lets checkSuspiciousThenLogin ignore new requests until the previous
     * task reaches FINISHED.
     */
    private SuspiciousVerifyTask suspiciousVerifyTask;


    /**
     * 上次验证过的可疑登录用户手机号
     */
    private String suspiciousPhone;
    /**
     * 是否已经验证通过
     */
    private boolean suspiciousChecked;

    /**
     * initData overwrites this default with the intent extra, which is null when the page was
     * opened through the one-argument enterActivity.
     */
    private String lastLoginEmail = "";//上次登录邮箱

    /**
     * Every call updates lastClickTime, so a blocked click also restarts the window: with clicks
     * at t, t+800 and t+1500 ms, the second is blocked (800 < 1000) and so is the third (700 <
     * 1000).
     */
    private boolean isFastClick() {
        long time = System.currentTimeMillis();
        boolean isFast = time - lastClickTime < minClickInterval;
        lastClickTime = time;
        return isFast;
    }

    private void applyUiStyle(View rootView) {
        // A null root skips the layout adjustment entirely.
        if (rootView == null) {
            return;
        }
        new Login775UiController(rootView).adjustLoginAccountLayout();
    }

    /**
     * 检查可疑状态跳转
     *
     * @param phone
     * @param pwd
     */
    private void checkSuspiciousThenLogin(final String phone, final String pwd) {
        // Returns silently while an earlier verification is pending or running, so repeated taps
        // don't start parallel checks.
        if (suspiciousVerifyTask != null) {
            if (suspiciousVerifyTask.getStatus() != AsyncTask.Status.FINISHED) {
                return;
            }
        }
        suspiciousVerifyTask = new SuspiciousVerifyTask(this);
        suspiciousVerifyTask.setListener(new TaskListener() {
            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                // Results of any other type are ignored, and no login follows.
                if (!(obj instanceof SuspiciousBean)) {
                    return;
                }
                suspiciousBean = (SuspiciousBean) obj;
                // Status 1 with a verifyUri means extra verification is required; any other result
                // logs in at once, and phoneLoginTask sends this bean's token.
                if (suspiciousBean.status == 1 && !StringUtils.isNull(suspiciousBean.verifyUri)) {
                    ToastUtils.show(QuavolixFramework.getContext(), "请进行安全验证");
                    // The login resumes later in onAccountEvent, when an event of type 18 arrives.
                    QuavolixDilutions.getInstance().openUri(suspiciousBean.verifyUri);// 前往可疑验证登录页面
                } else {
                    phoneLoginTask(phone, pwd);
                }
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
            }
        });
        suspiciousVerifyTask.start(new String[]{phone, "2", "86"}); // 可疑登录
    }


    public static void enterActivity(Context context) {

        Intent intent = new Intent();
        intent.setClass(context, LoginAccountActivity.class);
        context.startActivity(intent);
    }

    public static void enterActivity(Context context, String lastLoginEmail) {
        Intent intent = new Intent();
        // The email travels under the "lastLoginEmail" key that initData reads back.
        intent.putExtra("lastLoginEmail", lastLoginEmail);
        intent.setClass(context, LoginAccountActivity.class);
        context.startActivity(intent);
    }

    private void initData() {
        // If reading the extra throws, the exception is printed and lastLoginEmail keeps its empty
        // default.
        try {
            Intent intent = getIntent();
            if (intent != null) {
                lastLoginEmail = intent.getStringExtra("lastLoginEmail");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_login_test_c_account;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        // When the new flow is enabled, this screen never shows: the route receives the email only
        // if StringUtils.isNotNull accepts it, and the activity finishes before any UI setup.
        if (LoginRegisteTestController.getInstance().isEnabled()) {// 新版登录注册走路由 /login/account/email
            Map<String, Object> params = new HashMap(1);
            if (StringUtils.isNotNull(lastLoginEmail)) {
                params.put("lastLoginEmail", lastLoginEmail);
            }
            QuavolixDilutions.getInstance().openPath("oblatia", "/login/account/email", params);
            finish();
            // Returning here keeps initUI and the title bar code from running on a finishing
            // activity.
            return;
        }

        // The layout is adjusted before initUI looks up and wires the views.
        applyUiStyle(getParentView());
        initUI();

        titleBarCommon.setTitle("");
        titleBarCommon.getViewBottomLine().setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountEvent(AccountEvent event) {
        // Type 2 closes this page; type 18 signals that the suspicious-login check succeeded.
        if (event.type == 2) {
            finish();
        } else if (event.type == 18) {
            // The verification page is expected on top; only a WebViewActivity that is not already
            // finishing gets closed.
            Activity activity = QuavolixWatcher.getInstance().getActivityWatcher().getTopActivity();
            if (!activity.isFinishing() && activity instanceof WebViewActivity) { // 关闭可疑登录验证界面
                activity.finish();
            }
            // Recording the current account as the verified number lets checkSuspiciousStatus keep
            // the flag true while the field still holds it; the retry uses the fields' present
            // contents, not those from the original tap.
            suspiciousChecked = true; // 用户已经验证通过
            suspiciousPhone = emailEdit.getText().toString();
            phoneLoginTask(emailEdit.getText().toString(), passwordEdit.getText().toString()); // 再请求手机登陆
        }
    }

    private void initUI() {

        findViewById(R.id.tvForgetPswd).setOnClickListener(this);
        findViewById(R.id.login_by_oversea).setOnClickListener(this);
        findViewById(R.id.login_btn_account).setOnClickListener(this);
        emailEdit = (EditText) findViewById(R.id.login_et_email);
        // Every edit of the account field re-derives suspiciousChecked, so changing the number
        // drops an earlier verification.
        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkSuspiciousStatus();
            }
        });
        passwordEdit = (EditText) findViewById(R.id.login_et_password);

        // In the test configuration, both fields are pre-filled from the config extras under
        // "phone" and "pwd".
        LoginConfig loginConfig = LoginConfigController.Companion.getInstance().getLoginConfig();
        if (loginConfig.isTest) {
            String phone = loginConfig.mExtras.getString("phone");
            String pwd = loginConfig.mExtras.getString("pwd");
            emailEdit.setText(phone);
            passwordEdit.setText(pwd);
        }

        protocolView = (ProtocolView) findViewById(R.id.protocol_view);
        // Only this upper view is checked by isInValid before an account login; the bottom view is
        // never consulted.
        protocolView.displayQuavoLixProtocolWithCheckBox();

        bottomProtocolView = (ProtocolView) findViewById(R.id.protocol_bottom_view);
        bottomProtocolView.displayQuavoLixProtocol(false);
    }

    @Override
    public void onClick(View v) {

        final int id = v.getId();
        if (id == R.id.login_by_oversea) {
            AnalysisClickAgent.onEvent(getApplicationContext(), "dl-hwsj");
            PhoneLoginActivity.enterActivity(LoginAccountActivity.this);
        } else if (id == R.id.tvForgetPswd) {
            AnalysisClickAgent.onEvent(getApplicationContext(), "dl-zhmm");
            QuavolixDilutions.getInstance().openUri("oblatia:///find/account/main");// 忘记密码查找找回账号
        } else if (id == R.id.login_btn_account) {
            // Stops before any analytics event or input validation when the protocol view reports
            // itself invalid.
            if (protocolView.isInValid()) {
                return;
            }
            AnalysisClickAgent.onEvent(getApplicationContext(), "dl-myzh");
            doAccountLogin();
        }
    }

    private void doAccountLogin() {
        String account = emailEdit.getText().toString();

        // An empty account is rejected first; anything StringUtil.isPhoneNumber does not accept is
        // treated as an email.
        if (TextUtils.isEmpty(account)) {
            ToastUtils.show(this, "请输入用户名~");
            return;
        }
        if (!StringUtil.isPhoneNumber(account)) {//非手机号
            // reportCheckLogin receives 3 on the email path and 4 on the phone path.
            ABTestStatistics.reportCheckLogin(3);
            if (!StringUtil.isEmail(account)) {
                ToastUtils.show(this, "邮箱有误");
                return;
            }
            String pwd = passwordEdit.getText().toString();
            if (pwd.equals("")) {
                ToastUtils.show(this, "请输入密码~");
                return;
            }
            // Length bounds are inclusive: 6 and 16 characters pass, while 5 and 17 are rejected.
            if (pwd.length() < 6 || pwd.length() > 16) {
                ToastUtils.show(this, "密码为6-16位");
                return;
            }
            // The email path has no click throttle and no suspicious-login check; the task starts
            // directly.
            new LoginEmailTask(this).start(new String[]{account, pwd});
            return;
        } else {//手机号
            // The throttle is checked only on the phone path and before validation, so even a
            // rejected attempt restarts the one-second window.
            if (isFastClick()) {
                return;
            }
            ABTestStatistics.reportCheckLogin(4);
            if (StringUtils.isBlank(account)) {
                ToastUtils.show(this, " 请输入手机号码哦~");
                return;
            }
            String pwd = passwordEdit.getText().toString();
            if (pwd.equals("")) {
                ToastUtils.show(this, "请输入密码~");
                return;
            }

            if (pwd.length() < 6 || pwd.length() > 16) {
                ToastUtils.show(this, "密码为6-16位");
                return;
            }
            // Skips the verification round trip when this same number was already verified on this
            // screen.
            if (suspiciousChecked) {// 用户已经验证通过。
                phoneLoginTask(account, pwd);
            } else {
                checkSuspiciousThenLogin(account, pwd);
            }
        }
    }

    /**
     * Runs after each edit of the account field. If either side is empty, the flag resets to
     * false. Otherwise it becomes true exactly when the current text equals the verified number:
     * after a verification, adding a digit clears the flag and deleting that digit restores it.
     */
    private void checkSuspiciousStatus() {
        String nowInputPhone = emailEdit.getText().toString();
        if (StringUtils.isNull(nowInputPhone) || StringUtils.isNull(suspiciousPhone)) { // 恢复初始状态
            // 一旦当前输入账号与用户登录账号一致时则不需要可疑验证
            suspiciousChecked = false;
            LogUtils.i("VelmefenReactActivity", "logD checkSuspiciousStatus params null nowInputPhone=" + nowInputPhone + ",susSaveStatePhone=" + suspiciousPhone);
            return;
        }
        if (!nowInputPhone.equals(suspiciousPhone)) {// 上次验证过的手机号码与现在手机号码不相同，重新验证
            suspiciousChecked = false;
        } else if (nowInputPhone.equals(suspiciousPhone)) {
            suspiciousChecked = true;
        }
        LogUtils.i("VelmefenReactActivity", "logD checkSuspiciousStatus nowInputPhone=" + nowInputPhone + ",susSaveStatePhone=" + suspiciousPhone + ",susSaveStateIsChecked=" + suspiciousChecked);

    }

    /**
     * 手机号登录
     */
    private void phoneLoginTask(String phone, String pwd) {
        LoginPhoneTask task = new LoginPhoneTask(this);
        // Only success is handled by this listener, and it finishes the page.
        task.setSilent(true);
        task.setListener(new TaskListener() {
            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                finish();
            }
        });
        // The third argument is always empty. The fourth is the token from the most recent
        // suspicious check, or empty if no bean has arrived yet; an earlier token is reused on
        // later attempts.
        task.start(new String[]{phone, pwd, "", (suspiciousBean != null ? suspiciousBean.token : "")});
    }


    @Override
    public HashMap<String, Object> buildGaExtra() {
        HashMap<String, Object> nodes = super.buildGaExtra();
        // Adds login_value "2" to the base analytics extras for this screen.
        nodes.put("login_value", "2");
        return nodes;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the page leaves the foreground.
        DeviceUtils.hideKeyboard(LoginAccountActivity.this);
    }

}
