/*
 * Re-login screen for a phone number plus an SMS code, with a choice of country code. The text
 * watcher and the country picker decide whether the "get code" link is enabled. With code 86 the
 * number must be exactly 11 characters; with any other code, any non-empty number is accepted. A
 * successful code request starts a one-second countdown, driven by the runnable posted on the link
 * view; while it runs, isCountDwon keeps the link disabled. onDestroy stops the countdown, and the
 * login button checks the number and a 6-character code before starting LoginBySMSTask.
 */
package com.velmefen.seeyou.ui.activity.user.login;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.utils.BiStatisticsUtils;
import com.velmefen.seeyou.ui.activity.my.binding.BindingController;
import com.velmefen.seeyou.ui.activity.user.countrycode.CountryCodeActivity;
import com.velmefen.seeyou.ui.activity.user.countrycode.CountryCodeController;
import com.velmefen.seeyou.ui.activity.user.task.LoginBySMSTask;
import com.velmefen.seeyou.ui.activity.user.task.SendSmsCodeTask;
import com.velmefen.seeyou.ui.activity.user.task.TaskListener;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.period.base.activity.PeriodBaseFragment;
import com.oblatia.period.base.widget.ProtocolPrivacyHighlightTextView;
import com.oblatia.sdk.core.StringUtils;

/**
 * 重现登录的手机号登录页面
 */
public class ReLoginPhoneFragment extends PeriodBaseFragment implements View.OnClickListener {

    private TextView mTvMore;
    private TextView tv_country_code;
    private EditText ed_phone_code;
    private EditText login_et_sms;
    private TextView tv_send_sms;
    /**
     * Seconds left before another code can be requested; replaced whenever the send task returns
     * an Integer result.
     */
    private int mLastTime = 60;
    /**
     * While this is true, setGetSimEnabled ignores every request to enable the link, so typing
     * cannot enable it during a countdown.
     */
    private boolean isCountDwon = false;//是否倒计时状态
    /**
     * Time of the previous tap on the link, in milliseconds. It starts at 0, so the first tap
     * always passes.
     */
    private long lastClickTime;
    private final int MIN_DELAY_TIME = 1000;
    /**
     * The default applies the 86 rule; only the country picker changes it.
     */
    private String country_code = "86";
    /**
     * Set in onCreate and used for toasts, colours and starting activities.
     */
    private Context mContext;

    private void initUI(View rootView) {
        titleBarCommon.setVisibility(View.GONE);

        mTvMore = (TextView) rootView.findViewById(R.id.more_btn);
        mTvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.enterActivity(mContext);
            }
        });

        rootView.findViewById(R.id.tv_country_code).setOnClickListener(this);
        tv_country_code = (TextView) rootView.findViewById(R.id.tv_country_code);
        login_et_sms = (EditText) rootView.findViewById(R.id.login_et_sms);

        ed_phone_code = (EditText) rootView.findViewById(R.id.login_et_phone);
        ed_phone_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed length decides. With code 86, 11 characters enable the link and 10
                // or 12 disable it. With any other code, non-blank text enables it. Blank text
                // always disables it.
                if (s.toString().trim().length() != 0) {
                    if (country_code.equals("86")) {
                        if (s.toString().trim().length() == 11) {
                            setGetSimEnabled(true, 0);
                        } else {
                            // Passing -1 changes only clickability and colour and keeps the link's
                            // current text.
                            setGetSimEnabled(false, -1);
                        }
                    } else {
                        setGetSimEnabled(true, 0);
                    }
                } else {
                    setGetSimEnabled(false, -1);
                }
            }
        });

        rootView.findViewById(R.id.login_btn_by_sms).setOnClickListener(this);
        tv_send_sms = (TextView) rootView.findViewById(R.id.login_tv_sms);
        tv_send_sms.setOnClickListener(this);
        ProtocolPrivacyHighlightTextView protocolPrivacyHighlightTextView = rootView.findViewById(R.id.ppht_text_view);
        protocolPrivacyHighlightTextView.setFrontTxt4AllChannels("登录即同意");

    }

    @Override
    protected int getLayout() {
        return R.layout.layout_relogin_phone;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        initUI(view);

        // 登录-用户激活-重新登录界面-手机+短信验证码登录
        BiStatisticsUtils.postBiEvent("1", "cxdl_scdlfs_sj");
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_country_code) {
            CountryCodeActivity.enterActivity(mContext, new CountryCodeController.OnCountryCodeListener() {
                @Override
                public void onCountryCodeSelected(String name, String code) {
                    tv_country_code.setText(name + "(+" + code + ")");
                    country_code = code;
                    // The keyboard is shown only while the number field is still empty.
                    if (StringUtils.isEmpty(ed_phone_code.getText().toString())) {
                        BindingController.getInstance(QuavolixFramework.getContext()).showKeyboard();
                    }

                    // Applies the same rule as the text watcher again, because a new country code
                    // can change whether the number already entered is acceptable.
                    if (country_code.equals("86") && ed_phone_code.getText().toString().length() == 11) {
                        setGetSimEnabled(true, -1);
                    } else if (!country_code.equals("86") && ed_phone_code.getText().toString().length() > 0) {
                        setGetSimEnabled(true, -1);
                    } else {
                        setGetSimEnabled(false, -1);
                    }
                }
            });

        } else if (viewId == R.id.login_tv_sms) {//获取短信验证码

            // A tap within one second of the previous tap is dropped; see isFastClick.
            if(isFastClick()) return;
            // 登录-验证码按钮-点击
            if (StringUtils.isEmpty(ed_phone_code.getText().toString())) {
                ToastUtils.showToastDefault(mContext, " 请输入手机号码哦~");
                return;
            }
            // 登录-验证码-手机号-快捷+验证码
            SendSmsCodeTask task = new SendSmsCodeTask(getActivity());
            task.setListener(new TaskListener() {
                @Override
                public void onSuccess(Object o) {
                    super.onSuccess(o);
                    login_et_sms.requestFocus();
                    // If the result is 60, the link shows "重新发送(59s)" now, then the runnable shows
                    // 58, 57 and so on, and enables the link at 0. Any result that is not an
                    // Integer keeps the current mLastTime.
                    if (o instanceof Integer) {
                        mLastTime = (int) o;
                    }
                    mLastTime--;
                    isCountDwon = true;
                    setGetSimEnabled(false, mLastTime);
                    if (tv_send_sms != null) {
                        // The first tick is posted one second later; onDestroy may already have
                        // cleared the view, which is why the check is here.
                        tv_send_sms.postDelayed(runnable, 1000);
                    }
                }

                @Override
                public void onFail(String e) {
                    super.onFail(e);
                }
            });
            // The task receives the number first and the country code second.
            task.execute(new String[]{ed_phone_code.getText().toString(), country_code});

        } else if (viewId == R.id.login_btn_by_sms) {
            // 登录+验证码页面登录按钮
            BiStatisticsUtils.postBiEvent("2", "cxdl_scdlfs_sj");

            if (StringUtils.isEmpty(ed_phone_code.getText().toString())) {
                ToastUtils.showToastDefault(mContext, " 请输入手机号码哦~");
                return;
            }
            String verifyCode = login_et_sms.getText().toString();
            if (verifyCode.equals("")) {
                ToastUtils.showToastDefault(mContext, "请输入验证码~");
                return;
            }
            // The code must be exactly 6 characters long; it is not checked to be digits.
            if (verifyCode.length() != 6) {
                ToastUtils.showToastDefault(mContext, "请输入正确的验证码");
                return;
            }

            LoginBySMSTask task = new LoginBySMSTask(getActivity());
            // The arguments are number, code and country code, in that order.
            task.execute(new String[]{ed_phone_code.getText().toString(), login_et_sms.getText().toString(), country_code});
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public void onDestroy() {
        // Removing the callbacks stops a pending tick. Nulling the field makes later
        // setGetSimEnabled calls, and the task's repost, leave the link alone.
        if (tv_send_sms != null) {
            tv_send_sms.removeCallbacks(runnable);
            tv_send_sms = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Each tick takes off one second. While the count is above zero it shows the new count and
     * posts itself again. At zero it clears isCountDwon before enabling the link; this order is
     * needed because enabling is refused while a countdown runs.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mLastTime--;
            if (mLastTime > 0) {
                isCountDwon = true;
                setGetSimEnabled(false, mLastTime);
                if(tv_send_sms!=null) {
                    tv_send_sms.postDelayed(this, 1000);
                }
            } else {
                isCountDwon = false;
                setGetSimEnabled(true, 0);
            }
        }
    };

    /**
     * Enabling does nothing while tv_send_sms is null or a countdown runs; disabling always takes
     * effect. A value of -1 for mTimes keeps the text, and any other value shows the seconds left.
     */
    public void setGetSimEnabled(boolean enabled, int mTimes) {
        if(tv_send_sms==null)return;
        if (enabled && isCountDwon) return;
        if (enabled) {
            tv_send_sms.setTextColor(mContext.getResources().getColor(R.color.red_b));
            tv_send_sms.setClickable(true);
            tv_send_sms.setText("获取验证码");
        } else {
            tv_send_sms.setClickable(false);
            if (mTimes != -1) {
                tv_send_sms.setText("重新发送(" + mTimes + "s)");
            }
            tv_send_sms.setTextColor(mContext.getResources().getColor(R.color.black_c));
        }
    }

    /**
     * lastClickTime is updated on every call, including rejected taps. Taps at 0, 600 and 1300 ms
     * give pass, reject (600 < 1000), then reject (700 < 1000).
     */
    private boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        boolean isFast = (currentTime - lastClickTime < MIN_DELAY_TIME);
        lastClickTime = currentTime;
        return isFast;
    }


}
