/*
 * Runs the phone login screen, where the user signs in with either an SMS code or a password; the
 * two modes share one phone field and one login button, and a toggle swaps which input group is
 * shown. All text watchers and focus listeners feed into checkInputState, which recomputes the
 * enabled state of the send-code and login controls and refreshes the verification state of the
 * two suspicious-user helpers. Sending a code and logging in both go through a one-second click
 * throttle and the protocol checkbox, then through smsSuspicious or pwdSuspicious, which may run
 * an extra verification step first. A successful send starts a countdown that updates the
 * send-code label once per second until it reaches zero.
 */
package com.velmefen.seeyou.ui.activity.user.login;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.utils.BiStatisticsUtils;
import com.velmefen.seeyou.ui.activity.my.binding.BindingController;
import com.velmefen.seeyou.ui.activity.user.countrycode.CountryCodeActivity;
import com.velmefen.seeyou.ui.activity.user.countrycode.CountryCodeController;
import com.velmefen.seeyou.ui.activity.user.login.controller.LoginThirdController;
import com.velmefen.seeyou.ui.activity.user.login.model.PwdSuspicious;
import com.velmefen.seeyou.ui.activity.user.login.model.SmsSuspicious;
import com.velmefen.seeyou.ui.activity.user.login.ui_utils.Login775UiController;
import com.velmefen.seeyou.ui.activity.user.task.SendSmsCodeTask;
import com.velmefen.seeyou.ui.activity.user.task.TaskListener;
import com.velmefen.seeyou.ui.event.AccountEvent;
import com.velmefen.seeyou.ui.event.ProtocalStatusCleanEvent;
import com.velmefen.seeyou.ui.widget.ProtocolView;
import com.quavolix.wukong.analytics.QuavolixBiAgent;
import com.quavolix.wukong.analytics.callback.OnBiExposureListener;
import com.quavolix.wukong.analytics.entity.QuavolixBiConfig;
import com.quavolix.wukong.analytics.entity.QuavolixBiEntity;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.event.AppBackgroundEvent;
import com.oblatia.framework.event.AppForgroundEvent;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.meetyoucostplugin.Cost;
import com.oblatia.period.base.activity.PeriodBaseFragment;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * 短信验证码弹图C+A(新版)
 */
public class LoginTestCAFragment extends PeriodBaseFragment implements View.OnClickListener {
    /**
     * True while the SMS-code group is active and false in password mode; checkInputState and
     * pressLoginButton branch on it, and changeSmsPwdInput flips it.
     */
    private boolean isSmsType = true;
    private EditText ed_phone_code;
    private TextView tv_send_sms;
    private Button login_btn_by_sms;
    private EditText login_et_sms;
    private TextView login_et_password_click;
    /**
     * Only one of ll_root_pwd and ll_root_sms is visible at a time; the password group starts
     * hidden.
     */
    private View ll_root_pwd;
    private View ll_root_sms;
    private View iv_login_et_pwd;
    private ImageView iv_enter_all_del;
    private TextView tv_new_country_code;
    private ImageView iv_login_et_sms;
    private LoginThirdController loginThirdController;
    private EditText login_et_password;
    private View login_tv_pwd;
    private ProtocolView protocolView;
    /**
     * Dialing code without a plus sign. It sets the phone-length rules in checkInputState and
     * pressSendSms and is sent with every code and login request.
     */
    private String country_code = "86";
    private Activity mContext;
    private final int MIN_DELAY_TIME = 1000;  // 两次点击间隔不能少于1000ms
    /**
     * Shared by the login button and the send-code button, so a tap on either within a second of a
     * tap on the other is also dropped.
     */
    private long lastClickTime;
    /**
     * Mirror the focus of the three fields so checkInputState can show each clear icon only on the
     * focused field.
     */
    private boolean phoneFocus;
    private boolean pwdFocus;
    private boolean smsFocus;
    /**
     * Prefill values from the fragment arguments, applied once by initLastLoginInfo.
     */
    private String lastLogPhone = "";
    private String lastLogPhoneCode = "";
    private boolean lastLogisSms = false;
    /**
     * Each helper keeps its own verified state for the current phone and code, and gates the SMS
     * send, the SMS login and the password login.
     */
    PwdSuspicious pwdSuspicious;
    SmsSuspicious smsSuspicious;

    @Override
    protected int getLayout() {
        return R.layout.layout_login_test_c_a_sms;
    }

    @Override
    protected void initView(View v) {
        // initData must run before initUI, because initLastLoginInfo, called at the end of initUI,
        // reads the values it fills in.
        initData();
        titleBarCommon.setVisibility(View.GONE);
        resizeView(v);
        initUI(v);
    }

    private void initData(){
        Bundle args = getArguments();
        if (args != null) {
            // With no stored phone the field stays empty, and a missing code falls back to "86".
            lastLogPhone = args.getString("lastLogPhone", "");
            lastLogPhoneCode = args.getString("lastLogPhoneCode", "86");
        }
    }

    private void initUI(View v) {
        smsSuspicious = new SmsSuspicious();
        pwdSuspicious = new PwdSuspicious();
        login_et_password_click = v.findViewById(R.id.login_et_password_click);
        login_et_password_click.setOnClickListener(this);
        ll_root_pwd = v.findViewById(R.id.ll_root_pwd);
        ll_root_pwd.setVisibility(View.GONE);
        ll_root_sms = v.findViewById(R.id.ll_root_sms);
        tv_new_country_code = v.findViewById(R.id.tv_new_country_code);
        iv_login_et_sms = v.findViewById(R.id.iv_login_et_sms);
        iv_login_et_pwd = v.findViewById(R.id.iv_login_et_pwd);
        iv_enter_all_del = v.findViewById(R.id.iv_enter_all_del);
        iv_enter_all_del.setOnClickListener(this);
        tv_new_country_code.setOnClickListener(this);
        iv_login_et_sms.setOnClickListener(this);
        iv_login_et_pwd.setOnClickListener(this);
        // The controller is built on the root view and handed the static listener held by
        // LoginActivity; onResume and onDestroy rely on it being set here.
        loginThirdController = new LoginThirdController(getActivity(), v);
        loginThirdController.setLoginListener(LoginActivity.loginListener);
        loginThirdController.bindLoginViews(1);
        login_et_sms = v.findViewById(R.id.login_et_sms);
        login_et_password = v.findViewById(R.id.login_et_password);
        ed_phone_code = v.findViewById(R.id.login_et_phone);
        // Shared by the SMS and password fields; they only need the button and icon state
        // recomputed once the text settles.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkInputState();
            }
        };

        // The phone field also reformats itself while the user types, before checkInputState runs
        // on the settled text.
        TextWatcher phoneWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                phoneFormat(s,start,before);
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkInputState();
            }
        };
        login_et_sms.addTextChangedListener(textWatcher);
        login_et_password.addTextChangedListener(textWatcher);
        ed_phone_code.addTextChangedListener(phoneWatcher);
        // Each focus change updates its flag and re-runs checkInputState, so clear icons appear
        // and disappear as focus moves.
        ed_phone_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                phoneFocus = hasFocus;
                checkInputState();
            }
        });
        login_et_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                pwdFocus = hasFocus;
                checkInputState();
            }
        });
        login_et_sms.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                smsFocus = hasFocus;
                checkInputState();
            }
        });
        login_btn_by_sms = (Button) v.findViewById(R.id.login_btn_by_sms);
        login_btn_by_sms.setOnClickListener(this);
        // Starts disabled; only checkInputState enables it once the active mode has valid input.
        login_btn_by_sms.setEnabled(false);
        tv_send_sms = (TextView) v.findViewById(R.id.login_tv_sms);
        tv_send_sms.setOnClickListener(this);
        login_tv_pwd = v.findViewById(R.id.login_tv_pwd);
        login_tv_pwd.setOnClickListener(this); //忘记密码
        protocolView = (ProtocolView) v.findViewById(R.id.protocol_view);
        protocolView.displayQuavoLixProtocolWithCheckBox();
        // Runs after the watchers are attached, so a prefilled phone is formatted into groups at
        // once and updates the button state.
        initLastLoginInfo();
        // Needed as well for the case with no prefilled phone, where no watcher fires.
        checkInputState();
        String bi1 = "dlycfa_dl";
        // The exposure event name includes this fragment's hash code, so each fragment instance is
        // registered separately.
        biExposure(login_btn_by_sms,this,bi1);
        BiStatisticsUtils.postBiEvent("1",isSmsType?"zcdl_mrdl_mmdl":"zcdl_mrdl_dxdl");
    }

    /**
     * 手机号码格式化
     * @param s
     * @param start
     * @param before
     */
    private void phoneFormat(CharSequence s,int start,int before){
        // An empty field needs no formatting and leaves the cursor alone.
        if (s == null || s.length() == 0) {
            return;
        }
        // Rebuilds the text as 3-4-4 groups: any space is dropped unless it is at index 3 or 8,
        // and a space is inserted before the character that makes the builder 4 or 9 long.
        // Example: "13812345678" becomes "138 1234 5678".
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                continue;
            } else {
                builder.append(s.charAt(i));
                if ((builder.length() == 4 || builder.length() == 9)) {
                    if(builder.charAt(builder.length() - 1) != ' ')
                        builder.insert(builder.length() - 1, ' ');
                }
            }
        }
        // setText fires this watcher again, but formatted text maps to itself, so the second pass
        // makes no change and the recursion stops.
        if (!builder.toString().equals(s.toString())) {
            // The cursor goes one past the edit point. If a space now sits there, it skips past
            // the space when typing (before is 0) or steps back over it when deleting; a plain
            // one-character delete moves back one.
            int index = start + 1;
            if (start < builder.length() && builder.charAt(start) == ' ') {
                if (before == 0) {
                    index++;
                } else {
                    index--;
                }
            } else {
                if (before == 1) {
                    index--;
                }
            }
            ed_phone_code.setText(builder.toString());
            // Clamped because the rebuilt text can be shorter than the edit position, and
            // setSelection needs an index within the text.
            if (index > builder.length()) {
                index = builder.length();
            }
            ed_phone_code.setSelection(index);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        setNeedBg(false);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Holds the host activity for toasts, colors and the country-code screen.
        this.mContext = getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the third-party controller, stops any pending countdown tick that would
        // touch tv_send_sms, and drops the country-code callback that points back into this
        // fragment.
        loginThirdController.unregister();
        tv_send_sms.removeCallbacks(runnable);
        CountryCodeActivity.cancelCountryCodeListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        loginThirdController.dismissProgressLater();
        // Clears the static deferred-login flag each time the screen comes back to the front.
        LoginThirdController.isDeferredLogin = false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_new_country_code) {
            clearProtocolStatus();
            CountryCodeActivity.enterActivity(mContext, new CountryCodeController.OnCountryCodeListener() {
                @Override
                public void onCountryCodeSelected(String name, String code) {
                    tv_new_country_code.setText("+" + code);
                    country_code = code;
                    // After a code is picked the keyboard opens only if the phone is still empty;
                    // checkInputState runs because the valid phone length depends on the code.
                    if(StringUtils.isEmpty(getPhone())){
                        //如果手机号码为空 弹出键盘
                        BindingController.getInstance(QuavolixFramework.getContext()).showKeyboard();
                    }
                    checkInputState();
                }
            });

        } else if (v.getId() == R.id.iv_enter_all_del) {
            ed_phone_code.setText("");
        }else if(v.getId() == R.id.iv_login_et_sms){
            login_et_sms.setText("");
        }else if(v.getId() == R.id.login_tv_pwd){
            QuavolixDilutions.getInstance().open("oblatia:///find/account/phone");
            clearProtocolStatus();
        }else if(v.getId() == R.id.iv_login_et_pwd){
            login_et_password.setText("");
        }else if(v.getId() == R.id.login_tv_sms){
            pressSendSms();
        } else if (v.getId() == R.id.login_btn_by_sms) {
            pressLoginButton();
        } else if(v.getId() == R.id.login_et_password_click){
            changeSmsPwdInput();
        }
    }

    /**
     * 按下登录按钮
     */
    private void pressLoginButton() {
        // The keyboard is hidden and the protocol is checked before the throttle, so a tap blocked
        // by the protocol does not reset lastClickTime; the analytics event is also posted for
        // taps the throttle then drops.
        DeviceUtils.hideKeyboard(getActivity());
        if (protocolView.isInValid()) return;
        BiStatisticsUtils.postBiEvent("2","dlycfa_dl");
        if(isFastClick()){
            return;
        }
        //敏感用户
        if(isSmsType){
            smsSuspicious.loginBySms(mContext,getPhone(),getSms(),country_code);
        }else{
            pwdSuspicious.login(mContext,getPhone(),getPassword(),country_code);
        }
    }

    private boolean isFastClick(){
        // lastClickTime is updated even when a tap is rejected, so steady taps under 1000 ms apart
        // keep being dropped. Example: taps at 0, 600 and 1300 ms are allowed, dropped and
        // dropped.
        long nowTime = System.currentTimeMillis();
        boolean isFast = nowTime - lastClickTime < MIN_DELAY_TIME;
        lastClickTime = nowTime;
        return isFast;
    }

    /**
     * 按下获取验证码
     */
    private void pressSendSms(){
        // Unlike login, the throttle comes first here, so a tap blocked by the protocol still
        // counts as the last click.
        if(isFastClick()){
            return;
        }
        if (protocolView.isInValid()) {
            DeviceUtils.hideKeyboard(getActivity());
            return;
        }
        String phone = getPhone();
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.showToastDefault(mContext, " 请输入手机号码哦~");
            return;
        } else {
            // Only for "86" is the length checked here, requiring at least 11 digits; other codes
            // pass with any non-empty phone.
            if ("86".equals(country_code)) {
                if (phone.length() < 11) {
                    ToastUtils.showToastDefault(mContext, "请输入正确的手机号码");
                    return;
                }
            }
        }

        //敏感用户
        if(smsSuspicious.isVerified()){
            sendSmsTask();
        }else{
            smsSuspicious.verifySuspicious(mContext, phone, country_code, new Runnable() {
                @Override
                public void run() {
                    sendSmsTask();
                }
            });
        }
    }

    /**
     * 获取密码
     */
    @NotNull
    private String getPassword(){
        return login_et_password.getText().toString();
    }

    @NotNull
    private String getCountryCode(){
        // Returns the label text, which includes the leading plus, unlike country_code.
        return tv_new_country_code.getText().toString();
    }

    /**
     * 获取短信
     */
    @NotNull
    private String getSms(){
        return login_et_sms.getText().toString();
    }

    /**
     * 获取手机号
     */
    @NotNull
    private String getPhone(){
        // Removes the spaces inserted by phoneFormat, so "138 1234 5678" yields the 11 digits used
        // by every length check and request.
        String phone = ed_phone_code.getText().toString().trim();
        phone = phone.replaceAll(" ","");
        return phone;
    }

    /**
     * 重新适配 布局
     * @param v
     */
    private void resizeView(View v){
        if(v != null){
            Login775UiController controller = new Login775UiController(v);
            controller.adjustSmsLayout();
        }
    }

    /**
     * Both helpers see every account event; the SMS helper may trigger sendSmsTask through the
     * callback, and the password helper gets what it needs for a login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountEvent(AccountEvent event) {
        smsSuspicious.onAccountEvent(event,getPhone(),getCountryCode(),new Runnable(){
            @Override
            public void run() {
                sendSmsTask();
            }
        });
        pwdSuspicious.onAccountEvent(mContext,event,getPhone(),getPassword(),country_code);
    }

    /**********
     *
     * 切换密码登陆和短信登录
     */
    private void changeSmsPwdInput(){
        // Toggles first so checkInputState applies the new mode's rules to the buttons.
        isSmsType = !isSmsType;
        checkInputState();

        // The focus flags are copied before the visibility changes, because hiding a focused field
        // can move focus and the listeners rewrite the fields.
        boolean phoneFocus = this.phoneFocus;
        boolean pwdFocus = this.pwdFocus;
        boolean smsFocus = this.smsFocus;
        if(isSmsType){
            BiStatisticsUtils.postBiEvent("2", "zcdl_mrdl_dxdl");
            ll_root_sms.setVisibility(View.VISIBLE);
            ll_root_pwd.setVisibility(View.GONE);
            login_et_password_click.setHint("用密码登录");
            // Focus moves from the hidden input to its counterpart, or stays on the phone field if
            // that had focus.
            if(pwdFocus){
                login_et_sms.requestFocus();
            }else if(phoneFocus){
                ed_phone_code.requestFocus();
            }
            BiStatisticsUtils.postBiEvent("1", "zcdl_mrdl_mmdl");
        }else{
            BiStatisticsUtils.postBiEvent("2", "zcdl_mrdl_mmdl");
            ll_root_sms.setVisibility(View.GONE);
            ll_root_pwd.setVisibility(View.VISIBLE);
            login_et_password_click.setHint("用短信验证码登录");
            if(smsFocus){
                login_et_password.requestFocus();
            }else if(phoneFocus){
                ed_phone_code.requestFocus();
            }
            BiStatisticsUtils.postBiEvent("1", "zcdl_mrdl_dxdl");
        }
    }

    /**********
     *  输入框状态变更
     */
    private void checkInputState(){
        // Example for SMS mode with code "86": 11 phone digits enable the send button, 10 disable
        // it; any other code needs at least 5 digits. The login button then needs exactly 6 SMS
        // characters.
        int smsPhoneLength = getPhone().trim().length();
        boolean phoneOK = smsPhoneLength > 0;
        boolean pwdPhoneOK = getPassword().trim().length() > 0;
        int smsLength = getSms().trim().length();
        boolean smsOK = smsLength > 0;
        if(isSmsType){
            if(phoneOK){
                if (country_code.equals("86")) {
                    if (smsPhoneLength == 11) {
                        setGetSimEnabled(true, 0);
                    }else{
                        setGetSimEnabled(false, -1);
                    }
                } else {
                    if(smsPhoneLength >= 5){
                        setGetSimEnabled(true, 0);
                    }else{
                        setGetSimEnabled(false, -1);
                    }
                }
            } else {
                setGetSimEnabled(false, -1);
            }
            if (smsOK) {
                // A clear icon shows only when its field has text and focus.
                if (smsLength == 6) {
                    login_btn_by_sms.setEnabled(true);
                } else {
                    login_btn_by_sms.setEnabled(false);
                }
                if (smsFocus) {
                    iv_login_et_sms.setVisibility(View.VISIBLE);
                }else{
                    iv_login_et_sms.setVisibility(View.GONE);
                }
            } else {
                iv_login_et_sms.setVisibility(View.GONE);
                login_btn_by_sms.setEnabled(false);
            }
        }else{
            // In password mode the login button depends only on a non-empty password; the phone is
            // not checked here.
            if(pwdPhoneOK){
                login_btn_by_sms.setEnabled(true);
                if (pwdFocus) {
                    iv_login_et_pwd.setVisibility(View.VISIBLE);
                }else{
                    iv_login_et_pwd.setVisibility(View.GONE);
                }
            }else{
                iv_login_et_pwd.setVisibility(View.GONE);
                login_btn_by_sms.setEnabled(false);
            }
        }
        if(phoneOK){
            if(phoneFocus){
                iv_enter_all_del.setVisibility(View.VISIBLE);
            }else{
                iv_enter_all_del.setVisibility(View.GONE);
            }
        }else{
            iv_enter_all_del.setVisibility(View.GONE);
        }
        // Fields grow from size 16 to 18 once they hold text.
        if(phoneOK){
            ed_phone_code.setTextSize(18);
        }else{
            ed_phone_code.setTextSize(16);
        }

        if(pwdPhoneOK){
            login_et_password.setTextSize(18);
        }else{
            login_et_password.setTextSize(16);
        }

        if(smsOK){
            login_et_sms.setTextSize(18);
        }else{
            login_et_sms.setTextSize(16);
        }

        // Runs on every input change so the helpers' verified state follows the current phone.
        checkSuspiciousStatus();
    }

    /**
     * 检查敏感状态
     */
    private void checkSuspiciousStatus(){
        smsSuspicious.updateVerifiedState(getPhone(),getCountryCode());
        pwdSuspicious.updateVerifiedState(getPhone(),getCountryCode());
    }

    private void clearProtocolStatus() {
        if (protocolView != null){
            protocolView.clearStatus();
        }
    }

    /**********
     * 发送验证码
     */
    private void sendSmsTask(){
        // A new task is made on each send. On success, focus moves to the code field and the
        // countdown starts.
        SendSmsCodeTask sendSmsTask = new SendSmsCodeTask(getActivity());
        sendSmsTask.setListener(new TaskListener() {
            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                LoginTestCAFragment.this.login_et_sms.requestFocus();
                if (obj instanceof Integer){
                    // A number returned by the task replaces the countdown length; otherwise the
                    // current mLastTime is used.
                    mLastTime = (int) obj;
                }
                isCountDwon = true;
                // Pre-decrement: from 60 the label shows 59s at once, and the runnable posted one
                // second later shows 58s.
                setGetSimEnabled(false, --mLastTime);
                tv_send_sms.postDelayed(runnable, 1000);
            }

            @Override
            public void onFail(String error) {
                super.onFail(error);
            }
        });
        sendSmsTask.execute(new String[]{getPhone(), country_code});
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    @Cost
    public void onAppBackgroundEvent(AppBackgroundEvent x) {

    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    @Cost
    public void onAppForgroundEvent(AppForgroundEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Cost
    public void onProtocalStatusCleanEvent(ProtocalStatusCleanEvent event) {
        clearProtocolStatus();
    }

    /**
     * The countdown state lives in these fields. isCountDwon is set once a send succeeds and
     * cleared when the count reaches 0.
     */
    private int mLastTime = 60;
    private boolean isCountDwon = false; //是否进入倒计时

    /**
     * Each tick takes one second off. While it is above zero the button stays unclickable and the
     * tick repeats; at zero the countdown flag is cleared first so setGetSimEnabled(true, 0) may
     * reset the button.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mLastTime -= 1;
            if (mLastTime > 0) {
                isCountDwon = true;
                setGetSimEnabled(false, mLastTime);
                if (null != tv_send_sms) {
                    tv_send_sms.postDelayed(this, 1000);
                }
            } else {
                isCountDwon = false;
                setGetSimEnabled(true, 0);
            }
        }
    };

    /**
     * Enabling is ignored while a countdown is running, so input changes cannot reopen the button
     * early. Disabling always applies; a time of -1 keeps the current label and only greys it out.
     */
    public void setGetSimEnabled(boolean enable, int time) {
        if (tv_send_sms == null) {
            return;
        }
        if (enable) {
            if (!isCountDwon) { //如果已经进入倒计时了，不允许再设置为可点击状态
                tv_send_sms.setTextColor(mContext.getResources().getColor(R.color.red_b));
                tv_send_sms.setClickable(true);
                tv_send_sms.setText("获取短信验证码");
            }
        } else {
            tv_send_sms.setClickable(false);
            if (time != -1) {
                tv_send_sms.setText("重新获取(" + time + "s)");
            }
            tv_send_sms.setTextColor(mContext.getResources().getColor(R.color.black_c));
        }
    }

    /**
     * 埋点 传入监听View 用于确定当前页面显示 和 回调
     * @param observerView
     * @param fragment
     * @param bi_id  标志位
     */
    public void biExposure(View observerView, Fragment fragment, final String bi_id){
        // Registers observerView with the analytics agent for this fragment; each exposure
        // callback posts bi_id as a type "1" event.
        QuavolixBiAgent.exposeView(observerView, QuavolixBiConfig.newBuilder()
                .setFragment(fragment)
                .setEventName("login_normal"+fragment.hashCode()+bi_id)
                .setExposureRatio(1f)
                .setExposureListener(new OnBiExposureListener() {
                    /**
                     * 回调埋点曝光
                     */
                    @Override
                    public void onExposure(boolean exposed, String eventKey, java.util.Map<String, Object> params) {
                        BiStatisticsUtils.postBiEvent("1",bi_id);
                    }

                    @Override
                    public boolean onInterceptExposure(String eventKey, QuavolixBiEntity quavolixBiEntity) {
                        return false;
                    }
                }).build());
    }


    private void initLastLoginInfo() {
        // Setting the phone text runs the phone watcher, so a stored number is shown grouped; the
        // label always shows the code with a plus.
        if (StringUtils.isNotEmpty(lastLogPhone)) {
            ed_phone_code.setText(lastLogPhone);
        }
        if (!StringUtils.isEmpty(lastLogPhoneCode)) {
            country_code = lastLogPhoneCode;
        }
        tv_new_country_code.setText("+" + country_code);
    }
}
