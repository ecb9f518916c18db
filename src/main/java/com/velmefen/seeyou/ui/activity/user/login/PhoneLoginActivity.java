package com.velmefen.seeyou.ui.activity.user.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.bean.SuspiciousBean;
import com.velmefen.seeyou.account.utils.ABTestStatistics;
import com.velmefen.seeyou.ui.activity.my.binding.BindingController;
import com.velmefen.seeyou.ui.activity.my.feedback.FeedBackActivity;
import com.velmefen.seeyou.ui.activity.my.feedback.FeedBackController;
import com.velmefen.seeyou.ui.activity.user.countrycode.CountryCodeActivity;
import com.velmefen.seeyou.ui.activity.user.countrycode.CountryCodeController;
import com.velmefen.seeyou.ui.activity.user.task.LoginPhoneTask;
import com.velmefen.seeyou.ui.activity.user.task.SuspiciousVerifyTask;
import com.velmefen.seeyou.ui.activity.user.task.TaskListener;
import com.velmefen.seeyou.ui.event.AccountEvent;
import com.quavolix.android.react.ui.VelmefenReactActivity;
import com.oblatia.app.common.util.Helper;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 海外手机号码登录界面
 */
public class PhoneLoginActivity extends PeriodBaseActivity implements View.OnClickListener {

    private boolean countryFilled = false;
    private boolean phoneFilled = false;
    private boolean passwordFilled = false;
    /**
     * This default matches the "中国(+86)" text set in setLisenter. countryCode keeps the bare
     * digits, while countryCodeText holds the display text.
     */
    private String countryCode = "86";
    /**
     * 顶部模块
     */
    private ImageView backIcon;
    private TextView titleText;
    private TextView rightText;
    private TextView settingDot;
    /**
     * 手机号登录模块
     */
    private RelativeLayout cardLayout;
    private TextView countryCodeText;
    private EditText phoneEdit;
    private EditText passwordEdit;
    private Button loginButton;

    private final int clickInterval = 1000;
    private long lastClickTime;
    private String savedCountryCode;
    private String savedPhone;
    private SuspiciousVerifyTask verifyTask;
    private Activity activity;
    /**
     * 可疑校验返回的结果
     */
    private SuspiciousBean suspiciousBean;
    /**
     * 标记在本次登录过程中是否可疑账号
     * true:命中可疑->输入密码直接进行登录,跳过可疑校验
     * false:非可疑账号->输入密码->可疑校验->登录
     */
    private boolean suspiciousMatched;

    /**
     * suspiciousMatched becomes true only when the displayed country text and the phone both equal
     * the pair saved by the last code-19 event. Any empty value resets it to false. The comparison
     * uses the display text, such as "中国(+86)", not the bare code.
     */
    private void checkSuspiciousStatus() {
        String nowInputCountryCode = countryCodeText.getText().toString();
        String nowInputPhone = phoneEdit.getText().toString();
        if (StringUtils.isEmpty(nowInputCountryCode)
                || StringUtils.isEmpty(nowInputPhone)
                || StringUtils.isEmpty(savedCountryCode)
                || StringUtils.isEmpty(savedPhone)) {// 异常数据,不认为该账号是可疑
            suspiciousMatched = false;

            LogUtils.i(VelmefenReactActivity.logTag, "logD checkSuspiciousStatus params null" +
                    " nowInputCountryCode=" + nowInputCountryCode + ",nowInputPhone=" + nowInputPhone + ",susSaveStateCountryCode=" + savedCountryCode + ",susSaveStatePhone=" + savedPhone);

            return;
        }


        // These two conditions are complementary, so exactly one of them sets the flag.
        if (!nowInputCountryCode.equals(savedCountryCode) || !nowInputPhone.equals(savedPhone)) {
            suspiciousMatched = false;
        }

        if (nowInputCountryCode.equals(savedCountryCode) && nowInputPhone.equals(savedPhone)) {
            suspiciousMatched = true;
        }

        LogUtils.i(VelmefenReactActivity.logTag, "logD checkSuspiciousStatus" +
                " nowInputCountryCode=" + nowInputCountryCode + ",nowInputPhone=" + nowInputPhone + ",susSaveStateCountryCode=" + savedCountryCode + ",susSaveStatePhone=" + savedPhone);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_phone_login;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        titleBarCommon.setCustomTitleBar(R.layout.layout_login_head);
        bindViews();
        initHeader();
        setLisenter();
    }

    /**
     * 绑定各模块的View
     */
    private void bindViews() {
        backIcon = (ImageView) findViewById(R.id.ivLeft);
        titleText = (TextView) findViewById(R.id.tvTitle);
        rightText = (TextView) findViewById(R.id.tvRight);
        settingDot = (TextView) findViewById(R.id.tvSettingDot);

        cardLayout = (RelativeLayout) findViewById(R.id.edit_rl_card);
        countryCodeText = (TextView) findViewById(R.id.tv_country_code);
        phoneEdit = (EditText) findViewById(R.id.ed_phone_code);
        passwordEdit = (EditText) findViewById(R.id.ed_phone_password);
        loginButton = (Button) findViewById(R.id.edit_btn_login);
        // The button stays disabled until the watchers see all three fields non-blank.
        loginButton.setEnabled(false);
    }

    /**
     * 设置监听事件
     */
    public void setLisenter() {
        backIcon.setOnClickListener(this);
        rightText.setOnClickListener(this);
        cardLayout.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        phoneEdit.addTextChangedListener(phoneWatcher);
        // The watchers are attached before the default country text is set below, so that setText
        // already marks countryFilled as true.
        countryCodeText.addTextChangedListener(countryWatcher);
        passwordEdit.addTextChangedListener(passwordWatcher);
        // 初始化加载中国86区号!
        countryCodeText.setText("中国(+86)");
    }

    /**
     * 防抖动
     * 1秒内只允许1次点击
     */
    private boolean isDoubleClick() {
        long cur = System.currentTimeMillis();
        long duration = cur - lastClickTime;
        boolean click = false;
        // lastClickTime is updated even for rejected taps. Taps at 0, 600 and 1300 ms pass only
        // the first, because each gap (600 ms, then 700 ms) is under 1000 ms. The initial time of
        // 0 lets the first tap through.
        if (duration < clickInterval) {
            click = true;
        }
        lastClickTime = cur;
        return click;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.edit_rl_card) {// 选择国家
            CountryCodeActivity.enterActivity(activity, new CountryCodeController.OnCountryCodeListener() {
                @Override
                public void onCountryCodeSelected(String name, String code) {
                    countryCodeText.setText(name + "(+" + code + ")");
                    countryCode = code;
                    if (StringUtils.isBlank(phoneEdit.getText().toString()))
                        BindingController.getInstance(QuavolixFramework.getContext()).showKeyboard();

                    // Changing the country text can break or restore the match with the saved
                    // pair. countryWatcher does not recheck the match, so it is done here.
                    checkSuspiciousStatus();
                }
            });
        } else if (id == R.id.edit_btn_login) {// 登录
            if (isDoubleClick())
                return;

            ABTestStatistics.reportCheckLogin(4);
            submitLogin();
        } else if (id == R.id.ivLeft) {// 返回
            finish();
        } else if (id == R.id.tvRight) {// 帮助
            Helper.startActivityNewTask(activity, FeedBackActivity.class);
        }
    }

    /**
     * 设置头部内容
     */
    private void initHeader() {
        titleText.setText("海外手机登录");
        rightText.setText(getResources().getText(R.string.feedback_sub));
        if (FeedBackController.getInstance(getApplicationContext()).hasNewReply(this))
            settingDot.setVisibility(View.VISIBLE);
        else
            settingDot.setVisibility(View.GONE);

        // Focus and the soft keyboard are requested 250 ms after creation on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                phoneEdit.requestFocus();
                DeviceUtils.showSoftInput2(PhoneLoginActivity.this, phoneEdit);
            }
        }, 250);
    }

    /**
     * 手机号登录流程
     */
    private void submitLogin() {
        String phone = phoneEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        String country_code = countryCode;

        // validateInput returns true when input is missing. True means stop.
        if (validateInput(phone, password, country_code))
            return;

        // After a code-19 event for this same country and phone, verification is skipped and the
        // login uses the token already in suspiciousBean.
        if (suspiciousMatched) {
            loginByPhone(phone, password, country_code);
            return;
        }

        verifySuspicious(phone, password, country_code);
    }

    private void loginByPhone(String phone, String password, String country_code) {
        LoginPhoneTask task = new LoginPhoneTask(this);
        task.setSilent(false);
        task.setListener(new TaskListener() {
            @Override
            public void onSuccess(Object account) {
                finish();
            }
        });
        // The argument order is phone, password, bare country code, then token. The token is empty
        // when no verification result exists yet.
        task.start(new String[]{phone, password, country_code, suspiciousBean != null ? suspiciousBean.token : ""});
    }


    /**
     * 校验登录输入的参数正确性
     */
    private boolean validateInput(String phone, String password, String country_code) {
        // The checks run in this order, and only the first missing field is reported.
        if (StringUtils.isBlank(country_code)) {
            ToastUtils.showToastDefault(this, " 请选择国家区号哦~");
            return true;
        }
        if (StringUtils.isBlank(phone)) {
            ToastUtils.showToastDefault(this, " 请输入手机号码哦~");
            return true;
        }
        if (StringUtils.isBlank(password)) {
            ToastUtils.showToastDefault(this, "请输入密码~");
            return true;
        }

        return false;
    }

    /**
     * 监听国家地区
     */
    TextWatcher countryWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The button is enabled only when all three flags are true. Clearing any one field
            // disables it.
            if (s.toString().trim().length() != 0) {
                countryFilled = true;
                if (phoneFilled && passwordFilled)
                    loginButton.setEnabled(true);
            } else {
                countryFilled = false;
                loginButton.setEnabled(false);
            }
        }
    };

    /**
     * 监听字符串密码变化
     */
    TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().trim().length() != 0) {
                passwordFilled = true;
                if (phoneFilled && countryFilled)
                    loginButton.setEnabled(true);
            } else {
                passwordFilled = false;
                loginButton.setEnabled(false);
            }
        }
    };

    /**
     * 监听手机号变化
     */
    TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            SkinManager.getInstance();
            if (s.toString().trim().length() != 0) {
                phoneFilled = true;
                if (countryFilled && passwordFilled)
                    loginButton.setEnabled(true);
            } else {
                phoneFilled = false;
                loginButton.setEnabled(false);
            }
            // 检测账号可疑状态
            checkSuspiciousStatus();
        }
    };


    @Override
    public HashMap<String, Object> buildGaExtra() {
        HashMap<String, Object> extra = super.buildGaExtra();
        extra.put("login_value", "3");
        return extra;
    }

    /**
     * 活动退出时,取消区号选择监听
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener registered when a country is picked refers to this activity's views. It is
        // released here.
        CountryCodeActivity.cancelCountryCodeListener();
    }

    /**
     * 静态跳转方法
     */
    public static void enterActivity(Context mContext) {
        Intent intent = new Intent();
        intent.setClass(mContext, PhoneLoginActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * 收到账号事件后关闭当前网页并直接进行登录
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountEvent(AccountEvent event) {
        // This stores the current display country and phone as the matched pair, then logs in with
        // the current fields and countryCode. The WebViewActivity is closed only if it is the
        // current activity and not already finishing.
        if (event.type == 19) {
            Activity activity = QuavolixWatcher.getInstance().getActivityWatcher().getCurrentActivity();
            if (activity instanceof WebViewActivity && !activity.isFinishing()) {
                activity.finish();
            }
            suspiciousMatched = true;
            savedCountryCode = countryCodeText.getText().toString();
            savedPhone = phoneEdit.getText().toString();
            loginByPhone(phoneEdit.getText().toString(), passwordEdit.getText().toString(), countryCode);
        }
    }

    private void verifySuspicious(final String phone, final String password, final String country_code) {
        // A tap is ignored while an earlier verification task is pending or running.
        if (verifyTask != null && verifyTask.getStatus() != AsyncTask.Status.FINISHED) {
            return;
        }
        verifyTask = new SuspiciousVerifyTask(this);
        verifyTask.setListener(new TaskListener() {
            @Override
            public void onFail(String msg) {
                super.onFail(msg);
            }

            @Override
            public void onSuccess(Object _bean) {
                super.onSuccess(_bean);
                // A result that is not a SuspiciousBean does nothing, so no login follows.
                if (!(_bean instanceof SuspiciousBean)) return;

                suspiciousBean = (SuspiciousBean) _bean;
                // State 1 with a URI opens the verification page, and the login then waits for the
                // code-19 account event. Any other result logs in at once.
                if (suspiciousBean.state == 1 && !StringUtils.isEmpty(suspiciousBean.verifyUri)) {// 触发可疑
                    ToastUtils.showToastDefault(QuavolixFramework.getContext(), "请进行安全验证");
                    QuavolixDilutions.getInstance().handleUrl(suspiciousBean.verifyUri);// 跳转到安全验证页面
                } else {// 未触发可疑,直接进行登录
                    loginByPhone(phone, password, country_code);
                }
            }
        });
        verifyTask.start(new String[]{phone, "3", country_code});
    }
}
