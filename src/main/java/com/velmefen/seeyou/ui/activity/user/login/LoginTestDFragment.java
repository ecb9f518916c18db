/*
 * Shows a one-key login screen with a phone field, a protocol checkbox view and a link to SMS
 * login. initView hides the shared title bar and builds the views, including the
 * LoginThirdController that onResume and onDestroy later use, so those callbacks rely on initView
 * having run first. The phone field is filled from Constant.i, then overwritten by the
 * asynchronous phone lookup started in onCreate whenever that lookup returns a non-empty number. A
 * login tap is ignored until the protocol view is valid, and then the button stays disabled while
 * the SSO attempt runs.
 */
package com.velmefen.seeyou.ui.activity.user.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmic.sso.util.Constant;
import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.sso.SsoController;
import com.velmefen.seeyou.account.utils.BiStatisticsUtils;
import com.velmefen.seeyou.ui.activity.user.login.controller.LoginThirdController;
import com.velmefen.seeyou.ui.activity.user.login.ui_utils.Login775UiController;
import com.velmefen.seeyou.ui.widget.ProtocolView;
import com.oblatia.account.cmccsso.OnGetPhoneListener;
import com.oblatia.period.base.activity.PeriodBaseFragment;
import com.oblatia.sdk.core.NetWorkStatusUtils;

public class LoginTestDFragment extends PeriodBaseFragment implements View.OnClickListener {
    private LoginThirdController loginThirdController;
    private LinearLayout mLayout_by_sms;

    private Button mLoginBtn;
    private EditText mLogin_et_phone;
    private TextView protocolTv;
    private ProtocolView protocolView;

    private void initUI(View root) {
        // Third-party login buttons are bound with mode 1 and report to the listener held
        // statically on LoginActivity.
        loginThirdController = new LoginThirdController(getActivity(), root);
        loginThirdController.setLoginListener(LoginActivity.loginListener);
        loginThirdController.bindLoginViews(1);
        mLoginBtn = (Button) root.findViewById(R.id.login_btn);
        mLoginBtn.setOnClickListener(this);
        mLogin_et_phone = (EditText) root.findViewById(R.id.login_et_phone);

        // The field is prefilled only when Constant.i has text; an empty or null value leaves it
        // as laid out.
        if (!TextUtils.isEmpty(Constant.i)) {
            mLogin_et_phone.setText(Constant.i);
        }

        mLayout_by_sms = (LinearLayout) root.findViewById(R.id.layout_by_sms);
        mLayout_by_sms.setOnClickListener(this);

        protocolTv = root.findViewById(R.id.protocol_txt);
        // The carrier binding returns an icon resource id, which is reused for the carrier
        // protocol line below.
        int carrierIconResId = Login775UiController.bindCarrierView(getActivity(), protocolTv);

        String carrierName = NetWorkStatusUtils.getCarrierName(getActivity().getApplicationContext());
        ProtocolView protocolView = root.findViewById(R.id.protocol_view);
        this.protocolView = protocolView;
        protocolView.displayQuavoLixProtocolWithCheckBox();
        // The carrier name is put in front of the fixed service-terms label, so an empty name
        // leaves only that suffix.
        protocolView.displayQuavoLixProtocolWithCheckBox(carrierName + "认证服务条款", carrierIconResId);
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_login_test_d;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        titleBarCommon.setVisibility(View.GONE);
        initUI(view);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.login_btn) {
            // Returns with no further action from this method while the protocol view reports
            // itself invalid.
            if (protocolView.isInValid()) {
                return;
            }
            // Disabled to stop repeated taps; only onError enables it again, and onSuccess leaves
            // it disabled.
            mLoginBtn.setEnabled(false);
            SsoController.getInstance().oneKeyLogin(getActivity(), new SsoController.SsoListener() {
                @Override
                public void onError() {
                    // 错误
                    mLoginBtn.setEnabled(true);
                }

                @Override
                public void onSuccess() {
                }
            });
            // 登录：点击一键登录
            BiStatisticsUtils.postBiEvent("2", "dlydfa_dl");
            BiStatisticsUtils.postBiEvent("2", "lyh_yjdl");
        } else if (viewId == R.id.layout_by_sms) {
            // 登录：点击通过短信登录
            getActivity().finish();
            LoginConfig loginConfig = new LoginConfig();
            loginConfig.isSmsLogin = true;
            LoginActivity.enterActivity(getActivity(), loginConfig);

            BiStatisticsUtils.postBiEvent("2", "dlydfa_dx");
            BiStatisticsUtils.postBiEvent("2", "lyh_gddlfs");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //获取手机号
        SsoController.getInstance().fetchPhoneNumber(new OnGetPhoneListener() {
            @Override
            public void onGetPhone(String phoneNumber) {
                // The callback can arrive before initView assigns the field, so the null check is
                // needed; an empty number never overwrites the prefill.
                if (mLogin_et_phone != null && !TextUtils.isEmpty(phoneNumber)) {
                    mLogin_et_phone.setText(phoneNumber);
                }
            }
        });

        //登录：一键登录界面
        BiStatisticsUtils.postBiEvent("1", "lyh_yjdl");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        loginThirdController.unregister();
    }

    @Override
    public void onResume() {
        super.onResume();

        loginThirdController.dismissProgressLater();
        // Sets a static flag on LoginThirdController every time this screen resumes; every user of
        // that class shares the flag.
        LoginThirdController.isDeferredLogin = true;
    }
}
