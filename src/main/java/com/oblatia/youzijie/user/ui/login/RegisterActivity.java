/*
 * Runs the phone-number registration screen: the user enters a number and picks a country code,
 * then asks for a verification code, or signs in through QQ, Sina or WeChat instead. initViews
 * binds the widgets, initListeners attaches the text watchers, and initData attaches the click
 * handlers. requestCode reads the phone and country-code text, stores them in fields, and calls
 * ecoLoginController. The result comes back in onEventMainThread, which reads those same fields to
 * open RegisterPhoneCodeActivity, so it depends on requestCode having run first. Most methods
 * begin with a guard that hands the call to an installed PatchProxy redirect and returns early.
 */
package com.oblatia.youzijie.user.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.ui.EcoWebViewActivity;
import com.oblatia.framework.common.BizResult;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.ToastUtils;
import com.oblatia.youzijie.common.app.API;
import com.oblatia.youzijie.common.app.AppEnv;
import com.oblatia.youzijie.common.utils.StringToolUtils;
import com.oblatia.youzijie.user.R;
import com.oblatia.youzijie.user.controller.EcoLoginController;
import com.oblatia.youzijie.user.controller.RegisterController;
import com.oblatia.youzijie.user.controller.login.CountryCodeController;
import com.oblatia.youzijie.user.ui.BaseUserActivity;
import com.oblatia.youzijie.user.ui.my.myprofile.CountryCodeActivity;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号注册页面
 */
public class RegisterActivity extends BaseUserActivity {
    /**
     * Patch redirect checked by every guarded method of this class; while it is null, the guards
     * fall through to the normal code.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Injected by the dependency-injection framework; no shown code reads it.
     */
    @Inject
    RegisterController registerController;

    /**
     * Injected; used for both the verification-code request and the third-party authorizations.
     */
    @Inject
    EcoLoginController ecoLoginController;

    private EditText phoneNumberEdit;
    private Button loginButton;
    private RelativeLayout countryCodeLayout;
    private TextView countryCodeText;
    private TextView agreementText;
    private LinearLayout containerLayout;
    private ImageView wechatIcon;
    private ImageView qqIcon;
    private ImageView sinaIcon;

    /**
     * Assigned from CountryCodeSelectedEvent.countryName but not read by requestCode, which parses
     * the label text instead.
     */
    private String countryCode = "86"; // 国家区号

    /**
     * phoneFilled and countryCodeFilled each hold whether their field has non-blank text; the
     * login button turns red and is enabled only when both are true.
     */
    private boolean phoneFilled;
    private boolean countryCodeFilled;

    /**
     * Set by requestCode and read back in the verification-code result handler.
     */
    private String phoneNumber;
    private String countryCodeLabel;
    private String countryCodeNumber;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    /**
     * Watches the country-code label; setText in initListeners and in both country-selection
     * handlers fires it.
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
            // The same constant goes to both isSupport and accessDispatchVoid; when a redirect
            // takes over, the body below does not run.
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{s}, this, changeQuickRedirect, false, 1388)) {
                PatchProxy.accessDispatchVoid(new Object[]{s}, this, changeQuickRedirect, false, 1388);
                return;
            }
            // trim() makes text of only spaces count as empty. Non-blank text enables the button
            // only if the phone field is also filled; blank text disables it whatever phoneFilled
            // says.
            if (s.toString().trim().length() != 0) {
                countryCodeFilled = true;
                if (phoneFilled) {
                    loginButton.setEnabled(true);
                    loginButton.setBackgroundResource(R.drawable.selector_btn_red);
                }
            } else {
                // An empty label always disables the button and switches it to the brown
                // background.
                countryCodeFilled = false;
                loginButton.setEnabled(false);
                loginButton.setBackgroundResource(R.drawable.btn_brown_selector);
            }
        }
    };

    /**
     * Mirror of countryCodeWatcher for the phone field; each watcher checks the other's flag
     * before enabling the button.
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
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{s}, this, changeQuickRedirect, false, 1379)) {
                PatchProxy.accessDispatchVoid(new Object[]{s}, this, changeQuickRedirect, false, 1379);
                return;
            }
            // For example, typing "1" sets phoneFilled; if the label already reads "中国(+86)",
            // countryCodeFilled is true and the button turns red and enabled.
            if (s.toString().trim().length() != 0) {
                phoneFilled = true;
                if (countryCodeFilled) {
                    loginButton.setEnabled(true);
                    loginButton.setBackgroundResource(R.drawable.selector_btn_red);
                }
            } else {
                // Clearing the phone field disables the button even when the country code is
                // filled.
                phoneFilled = false;
                loginButton.setEnabled(false);
                loginButton.setBackgroundResource(R.drawable.btn_brown_selector);
            }
        }
    };

    @Override
    protected void initTitleBar() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1390)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1390);
            return;
        }
        super.initTitleBar();
        // The title is set after super.initTitleBar(), so titleBarCommon must already exist once
        // the base class has run.
        titleBarCommon.setTitle(R.string.register);
    }

    @Override
    protected void initListeners() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1389)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1389);
            return;
        }
        // The watchers are attached before the default label is set, so the setText below fires
        // countryCodeWatcher and sets countryCodeFilled to true.
        phoneNumberEdit.addTextChangedListener(phoneWatcher);
        countryCodeText.addTextChangedListener(countryCodeWatcher);
        // requestCode extracts the code from between "+" and the last character, so any label
        // written here or by the event handlers must end with ")" right after the digits.
        countryCodeText.setText("中国(+86)");

        // The phone field is still empty at this point, so the button starts out disabled with the
        // brown background.
        loginButton.setEnabled(false);
        loginButton.setBackgroundResource(R.drawable.btn_brown_selector);
    }

    @Override
    protected void initViews() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1391)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1391);
            return;
        }
        // Must run before initListeners and initData, which dereference these fields.
        phoneNumberEdit = (EditText) findViewById(R.id.et_phone_number);
        loginButton = (Button) findViewById(R.id.btn_login);
        countryCodeLayout = (RelativeLayout) findViewById(R.id.rl_country_code);
        countryCodeText = (TextView) findViewById(R.id.tv_country_code);
        agreementText = (TextView) findViewById(R.id.tv_agreement);
        containerLayout = (LinearLayout) findViewById(R.id.linearContainer);
        wechatIcon = (ImageView) findViewById(R.id.iv_wechat);
        qqIcon = (ImageView) findViewById(R.id.iv_qq);
        sinaIcon = (ImageView) findViewById(R.id.iv_sina);
    }

    @Override
    protected void initData() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1392)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1392);
            return;
        }
        //登录时申请验证码
        loginButton.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 1378)) {
                    PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 1378);
                    return;
                }
                requestCode();
            }
        });

        // Watches the button's own text, not an input field: non-blank button text enables the
        // button and blank text disables it. The background is left unchanged.
        loginButton.addTextChangedListener(new TextWatcher() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{s}, this, changeQuickRedirect, false, 1380)) {
                    PatchProxy.accessDispatchVoid(new Object[]{s}, this, changeQuickRedirect, false, 1380);
                    return;
                }
                if (s.toString().trim().length() != 0) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }
            }
        });

        countryCodeLayout.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 1381)) {
                    PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 1381);
                    return;
                }
                // Opens country selection; the choice comes back through the
                // UpdateCountryCodeEvent or CountryCodeSelectedEvent handler below.
                CountryCodeActivity.start(RegisterActivity.this);
            }
        });

        agreementText.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 1382)) {
                    PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 1382);
                    return;
                }
                // Opens the user-agreement URL in a web view with an empty title string.
                EcoWebViewActivity.enterActivity(RegisterActivity.this, API.USER_AGREEMENT.getUrl(),
                        "", true, true, false);
            }
        });

        // 第三方登录
        qqIcon.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 1383)) {
                    PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 1383);
                    return;
                }
                // QQ uses the QQ_ZONE share type for authorization.
                ecoLoginController.authorizeThirdParty(ShareType.QQ_ZONE, RegisterActivity
                        .this);
            }
        });

        sinaIcon.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 1384)) {
                    PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 1384);
                    return;
                }
                ecoLoginController.authorizeThirdParty(ShareType.SINA, RegisterActivity.this);
            }
        });

        wechatIcon.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 1385)) {
                    PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 1385);
                    return;
                }
                // prepare is called before the install check, so SocialService is set up even when
                // WeChat turns out to be missing.
                SocialService.getInstance().prepare(RegisterActivity.this);
                // 未安装微信
                if (!SocialService.getInstance().isWeChatInstalled((Context) RegisterActivity.this)) {
                    // Shows a toast and starts no authorization.
                    ToastUtils.show(AppEnv.context, "未安装微信");
                } else {
                    ecoLoginController.authorizeThirdParty(ShareType.WX_FRIENDS, RegisterActivity
                            .this);
                }
            }
        });
    }

    /**
     * 提起验证码网络请求
     */
    private void requestCode() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1393)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1393);
            return;
        }
        phoneNumber = phoneNumberEdit.getText().toString();
        countryCodeLabel = countryCodeText.getText().toString();
        // Takes the characters after "+" up to but not including the last character. For
        // "中国(+86)", indexOf("+") is 3 and length()-1 is 6, so substring(4, 6) gives "86".
        countryCodeNumber = countryCodeLabel.substring(countryCodeLabel.indexOf("+") + 1,
                countryCodeLabel.length() - 1);
        // The number is read from the field again rather than from phoneNumber, and the parsed
        // code is sent as an int. The last argument, 1, matches the event code the result handler
        // accepts.
        ecoLoginController.requestRegisterIdentify(AppEnv.context, phoneNumberEdit.getText().toString(),
                Integer.parseInt(countryCodeNumber), 1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 1394)) {
            PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 1394);
            return;
        }
        super.onCreate(savedInstanceState);
        //延迟等待Activity准备完毕，再调整布局并监听键盘完成键
        new Handler().postDelayed(new Runnable() {
            // Patch redirect for the delayed Runnable; it is separate from the activity's own
            // redirect.
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1387)) {
                    PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1387);
                    return;
                }
                // Runs 500 ms after onCreate on the Handler created here, so the container resize
                // and the editor-action listener are not in place during that first half second.
                adjustLayoutHeight();
                phoneNumberEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v, new Integer(actionId), event}, this, changeQuickRedirect, false, 1386)) {
                            return (boolean) PatchProxy.accessDispatch(new Object[]{v, new Integer(actionId), event}, this, changeQuickRedirect, false, 1386);
                        }
                        // The keyboard's Done action on the phone field sends the same request as
                        // the button, even while the button is disabled.
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            requestCode();
                        }
                        // Returning false leaves the event unconsumed, so the keyboard's default
                        // handling of the action still happens.
                        return false;
                    }
                });
            }
        }, 500);
    }

    private void adjustLayoutHeight() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1395)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1395);
            return;
        }
        // The cast throws ClassCastException unless containerLayout's parent gives it
        // LinearLayout.LayoutParams.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) containerLayout
                .getLayoutParams();
        int screenWidth = DeviceUtils.getScreenWidth(AppEnv.context);
        // Height is four thirds of the screen width with integer division, for example 1080 + 360
        // = 1440 pixels; requestLayout applies the new height.
        layoutParams.height = screenWidth + screenWidth / 3;
        containerLayout.requestLayout();
    }

    /**
     * 申请验证码回调
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(EcoLoginController.RequestRegisterIdentifyEvent event) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 1396)) {
            PatchProxy.accessDispatchVoid(new Object[]{event}, this, changeQuickRedirect, false, 1396);
            return;
        }
        BizResult result = event.result;
        // Events with any other code are ignored, with no toast.
        if (event.code == 1) {
            try {
                if (result.isSuccess()) {
                    JSONObject object = new JSONObject(result.getData().toString());
                    // optInt returns 0 when "time" is missing, so the next screen then receives 0.
                    int errorDetail = object.optInt("time");
                    // Uses phoneNumber and countryCodeNumber as saved by the last requestCode
                    // call, not the fields' current text.
                    RegisterPhoneCodeActivity.start(this, phoneNumber, errorDetail, Integer.parseInt
                            (countryCodeNumber), 2);

                } else {
                    // A failure body that is not valid JSON lands in the catch below, which shows a
                    // general toast instead.
                    JSONObject object = new JSONObject(result.getErrorBody());
                    ToastUtils.show(AppEnv.context, object.optString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtils.show(AppEnv.context, "获取验证码失败");
            }
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(CountryCodeController.UpdateCountryCodeEvent event) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 1397)) {
            PatchProxy.accessDispatchVoid(new Object[]{event}, this, changeQuickRedirect, false, 1397);
            return;
        }
        // Builds a label such as name + "(+" + status + ")"; the format matches what requestCode
        // parses.
        countryCodeText.setText(event.countryCode + "(+" + event.status + ")");
        // Opens the keyboard on the phone field only when it is still empty after a country is
        // picked.
        if (StringToolUtils.isEmpty(phoneNumberEdit.getText().toString())) {
            DeviceUtils.showSoftKeyboard(this, phoneNumberEdit);
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(CountryCodeController.CountryCodeSelectedEvent event) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 1398)) {
            PatchProxy.accessDispatchVoid(new Object[]{event}, this, changeQuickRedirect, false, 1398);
            return;
        }
        // Stores countryName in countryCode, while the label uses countryCode for the name part
        // and countryName for the number part.
        countryCode = event.countryName;
        // Produces the same "name(+number)" label format as the UpdateCountryCodeEvent handler.
        countryCodeText.setText(StringToolUtils.concat(event.countryCode, "(+", event.countryName, ")"));
        if (StringToolUtils.isEmpty(phoneNumberEdit.getText().toString())) {
            DeviceUtils.showSoftKeyboard(this, phoneNumberEdit);
        }
    }

    @Override
    protected void onResume() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1399)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1399);
            return;
        }
        super.onResume();
        // Dismisses any PhoneProgressDialog still showing whenever the screen comes back to the
        // foreground.
        PhoneProgressDialog.dismiss(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{requestCode, resultCode, data}, this, changeQuickRedirect, false, 1400)) {
            PatchProxy.accessDispatchVoid(new Object[]{requestCode, resultCode, data}, this, changeQuickRedirect, false, 1400);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Each result is passed to SocialService after the base class has handled it.
        SocialService.getInstance().onActivityResult(requestCode, resultCode, data);
    }

}
