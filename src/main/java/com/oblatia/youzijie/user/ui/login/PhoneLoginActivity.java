/*
 * Signs a user in with a country code, phone number and password: the fields are validated
 * locally, EcoLoginController.phoneLogin sends the request, and a LoginEvent carrying an AccountDO
 * reports the outcome. Three TextWatchers each keep one filled flag; the login button turns red
 * and enabled only when all three are set, and clearing any field disables it. A custom title bar
 * gives back and feedback actions, and the country picker reports its choice through a
 * CountryCodeSelectedEvent. A ProgressDialog opened after the request is dismissed when the
 * LoginEvent arrives, and on success the account is saved and the user is sent to "/mine". Each
 * non-empty method first yields to a loaded Robust patch.
 */
package com.oblatia.youzijie.user.ui.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;
import com.oblatia.youzijie.common.app.AppEnv;
import com.oblatia.youzijie.common.data.AccountDO;
import com.oblatia.youzijie.common.data.ErrorDO;
import com.oblatia.youzijie.common.ui.PomeloStreetActivity;
import com.oblatia.youzijie.common.utils.StringToolUtils;
import com.oblatia.youzijie.user.R;
import com.oblatia.youzijie.user.app.PsUserJumpDispatcher;
import com.oblatia.youzijie.user.controller.EcoLoginController;
import com.oblatia.youzijie.user.controller.login.CountryCodeController;
import com.oblatia.youzijie.user.ui.my.feedback.FeedBackActivity;
import com.oblatia.youzijie.user.ui.my.myprofile.CountryCodeActivity;

import javax.inject.Inject;

public class PhoneLoginActivity extends PomeloStreetActivity implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    private Activity activity;
    //输入框
    private RelativeLayout countryCodeLayout;
    private TextView countryCodeText;
    private EditText phoneEdit;
    private EditText passwordEdit;
    //按钮
    private Button loginButton;
    private ImageView leftImage;
    //定制title
    private TextView titleText, rightText, settingDot;
    //是否完成输入
    private boolean countryFilled = false;
    private boolean phoneFilled = false;
    private boolean passwordFilled = false;

    /**
     * Defaults to "86" to match the initial label; it is sent to phoneLogin as a string, and the
     * country-selection event replaces it.
     */
    private String countryCode = "86";
    /**
     * Created on the first login attempt and reused after that.
     */
    private ProgressDialog loadingDialog;

    /**
     * Country flag watcher: a non-blank label sets countryFilled and enables the button only if
     * phone and password are also filled; blank text always disables it.
     */
    private TextWatcher countryCodeWatcher = new TextWatcher() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (null != changeQuickRedirect && PatchProxy.isSupport(new Object[]{s}, this, changeQuickRedirect, false, 1365)) {
                PatchProxy.accessDispatchVoid(new Object[]{s}, this, changeQuickRedirect, false, 1365);
            } else {
                if (s.toString().trim().length() != 0) {
                    countryFilled = true;
                    if (phoneFilled && passwordFilled) {
                        loginButton.setEnabled(true);
                        loginButton.setBackgroundResource(R.drawable.selector_btn_red);
                    }

                } else {
                    countryFilled = false;
                    loginButton.setEnabled(false);
                    loginButton.setBackgroundResource(R.drawable.btn_brown_selector);
                }
            }
        }
    };

    /**
     * Same rule for the password. With country and phone filled, typing one character enables the
     * button, and a password made only of spaces counts as empty here.
     */
    private TextWatcher passwordWatcher = new TextWatcher() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (null != changeQuickRedirect && PatchProxy.isSupport(new Object[]{s}, this, changeQuickRedirect, false, 1366)) {
                PatchProxy.accessDispatchVoid(new Object[]{s}, this, changeQuickRedirect, false, 1366);
            } else {
                if (s.toString().trim().length() != 0) {
                    passwordFilled = true;
                    if (phoneFilled && countryFilled) {
                        loginButton.setEnabled(true);
                        loginButton.setBackgroundResource(R.drawable.selector_btn_red);
                    }
                } else {
                    passwordFilled = false;
                    loginButton.setEnabled(false);
                    loginButton.setBackgroundResource(R.drawable.btn_brown_selector);
                }
            }
        }
    };

    /**
     * Phone flag watcher, which completes the three-way check together with the other two
     * watchers.
     */
    private TextWatcher phoneWatcher = new TextWatcher() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (null != changeQuickRedirect && PatchProxy.isSupport(new Object[]{s}, this, changeQuickRedirect, false, 1367)) {
                PatchProxy.accessDispatchVoid(new Object[]{s}, this, changeQuickRedirect, false, 1367);
            } else {
                if (s.toString().trim().length() != 0) {
                    phoneFilled = true;
                    if (countryFilled && passwordFilled) {
                        loginButton.setEnabled(true);
                        loginButton.setBackgroundResource(R.drawable.selector_btn_red);
                    }
                } else {
                    phoneFilled = false;
                    loginButton.setEnabled(false);
                    loginButton.setBackgroundResource(R.drawable.btn_brown_selector);
                }
            }
        }
    };
    //依赖注入
    @Inject
    EcoLoginController ecoLoginController;


    /**
     * Launches this screen from any Context with a plain intent, adding no flags or extras.
     */
    public static void start(Context context) {
        if (null != changeQuickRedirect && PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 1368)) {
            PatchProxy.accessDispatchVoid(new Object[]{context}, null, changeQuickRedirect, true, 1368);
        } else {
            Intent intent = new Intent();
            intent.setClass(context, PhoneLoginActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (null != changeQuickRedirect && PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 1369)) {
            PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 1369);
        } else {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_phone_login);
            activity = this;
            // The custom title bar is installed before initViews runs its findViewById lookups.
            // initTitle and initListeners come after initViews because they use the fields it
            // sets.
            titleBarCommon.setCustomTitleBar(R.layout.titlebar_phone_login);
            initViews();
            initTitle();
            initListeners();
        }
    }

    private void initViews() {
        if (null != changeQuickRedirect && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1370)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1370);
        } else {
            leftImage = (ImageView) findViewById(R.id.ivLeft);
            titleText = (TextView) findViewById(R.id.tvTitle);
            rightText = (TextView) findViewById(R.id.tvRight);
            settingDot = (TextView) findViewById(R.id.tvSettingDot);
            countryCodeLayout = (RelativeLayout) findViewById(R.id.edit_rl_card);
            countryCodeText = (TextView) findViewById(R.id.tv_country_code);
            phoneEdit = (EditText) findViewById(R.id.ed_phone_code);
            passwordEdit = (EditText) findViewById(R.id.ed_phone_password);
            loginButton = (Button) findViewById(R.id.edit_btn_login);

            // Disabled until the watchers see all three fields filled.
            loginButton.setEnabled(false);
        }
    }

    private void initTitle() {
        if (null != changeQuickRedirect && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1371)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1371);
        } else {
            titleText.setText("海外手机登录");
            rightText.setText(getResources().getText(R.string.feedback_sub));
            //设置编辑界面，保证editText是获取焦点的
            new Handler().postDelayed(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (null != changeQuickRedirect && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1364)) {
                        PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1364);
                    } else {
                        phoneEdit.requestFocus();
                        DeviceUtils.showSoftInput(PhoneLoginActivity.this, phoneEdit);
                    }
                }
            }, 250);
        }
    }

    private void initListeners() {
        if (null != changeQuickRedirect && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1372)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1372);
        } else {
            leftImage.setOnClickListener(this);
            rightText.setOnClickListener(this);
            countryCodeLayout.setOnClickListener(this);
            loginButton.setOnClickListener(this);
            phoneEdit.addTextChangedListener(phoneWatcher);
            countryCodeText.addTextChangedListener(countryCodeWatcher);
            passwordEdit.addTextChangedListener(passwordWatcher);

            // Set after the watchers are attached so that countryCodeWatcher sees the default
            // label and sets countryFilled; otherwise the button could not be enabled until a
            // country is picked.
            countryCodeText.setText("中国" + "(+86)");
        }
    }

    @Override
    public void onClick(View v) {
        if (null != changeQuickRedirect && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 1373)) {
            PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 1373);
        } else {
            // Routes the four views registered in initListeners by id; any other id does nothing.
            int id = v.getId();
            if (id == R.id.edit_rl_card) {
                CountryCodeActivity.start(activity);
            } else if (id == R.id.edit_btn_login) {
                login();
            } else if (id == R.id.ivLeft) {
                finish();
            } else if (id == R.id.tvRight) {
                startActivity(new Intent(PhoneLoginActivity.this, FeedBackActivity.class));
            }
        }
    }

    /**
     * 手机登录
     */
    private void login() {
        if (null != changeQuickRedirect && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1374)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1374);
        } else {
            try {
                // Text is used as typed: only emptiness and StringUtils.isPhoneNumber are checked
                // for the phone, and only emptiness for the password.
                String phone = phoneEdit.getText().toString();
                String password = passwordEdit.getText().toString();

                // Each check shows its own toast and returns, so only the first problem is
                // reported, in the order network, country code, empty phone, phone format, empty
                // password.
                if (!NetWorkStatusUtil.isNetworkConnected(this)) {
                    ToastUtils.show(this, "网络连接失败，请检查网络设置");
                    return;
                }

                if (StringToolUtils.isEmpty(countryCode)) {
                    ToastUtils.show(this, " 请选择国家区号哦~");
                    return;
                }
                if (StringToolUtils.isEmpty(phone)) {
                    ToastUtils.show(this, " 请输入手机号码哦~");
                    return;
                }
                if (!StringUtils.isPhoneNumber(phone)) {
                    ToastUtils.show(this, "您输入的手机号格式不对，请重新输入");
                    return;
                }
                if (StringToolUtils.isEmpty(password)) {
                    ToastUtils.show(this, "请输入密码~");
                    return;
                }
                // The dialog opens right after the request is handed off, and the LoginEvent
                // handler closes it. Any exception in this block is printed, and if it is thrown
                // before this line no dialog is shown.
                ecoLoginController.phoneLogin(phone, countryCode, password, DeviceUtils.getDeviceId(this));
                showLoadingDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showLoadingDialog() {
        if (null != changeQuickRedirect && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1375)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1375);
        } else {
            // Reuses one dialog across attempts and resets its message each time.
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog(this);
            }
            loadingDialog.setMessage(getResources().getString(R.string.logging));
            loadingDialog.show();
        }
    }

    public void onEventMainThread(CountryCodeController.CountryCodeSelectedEvent event) {
        if (null != changeQuickRedirect && PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 1376)) {
            PatchProxy.accessDispatchVoid(new Object[]{event}, this, changeQuickRedirect, false, 1376);
        } else {
            // The label becomes countryCode + "(+" + countryName + ")", e.g. "X" and "1" give
            // "X(+1)", and the change runs countryCodeWatcher. countryName is the value stored and
            // later sent as the code.
            countryCodeText.setText(event.countryCode + "(+" + event.countryName + ")");
            countryCode = event.countryName;

            // Re-shows the keyboard only while the phone field is still empty.
            String phone = phoneEdit.getText().toString();
            if (StringToolUtils.isEmpty(phone)) {
                DeviceUtils.showSoftInput(activity, phoneEdit);
            }
        }
    }

    public void onEventMainThread(LoginEvent<AccountDO> event) {
        if (null != changeQuickRedirect && PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 1377)) {
            PatchProxy.accessDispatchVoid(new Object[]{event}, this, changeQuickRedirect, false, 1377);
        } else {
            // Closes the dialog that login opened through showLoadingDialog, on success and
            // failure alike.
            loadingDialog.dismiss();
            if (event.success) {
                // On success the steps run in this order: save the account, run the controller's
                // login-success step, jump to the "/mine" route, show a toast, then close this
                // screen.
                AccountDO accountDO = event.data;
                ecoLoginController.saveAccount(accountDO);
                ecoLoginController.onLoginSuccess();
                PsUserJumpDispatcher.getInstance().jump(this, "/mine");
                ToastUtils.showRes(AppEnv.context, R.string.toast_login_success);
                finish();
            } else {
                // On failure, errorJson is parsed into ErrorDO with fastjson. A non-empty message
                // is shown as is, while a null result or an empty message falls back to the
                // generic login-error string.
                ErrorDO errorDO = JSON.parseObject(event.errorJson, ErrorDO.class);
                if (errorDO != null && !StringToolUtils.isEmpty(errorDO.message)) {
                    ToastUtils.show(AppEnv.context, errorDO.message);
                } else {
                    ToastUtils.showRes(AppEnv.context, R.string.toast_login_error);
                }
            }
        }
    }
}
