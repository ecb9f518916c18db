/*
 * Runs the phone-number and SMS-code login screen. Typing in the phone field turns the send-code
 * button on or off: country code 86 needs exactly 11 characters, and any other code needs only a
 * non-empty number. Before a code is sent, a suspicious-login check runs unless the current number
 * and country text still match the pair saved when a check last passed. When the check asks for
 * verification, an AccountEvent of type 17 later records the passed pair and sends the code. A
 * successful send starts a one-second countdown Runnable that keeps the button off. The login
 * button checks the protocol checkbox, the number and a 6-character code, then passes the
 * verifyToken from the last check.
 */
package com.velmefen.seeyou.ui.activity.user.login;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.bean.SuspiciousBean;
import com.velmefen.seeyou.account.utils.ABTestStatistics;
import com.velmefen.seeyou.account.utils.BiStatisticsUtils;
import com.velmefen.seeyou.ui.activity.my.binding.BindingController;
import com.velmefen.seeyou.ui.activity.user.countrycode.CountryCodeActivity;
import com.velmefen.seeyou.ui.activity.user.countrycode.CountryCodeController;
import com.velmefen.seeyou.ui.activity.user.login.controller.LoginThirdController;
import com.velmefen.seeyou.ui.activity.user.task.LoginBySMSTask;
import com.velmefen.seeyou.ui.activity.user.task.SendSmsCodeTask;
import com.velmefen.seeyou.ui.activity.user.task.SuspiciousVerifyTask;
import com.velmefen.seeyou.ui.activity.user.task.TaskListener;
import com.velmefen.seeyou.ui.event.AccountEvent;
import com.velmefen.seeyou.ui.widget.ProtocolView;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.period.base.activity.PeriodBaseFragment;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginTestCFragment extends PeriodBaseFragment implements View.OnClickListener {
    private LoginThirdController loginThirdController;
    private ProtocolView protocolView;
    private ProtocolView protocolBottomView;

    private Context mContext;
    private TextView tv_send_sms;
    private EditText ed_phone_code;
    private String country_code = "86";
    private TextView tv_country_code;
    private RelativeLayout edit_rl_card;
    private EditText login_et_sms;
    /**
     * Countdown seconds left. sendSmsTask sets it from an Integer result, and the Runnable lowers
     * it once per second.
     */
    private int mLastTime = 60;
    /**
     * True while the countdown runs. setGetSimEnabled ignores enable requests while it is set, so
     * typing cannot turn the button back on mid-countdown.
     */
    private boolean isCountDwon = false;
    private long lastClickTime;
    /**
     * Milliseconds between send-code taps. A shorter gap counts as a repeat tap in isFastClick.
     */
    private final int MIN_DELAY_TIME = 1000;

    private SuspiciousVerifyTask suspiciousVerifyTask;
    /**
     * Result of the last suspicious-login check. Its verifyToken is sent with the SMS login, and
     * it stays null until a check succeeds.
     */
    private SuspiciousBean bean;

    /**
     * The three susSaveState fields are written together in onAccountEvent. checkSuspiciousStatus
     * sets or clears the flag by comparing the saved pair with the current inputs.
     */
    private boolean susSaveStateIsChecked; //是否已通过安全验证
    private String susSaveStateCountryCode; //保存的状态下的国家码
    private String susSaveStatePhone; //保存的状态下的手机号


    @Override
    protected int getLayout() {
        return R.layout.layout_login_test_c;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        titleBarCommon.setVisibility(View.GONE);
        initUI(rootView);
    }

    private void checkSuspiciousStatus() {
        //每次都跟进当前输入的手机号和国家码去跟之前保存状态下的手机号和国家码做比较 判断当前是否需要验证
        String nowInputCountryCode = tv_country_code.getText().toString();
        String nowInputPhone = ed_phone_code.getText().toString();
        // When any value is missing, for example when no verification has passed yet and the saved
        // fields are still null, the flag is cleared. The next send then runs the check again.
        if (StringUtils.isNull(nowInputCountryCode) || StringUtils.isNull(nowInputCountryCode) || StringUtils.isNull(susSaveStateCountryCode) || StringUtils.isNull(susSaveStatePhone)) {
            susSaveStateIsChecked = false;
            LogUtils.i(TAG, "logD checkSuspiciousStatus params null nowInputCountryCode=" + nowInputCountryCode + ",nowInputPhone=" + nowInputPhone + ",susSaveStateCountryCode=" + susSaveStateCountryCode + ",susSaveStatePhone=" + susSaveStatePhone);
            return;
        }

        // Any change to either the number or the country label after passing verification forces a
        // new check on the next send.
        if (!nowInputCountryCode.equals(susSaveStateCountryCode) || !nowInputPhone.equals(susSaveStatePhone)) {
            susSaveStateIsChecked = false;
        } else {
            if (nowInputCountryCode.equals(susSaveStateCountryCode) && nowInputPhone.equals(susSaveStatePhone)) {
                susSaveStateIsChecked = true;
            }
        }
        LogUtils.i(TAG, "logD checkSuspiciousStatus nowInputCountryCode=" + nowInputCountryCode + ",nowInputPhone=" + nowInputPhone + ",susSaveStateCountryCode=" + susSaveStateCountryCode + ",susSaveStatePhone=" + susSaveStatePhone + ",susSaveStateIsChecked=" + susSaveStateIsChecked);
    }

    private void initUI(View rootView) {
        // The third-party login controller is bound here. Its progress dialog and registration are
        // handled in onResume and onDestroy.
        loginThirdController = new LoginThirdController(getActivity(), rootView);
        loginThirdController.setLoginListener(LoginActivity.loginListener);
        loginThirdController.bindLoginViews(1);

        edit_rl_card = rootView.findViewById(R.id.edit_rl_card);
        edit_rl_card.setOnClickListener(this);
        tv_country_code = rootView.findViewById(R.id.tv_country_code);
        login_et_sms = rootView.findViewById(R.id.login_et_sms);

        ed_phone_code = (EditText) rootView.findViewById(R.id.login_et_phone);
        ed_phone_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Example: with code 86, "1380000" (7 characters) keeps the button off, and an
                // 11th character turns it on. With another country code, a single character is
                // enough.
                if (editable.toString().trim().length() != 0) {
                    if (country_code.equals("86")) {//国内
                        if (editable.toString().trim().length() == 11) {
                            setGetSimEnabled(true, 0);
                        } else {
                            setGetSimEnabled(false, -1);
                        }
                    } else {//国际
                        setGetSimEnabled(true, 0);
                    }
                } else {
                    setGetSimEnabled(false, -1);
                }
                //输入改变后判断当前手机号 和国家码和之前保存的是否一致，判断状态
                checkSuspiciousStatus();
            }
        });
        rootView.findViewById(R.id.login_btn_by_sms).setOnClickListener(this);
        tv_send_sms = (TextView) rootView.findViewById(R.id.login_tv_sms);
        tv_send_sms.setOnClickListener(this);

        protocolView = rootView.findViewById(R.id.protocol_view);
        protocolView.displayQuavoLixProtocolWithCheckBox();

        protocolBottomView = rootView.findViewById(R.id.protocol_bottom_view);
        protocolBottomView.displayQuavoLixProtocol(true);
    }

    /**
     * Turns the send-code button on (red, clickable, "get code" text) or off (grey, not
     * clickable). When off, time -1 leaves the current text alone, and any other value shows it as
     * remaining seconds, e.g. 59 gives "重新发送(59s)". It reads colours through mContext, which
     * onCreate assigns.
     */
    public void setGetSimEnabled(boolean enabled, int time) {
        if (this.tv_send_sms == null) {
            return;
        }
        // During a countdown, enable requests are dropped. The Runnable clears isCountDwon before
        // it re-enables the button.
        if (enabled && isCountDwon) {
            return;
        }

        if (enabled) {
            this.tv_send_sms.setTextColor(mContext.getResources().getColor(R.color.red_b));
            this.tv_send_sms.setClickable(true);
            this.tv_send_sms.setText("获取验证码");
        } else {
            this.tv_send_sms.setClickable(false);
            if (time != -1)
                this.tv_send_sms.setText("重新发送(" + time + "s)");
            this.tv_send_sms.setTextColor(mContext.getResources().getColor(R.color.black_c));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountEvent(AccountEvent event) {
        // Type 17 is the path by which a passed security check resumes the flow. A verification
        // WebViewActivity still on top is closed, and the current inputs are saved as the passed
        // pair so that later sends skip the check.
        if (event.type == 17) {
            Activity activity = QuavolixWatcher.getInstance().getActivityWatcher().getTopActivity();
            if (activity instanceof WebViewActivity) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
            susSaveStateIsChecked = true;
            susSaveStateCountryCode = tv_country_code.getText().toString();
            susSaveStatePhone = ed_phone_code.getText().toString();
            sendSmsTask();
        }
    }

    @Override
    public void onClick(View view) {
        int i1 = view.getId();
        if (i1 == R.id.edit_rl_card) {//国际区号
            AnalysisClickAgent.onEvent(mContext.getApplicationContext(), "zc-dq");
            CountryCodeActivity.enterActivity(mContext, new CountryCodeController.OnCountryCodeListener() {
                @Override
                public void onCountryCodeSelected(String country, String code) {
                    // The label keeps both the country name and the code. country_code holds only
                    // the code, which the send and login tasks use.
                    tv_country_code.setText(country + "(+" + code + ")");
                    country_code = code;
                    if (StringUtils.isEmpty(ed_phone_code.getText().toString())) {
                        BindingController.getInstance(QuavolixFramework.getContext()).showKeyboard();
                    }

                    // Same enabling rule as the text watcher, repeated because changing the
                    // country code can make the current number valid or invalid.
                    if (country_code.equals("86") && ed_phone_code.getText().toString().length() == 11) {
                        setGetSimEnabled(true, -1);
                    } else if (!country_code.equals("86") && ed_phone_code.getText().toString().length() > 0) {
                        setGetSimEnabled(true, -1);
                    } else {
                        setGetSimEnabled(false, -1);
                    }
                    //输入改变后判断当前手机号 和国家码和之前保存的是否一致，判断状态
                    checkSuspiciousStatus();
                }
            });
        } else if (i1 == R.id.login_tv_sms) {//发送验证码
            // A repeat tap within MIN_DELAY_TIME of the previous tap is ignored.
            if (isFastClick()) {
                return;
            }
            // The statistic is reported before the empty-number check, so taps with no number are
            // counted too.
            ABTestStatistics.reportCheckLogin(10);
            if (StringUtils.isEmpty(ed_phone_code.getText().toString())) {
                ToastUtils.showToast(mContext, " 请输入手机号码哦~");
                return;
            }
            // The check is skipped only while the current inputs match the saved passed pair.
            // Otherwise it runs and decides whether to send directly or open verification.
            if (susSaveStateIsChecked) {
                //已通过验证 直接发短信验证码
                sendSmsTask();
            } else {
                //未通过验证时先校验是否需要安全验证
                verifySuspiciousTask();
            }
        } else if (i1 == R.id.login_btn_by_sms) {//验证码登录
            // Login stops here when the protocol view reports it is not valid.
            if (this.protocolView.isInValid()) {// 协议不符合
                return;
            }
            BiStatisticsUtils.postBiEvent("2", "dlycfa_dl");
            if (StringUtils.isEmpty(ed_phone_code.getText().toString())) {
                ToastUtils.showToast(mContext, " 请输入手机号码哦~");
                return;
            }
            if (login_et_sms.getText().toString().equals("")) {
                ToastUtils.showToast(mContext, "请输入验证码~");
                return;
            }

            // Codes must be exactly 6 characters. For example, "12345" shows the wrong-code toast
            // and never reaches the task.
            if (login_et_sms.getText().toString().length() != 6) {
                ToastUtils.showToast(mContext, "请输入正确的验证码");
                return;
            }

            // An empty string is passed as the token when no suspicious check has succeeded yet.
            String temp = "";
            if (null != bean) {
                temp = bean.verifyToken;
            }
            LoginBySMSTask loginBySMSTask = new LoginBySMSTask(getActivity());
            loginBySMSTask.start(new String[]{ed_phone_code.getText().toString(), login_et_sms.getText().toString(), country_code, temp});
        }
    }

    /**
     * Every call updates lastClickTime, even a rejected one. Taps at 0, 800 and 1600 ms: the
     * second is 800 ms after the first and is rejected, and the third is 800 ms after the second
     * and is rejected too.
     */
    private boolean isFastClick() {
        long time = System.currentTimeMillis();
        boolean bFastClick = (time - lastClickTime < MIN_DELAY_TIME);
        lastClickTime = time;
        return bFastClick;
    }

    /**
     * Each run lowers mLastTime and, while it is still above 0, shows the value and reposts itself
     * after 1000 ms. Example: a send that returns 60 shows 59 at once, the first run shows 58, and
     * when the count reaches 0 the button is re-enabled.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mLastTime--;
            if (mLastTime > 0) {
                isCountDwon = true;
                setGetSimEnabled(false, mLastTime);
                if (tv_send_sms != null) {
                    tv_send_sms.postDelayed(this, 1000);
                }
            } else {
                isCountDwon = false;
                setGetSimEnabled(true, 0);
            }
        }
    };

    private void sendSmsTask() {
        SendSmsCodeTask smsCodeTask = new SendSmsCodeTask(getActivity());
        smsCodeTask.setListener(new TaskListener() {
            @Override
            public void onFail(String msg) {
                super.onFail(msg);
            }

            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                login_et_sms.requestFocus();
                if (obj instanceof Integer) {
                    // Only an Integer result replaces the countdown length. Otherwise the current
                    // mLastTime is used.
                    mLastTime = (int) obj;
                }
                // Lowered once before the first display, so a result of 60 appears as 59.
                mLastTime--;
                isCountDwon = true;
                setGetSimEnabled(false, mLastTime);
                //倒计时
                tv_send_sms.postDelayed(runnable, 1000);
            }
        });
        smsCodeTask.start(new String[]{ed_phone_code.getText().toString(), country_code});
    }

    private void verifySuspiciousTask() {
        // A new check is not started while the previous task is still pending or running. Only a
        // FINISHED task is replaced.
        if (suspiciousVerifyTask != null) {
            if (suspiciousVerifyTask.getStatus() != AsyncTask.Status.FINISHED) {
                return;
            }
        }
        suspiciousVerifyTask = new SuspiciousVerifyTask(getActivity());
        suspiciousVerifyTask.setListener(new TaskListener() {
            @Override
            public void onFail(String msg) {
                super.onFail(msg);
            }

            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                if (!(obj instanceof SuspiciousBean)) {
                    return;
                }
                bean = (SuspiciousBean) obj;
                //状态为1且有验证地址时先打开验证页面，否则直接发送短信验证码
                if ((bean.verifyStatus == 1) && (!StringUtils.isNull(bean.verifyUrl))) {
                    ToastUtils.showToast(QuavolixFramework.getContext(), "请进行安全验证");
                    //打开验证页面
                    QuavolixDilutions.getInstance().handleUri(bean.verifyUrl);
                } else {
                    sendSmsTask();
                }
            }
        });
        suspiciousVerifyTask.start(new String[]{ed_phone_code.getText().toString(), "1", country_code});
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned here, before initView runs, because setGetSimEnabled and the click handlers use
        // it.
        this.mContext = getActivity();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        loginThirdController.unregister();
        // Removes a pending countdown post so the Runnable stops after the fragment is destroyed.
        tv_send_sms.removeCallbacks(runnable);
        // Drops the listener registered in the country-code click handler.
        CountryCodeActivity.cancelCountryCodeListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        loginThirdController.dismissProgressLater();
        // Cleared on this screen, while the one-key login fragment sets the same static to true on
        // resume.
        LoginThirdController.isDeferredLogin = false;
    }
}
