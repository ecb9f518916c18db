/*
 * Shows a login guide screen that offers one-tap carrier login, a "more" path and third-party
 * login views. onCreate hides the title bar, builds the views in initUI, then fills the phone text
 * from an asynchronous SsoController lookup. Tapping login disables the button until SSO login
 * fails, and "more" opens LoginActivity with SMS login and the no-login option enabled. The
 * third-party controller is created in initUI, so onResume and onDestroy depend on onCreate having
 * run first.
 */
package com.velmefen.seeyou.ui.activity.user.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmic.sso.util.Constant;
import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.sso.SsoController;
import com.velmefen.seeyou.account.utils.BiStatisticsUtils;
import com.velmefen.seeyou.ui.activity.user.login.controller.LoginThirdController;
import com.velmefen.seeyou.ui.activity.user.login.ui_utils.Login775UiController;
import com.oblatia.account.cmccsso.OnGetPhoneListener;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.period.base.widget.ProtocolPrivacyHighlightTextView;
import com.oblatia.sdk.core.NetWorkStatusUtils;

/*
 * 登录-引导页
 */
public class LoginGuideActivity extends PeriodBaseActivity implements View.OnClickListener {

    private LoginThirdController loginThirdController;
    private Button loginBtn;
    private LinearLayout guideLayout;
    private TextView phoneText;
    private TextView protocolTxt;

    private void initUI() {
        loginThirdController = new LoginThirdController(this, getWindow().getDecorView());
        // The controller reports through LoginActivity's static loginListener, so third-party
        // results reach the same listener as the main login screen.
        loginThirdController.setLoginListener(LoginActivity.loginListener);
        loginThirdController.bindLoginViews(1);
        loginBtn = (Button) findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(this);
        phoneText = (TextView) findViewById(R.id.phone);
        findViewById(R.id.more).setOnClickListener(this);
        // Any non-empty Constant.i is shown at once; the asynchronous lookup in onCreate may
        // overwrite it later.
        if (!TextUtils.isEmpty(Constant.i)) {
            phoneText.setText(Constant.i);
        }
        // The carrier name picks the protocol text: "中国联通" gives UM and "中国电信" gives CHINANET. Any
        // other value, including an unknown carrier, falls back to CMCC.
        String carrierName = NetWorkStatusUtils.getCarrierName(this);
        boolean isUnion = TextUtils.equals("中国联通", carrierName);
        boolean isTelecom = TextUtils.equals("中国电信", carrierName);
        ProtocolPrivacyHighlightTextView.LoginType loginType;
        if (isUnion) {
            loginType = ProtocolPrivacyHighlightTextView.LoginType.UM;
        } else if (isTelecom) {
            loginType = ProtocolPrivacyHighlightTextView.LoginType.CHINANET;
        } else {
            loginType = ProtocolPrivacyHighlightTextView.LoginType.CMCC;
        }

        ProtocolPrivacyHighlightTextView pphtTextView = (ProtocolPrivacyHighlightTextView) findViewById(R.id.ppht_text_view);
        pphtTextView.setFrontTxt4AllChannels("登录即同意", loginType);
        protocolTxt = (TextView) findViewById(R.id.protocol_txt);
        //设置协议
        Login775UiController.bindCarrierView(getBaseContext(), protocolTxt);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_login_guide;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login_btn) {
            BiStatisticsUtils.postBiEvent("2", "xyh_yjdl");
            // The button is disabled to stop repeat taps while SSO login runs. Only onFailure
            // re-enables it, so after success it stays disabled.
            loginBtn.setEnabled(false);
            SsoController.getInstance().login(this, new SsoController.SsoListener() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailure() {
                    loginBtn.setEnabled(true);
                }
            });

        } else if (id == R.id.more) {
            BiStatisticsUtils.postBiEvent("2", "xyhyjdl_gd");
            // Opens the full login screen with both SMS login and the no-login option switched on.
            LoginConfig config = new LoginConfig();
            config.isSmsLogin = true;
            config.isShowNoLogin = true;
            LoginActivity.enterActivity(this, config);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBarCommon.setVisibility(View.GONE);
        initUI();
        // The callback skips an empty result and a null phoneText, so any value set in initUI
        // stays in place.
        SsoController.getInstance().getPhoneNumber(new OnGetPhoneListener() {
            @Override
            public void onGetPhone(String phone) {
                if (phoneText != null && !TextUtils.isEmpty(phone)) {
                    phoneText.setText(phone);
                }
            }
        });
        // The same key is posted with type "1" when the screen is created and with type "2" when
        // the login button is tapped.
        BiStatisticsUtils.postBiEvent("1", "xyh_yjdl");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This releases the controller created in initUI.
        loginThirdController.unregister();
    }

    @Override
    public void onResume() {
        super.onResume();
        loginThirdController.dismissProgressLater();
        // isDeferredLogin is static, so setting it here affects every LoginThirdController user,
        // not just this screen.
        LoginThirdController.isDeferredLogin = true;
    }
}
