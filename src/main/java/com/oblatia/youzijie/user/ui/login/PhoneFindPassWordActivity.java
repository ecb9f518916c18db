/*
 * Collects a country code and phone number for password recovery, asks EcoLoginController to send
 * a verification code, and moves on to RegisterPhoneCodeActivity when the result event arrives.
 * Two TextWatchers each keep one flag, and the red submit button is enabled only when both fields
 * hold non-blank text. requestPhoneCode fills the phone and countryCodeNum fields, and the
 * RequestIdentifyEvent handler reads them back, so that handler relies on a request having run
 * first. Each non-empty method first offers the call to a loaded Robust patch through
 * changeQuickRedirect and PatchProxy, and runs its own body only when no supported patch answers.
 */
package com.oblatia.youzijie.user.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.framework.common.BizResult;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;
import com.oblatia.youzijie.common.app.AppEnv;
import com.oblatia.youzijie.common.ui.PomeloStreetActivity;
import com.oblatia.youzijie.common.utils.StringToolUtils;
import com.oblatia.youzijie.user.R;
import com.oblatia.youzijie.user.controller.EcoLoginController;
import com.oblatia.youzijie.user.controller.login.CountryCodeController;
import com.oblatia.youzijie.user.ui.my.myprofile.CountryCodeActivity;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneFindPassWordActivity extends PomeloStreetActivity implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    private Activity activity;
    @Inject
    EcoLoginController ecoLoginController;
    private TextView msgText;
    private RelativeLayout countryCodeLayout;
    private TextView countryCodeText;
    private EditText phoneEdit;
    //按钮
    private Button loginButton;
    //是否完成输入
    private boolean countryCodeFilled = false;
    private boolean phoneFilled = false;
    private String phone;
    /**
     * Defaults to "86", matching the initial label set in initListeners; requestPhoneCode parses
     * it and the country-selection event replaces it.
     */
    private String countryCode = "86";
    /**
     * Integer form of countryCode, saved when the request is sent so the result handler passes the
     * same value to the next screen.
     */
    private int countryCodeNum;

    /**
     * Tracks whether the country-code label is non-blank after trimming. A blank label clears the
     * flag and disables the button outright, while a filled one enables it only if the phone flag
     * is already set.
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
            if (null != changeQuickRedirect && PatchProxy.isSupport(new Object[]{s}, this, changeQuickRedirect, false, 1353)) {
                PatchProxy.accessDispatchVoid(new Object[]{s}, this, changeQuickRedirect, false, 1353);
            } else {
                if (s.toString().trim().length() != 0) {
                    countryCodeFilled = true;
                    if (phoneFilled) {
                        loginButton.setEnabled(true);
                        loginButton.setBackgroundResource(R.drawable.selector_btn_red);
                    }
                } else {
                    countryCodeFilled = false;
                    loginButton.setEnabled(false);
                    loginButton.setBackgroundResource(R.drawable.btn_brown_selector);
                }
            }
        }
    };

    /**
     * Mirror of countryCodeWatcher for the phone field: typing "1" with the country already filled
     * turns the button on with the red background, and deleting back to "" or only spaces turns it
     * off with the brown one.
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
            if (null != changeQuickRedirect && PatchProxy.isSupport(new Object[]{s}, this, changeQuickRedirect, false, 1354)) {
                PatchProxy.accessDispatchVoid(new Object[]{s}, this, changeQuickRedirect, false, 1354);
            } else {
                if (s.toString().trim().length() != 0) {
                    phoneFilled = true;
                    if (countryCodeFilled) {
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (null != changeQuickRedirect && PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 1355)) {
            PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 1355);
        } else {
            // Views are looked up before the keyboard is shown and the listeners are attached,
            // because both later steps dereference the fields that initViews sets.
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_phone_find_pwd);
            activity = this;
            titleBarCommon.setTitle("找回密码");
            initViews();
            showKeyboard();
            initListeners();
        }
    }

    private void initViews() {
        if (null != changeQuickRedirect && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1356)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1356);
        } else {
            msgText = (TextView) findViewById(R.id.tv_msg);
            countryCodeLayout = (RelativeLayout) findViewById(R.id.edit_rl_card);
            phoneEdit = (EditText) findViewById(R.id.ed_phone_code);
            countryCodeText = (TextView) findViewById(R.id.tv_country_code);
            loginButton = (Button) findViewById(R.id.edit_btn_login);

            msgText.setText("请输入您注册或绑定的手机号");
            // Starts disabled; only the watchers enable it, once both fields hold text.
            loginButton.setEnabled(false);
        }
    }

    private void showKeyboard() {
        if (null != changeQuickRedirect && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1357)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1357);
        } else {
            //保证editText是获取焦点的
            DeviceUtils.showSoftInput(this, phoneEdit);
        }
    }

    private void initListeners() {
        if (null != changeQuickRedirect && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1358)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1358);
        } else {
            countryCodeLayout.setOnClickListener(this);
            loginButton.setOnClickListener(this);
            phoneEdit.addTextChangedListener(phoneWatcher);
            countryCodeText.addTextChangedListener(countryCodeWatcher);

            // Set after the watchers are attached so that countryCodeWatcher sees the default
            // label and marks the country as filled; with the order swapped, the button would stay
            // off until a country is picked.
            countryCodeText.setText("中国" + "(+86)");
        }
    }

    @Override
    public void onClick(View v) {
        if (null != changeQuickRedirect && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 1359)) {
            PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 1359);
        } else {
            int id = v.getId();
            // The country row opens the picker; the selection is applied by the
            // CountryCodeSelectedEvent handler below.
            if (id == R.id.edit_rl_card) {
                CountryCodeActivity.start(activity);
            } else if (id == R.id.edit_btn_login) {
                requestPhoneCode();
            }
        }
    }

    private void requestPhoneCode() {
        if (null != changeQuickRedirect && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1360)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1360);
        } else {
            // Stored in the field rather than a local so the RequestIdentifyEvent handler can
            // forward the same number.
            phone = phoneEdit.getText().toString();
            // Checks run in order (network, country code, empty phone, phone format); the first
            // failure shows its toast and stops, and a code is requested only when all of them
            // pass.
            if (!NetWorkStatusUtil.isNetworkConnected(this)) {
                ToastUtils.show(this, "网络连接失败，请检查网络设置");
            } else {
                if (StringToolUtils.isEmpty(countryCode)) {
                    ToastUtils.show(this, "请选择国家区号哦~");
                } else if (StringToolUtils.isEmpty(phone)) {
                    ToastUtils.show(this, "请输入手机号码哦~");
                } else if (!StringUtils.isPhoneNumber(phone)) {
                    ToastUtils.show(this, "您输入的手机号格式不对，请重新输入");
                } else {

                    // Parses the country string, e.g. "86" becomes 86, which is the form
                    // requestIdentifyCode takes.
                    countryCodeNum = Integer.parseInt(countryCode);
                    ecoLoginController.requestIdentifyCode(this, phone, countryCodeNum);
                }
            }
        }
    }

    public static void start(Activity context) {
        if (null != changeQuickRedirect && PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 1361)) {
            PatchProxy.accessDispatchVoid(new Object[]{context}, null, changeQuickRedirect, true, 1361);
        } else {
            Intent intent = new Intent();
            intent.setClass(context, PhoneFindPassWordActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 发送手机验证码返回结果
     */
    public void onEventMainThread(EcoLoginController.RequestIdentifyEvent event) {
        if (null != changeQuickRedirect && PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 1362)) {
            PatchProxy.accessDispatchVoid(new Object[]{event}, this, changeQuickRedirect, false, 1362);
        } else {
            // A null result is ignored and a failed one shows the server's message; a successful
            // one must carry data whose string form is a JSON object.
            BizResult bizResult = event.result;
            if (bizResult != null) {
                if (bizResult.isSuccess()) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(bizResult.getData().toString());
                        // optInt yields 0 when "time" is absent or not numeric, and the next
                        // screen then receives 0. The saved phone, this time, countryCodeNum and
                        // the literal 1 go to RegisterPhoneCodeActivity before this screen closes;
                        // a JSON error is only printed and leaves the screen open.
                        int time = jsonObject.optInt("time");
                        RegisterPhoneCodeActivity.start(activity, phone, time, countryCodeNum, 1);
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.show(AppEnv.context, bizResult.getMessage());
                }
            }
        }
    }

    public void onEventMainThread(CountryCodeController.CountryCodeSelectedEvent event) {
        if (null != changeQuickRedirect && PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 1363)) {
            PatchProxy.accessDispatchVoid(new Object[]{event}, this, changeQuickRedirect, false, 1363);
        } else {
            // The label shows the event's countryCode followed by its countryName in brackets,
            // e.g. "X" and "1" give "X(+1)". Changing the text also runs countryCodeWatcher.
            countryCodeText.setText(StringToolUtils.concat(event.countryCode, "(+", event.countryName, ")"));
            // Stores the event's countryName, the part shown after "(+", as the code that
            // requestPhoneCode will parse.
            countryCode = event.countryName;

            // Re-opens the keyboard on the phone field only when no number has been typed yet.
            phone = phoneEdit.getText().toString();
            if (StringToolUtils.isEmpty(phone)) {
                DeviceUtils.showSoftInput(this, phoneEdit);
            }
        }
    }
}
