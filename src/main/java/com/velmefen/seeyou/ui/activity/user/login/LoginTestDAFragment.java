/*
 * Runs the one-key carrier login screen. It shows the phone number reported by the SSO controller,
 * the carrier name and icon, and a protocol checkbox whose service terms depend on the carrier.
 * The login button disables itself and shows a progress dialog. On failure it re-enables,
 * dismisses the dialog and posts ProtocalStatusCleanEvent, which this fragment also receives to
 * clear the checkbox. Tapping the number or "other number" switches LoginActivity to SMS login,
 * and an account icon opens email login. Exposure tracking posts a statistics event when the login
 * and switch views are seen.
 */
package com.velmefen.seeyou.ui.activity.user.login;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cmic.sso.util.Constant;
import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.sso.SsoController;
import com.velmefen.seeyou.account.utils.BiStatisticsUtils;
import com.velmefen.seeyou.ui.activity.user.login.controller.LoginThirdController;
import com.velmefen.seeyou.ui.activity.user.login.controller.TestAccountDebugController;
import com.velmefen.seeyou.ui.activity.user.login.ui_utils.Login775UiController;
import com.velmefen.seeyou.ui.event.ProtocalStatusCleanEvent;
import com.velmefen.seeyou.ui.widget.ProtocolView;
import com.quavolix.wukong.analytics.QuavolixBiAgent;
import com.quavolix.wukong.analytics.callback.OnBiExposureListener;
import com.quavolix.wukong.analytics.entity.QuavolixBiConfig;
import com.quavolix.wukong.analytics.entity.QuavolixBiEntity;
import com.oblatia.account.cmccsso.OnGetPhoneListener;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.meetyoucostplugin.Cost;
import com.oblatia.period.base.activity.PeriodBaseFragment;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginTestDAFragment extends PeriodBaseFragment implements View.OnClickListener {
    private LoginThirdController loginThirdController;
    private TextView tvPhoneNumber;
    private TextView tvUpdatePhoneNumber;
    private Button mLoginBtn;
    private ProtocolView protocolView;
    private TextView tvPhoneService;

    @Override
    protected int getLayout() {
        return R.layout.layout_login_test_d_a_onekey;
    }

    @Override
    protected void initView(View rootView) {
        // initUI must run before initLogic, because initLogic writes to tvPhoneNumber,
        // tvPhoneService and protocolView, which initUI looks up.
        titleBarCommon.setVisibility(View.GONE);
        resizeView(rootView);
        initUI(rootView);
        initLogic(rootView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Set before the super call.
        setNeedBg(false);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The number may arrive after the view exists, so the listener writes to tvPhoneNumber
        // only when it is already bound and the number is non-empty.
        SsoController.getInstance().setOnGetPhoneListener(new OnGetPhoneListener() {
            @Override
            public void onGetPhone(String phone) {
                if (tvPhoneNumber != null && !TextUtils.isEmpty(phone)) {
                    tvPhoneNumber.setText("+86 " + phone);
                }
            }
        });

        BiStatisticsUtils.postBiEvent("1", "lyh_yjdl");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is cleared on the SsoController singleton so it no longer holds a callback
        // into this destroyed fragment.
        SsoController.getInstance().setOnGetPhoneListener(null);
        loginThirdController.unregister();
    }

    @Cost
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProtocalStatusCleanEvent(ProtocalStatusCleanEvent event) {
        clearProtocalStatus();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.login_btn) {//“一键登录”按钮点击事件
            if (protocolView.isInValid()) {
                return;
            }
            // The button stays disabled while the dialog is up. Cancelling the dialog or an SSO
            // failure enables it again.
            mLoginBtn.setEnabled(false);
            PhoneProgressDialog.showMessageDialog(getActivity(), QuavolixFramework.getContext().getResources().getString(
                    R.string.logging), new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mLoginBtn.setEnabled(true);
                }
            });
            SsoController.getInstance().oneKeyLogin(getActivity(), new SsoController.SsoListener() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure() {
                    mLoginBtn.setEnabled(true);
                    PhoneProgressDialog.dismissDialog(getActivity());
                    // Posting the clean event resets the protocol checkbox through
                    // onProtocalStatusCleanEvent.
                    EventBus.getDefault().post(new ProtocalStatusCleanEvent());
                }
            });
            BiStatisticsUtils.postBiEvent("2", "zcdl_yjdl_xyhyjdl");
        } else if (i == R.id.tv_phone_number || i == R.id.tv_update_phone_number) {//“其他手机号码登录”点击事件
            FragmentActivity activity = getActivity();
            // Switching screens works only when the host is LoginActivity. Otherwise only the
            // statistic and the clean event are sent.
            if (activity instanceof LoginActivity) {
                ((LoginActivity) activity).toSmsLoginFragment();
            }
            BiStatisticsUtils.postBiEvent("2", "zcdl_yjdl_dlqtzh");
            EventBus.getDefault().post(new ProtocalStatusCleanEvent());
        } else if (i == R.id.login_iv_account) {
            LoginAccountFoEmailActivity.enterActivity(getActivity().getApplicationContext());
            EventBus.getDefault().post(new ProtocalStatusCleanEvent());
        }
    }

    /**
     * Adjusts the one-key layout before views are bound. A null root skips it.
     */
    private void resizeView(View rootView) {
        if (rootView != null) {
            Login775UiController loginUi = new Login775UiController(rootView);
            loginUi.adjustOneKeyLayout();
        }
    }

    private void initUI(View rootView) {
        tvPhoneNumber = rootView.findViewById(R.id.tv_phone_number);
        tvPhoneNumber.setOnClickListener(this);

        tvUpdatePhoneNumber = rootView.findViewById(R.id.tv_update_phone_number);
        tvUpdatePhoneNumber.setOnClickListener(this);

        mLoginBtn = (Button) rootView.findViewById(R.id.login_btn);
        mLoginBtn.setOnClickListener(this);

        tvPhoneService = rootView.findViewById(R.id.tv_phone_service);
        protocolView = (ProtocolView) rootView.findViewById(R.id.protocol_view);
        View ivAccount = rootView.findViewById(R.id.login_iv_account);
        // The account icon is optional in the layout, so its click listener is set only when the
        // view exists.
        if (ivAccount != null) {
            ivAccount.setOnClickListener(this);
        }
        biExposure(mLoginBtn, this, "zcdl_yjdl_xyhyjdl");
        biExposure(tvUpdatePhoneNumber, this, "zcdl_yjdl_dlqtzh");
    }

    private void initLogic(View rootView) {
        loginThirdController = new LoginThirdController(getActivity(), rootView);
        loginThirdController.setStatisticsEnabled(false);
        loginThirdController.setLoginListener(LoginActivity.loginListener);
        loginThirdController.bindLoginViews(1);

        String carrier = NetWorkStatusUtils.getCarrierName(getActivity().getApplicationContext());
        if (StringUtils.isEmpty(carrier)) {
            tvPhoneService.setVisibility(View.GONE);
        } else {
            tvPhoneService.setText(carrier + "认证");

            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // to its minimum size first.
            Drawable drawable = getActivity().getResources().getDrawable(Login775UiController.getCarrierIconRes(carrier));
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvPhoneService.setCompoundDrawables(drawable, null, null, null);
        }
        // Shows a number already held in Constant.i when the screen opens. The SSO listener can
        // replace it later.
        if (!TextUtils.isEmpty(Constant.i)) {
            tvPhoneNumber.setText("+86 " + Constant.i);
        }
        // When the test-account switch is on, a fixed number replaces any number shown so far.
        if (TestAccountDebugController.Companion.getInstance().getValue().isTestAccountEnabled() && tvPhoneNumber != null && !TextUtils.isEmpty("13800000000")) {
            tvPhoneNumber.setText("+86 " + "13800000000");
        }
        // Protocol type 3 is the default. Two specific carrier names choose 4 and 5, and the label
        // becomes the carrier name plus the service-terms suffix.
        int authPageProtocal = 3;
        boolean isUnicod = TextUtils.equals("中国联通", carrier);
        if (TextUtils.equals("中国电信", carrier)) {
            authPageProtocal = 4;
        } else if (isUnicod) {
            authPageProtocal = 5;
        }
        protocolView.displayQuavoLixProtocolWithCheckBox(carrier + "认证服务条款", authPageProtocal);
    }

    @Override
    public void onResume() {
        super.onResume();
        loginThirdController.dismissProgressLater();
        // Set to true on this screen, while the SMS login fragment clears it on resume.
        LoginThirdController.isDeferredLogin = true;
    }

    private void clearProtocalStatus() {
        if (protocolView != null) {
            protocolView.clearStatus();
        }
    }

    /**
     * Registers view exposure tracking. The key joins a fixed prefix, the parent's hashCode and
     * biId, so each view of each fragment gets its own key. With ratio 1, no interception and no
     * check of successState, each reported exposure posts a type "1" event with biId.
     */
    public void biExposure(final View src, Fragment parent, final String biId) {
        String customId = "login_one_key_exposure" + parent.hashCode() + biId;//该字段保证唯一即可
        QuavolixBiAgent.exposeView(src,//传递曝光的view
                QuavolixBiConfig.newBuilder()
                        .setFragment(parent)
                        .setKey(customId)//设置唯一识别id
                        .setExposureRatio(1)//曝光比率
                        .setExposureListener(new OnBiExposureListener() {
                            @Override
                            public boolean onInterceptExposure(String event_id, QuavolixBiEntity entity) {
                                return false;//false不拦截
                            }

                            @Override
                            public void onExposure(boolean successState, String event_id, java.util.Map<String, Object> params) {
                                BiStatisticsUtils.postBiEvent("1", biId);
                            }
                        })
                        .build()
        );
    }
}
