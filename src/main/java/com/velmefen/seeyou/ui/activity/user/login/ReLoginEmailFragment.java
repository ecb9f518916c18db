/*
 * Email-and-password re-login screen. initView hides the title bar, wires the more,
 * forgot-password, overseas and login controls, fills the fields from the test login config when
 * test mode is on, and posts a page-view event. A login tap posts an event and then checks the
 * input in a fixed order, showing a toast and stopping at the first failure; only input that
 * passes every check goes to LoginEmailTask.
 */
package com.velmefen.seeyou.ui.activity.user.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.utils.BiStatisticsUtils;
import com.velmefen.seeyou.ui.activity.user.task.LoginEmailTask;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.period.base.activity.PeriodBaseFragment;
import com.oblatia.period.base.widget.ProtocolPrivacyHighlightTextView;

/**
 * 重现登录的邮箱登录页面
 */
public class ReLoginEmailFragment extends PeriodBaseFragment implements View.OnClickListener
{

    private TextView mTvMore;
    private EditText mEmailView;
    private EditText mPasswordView;

    /**
     * The checks run in this order: empty account, email format, empty password, password length.
     * Each failure shows one toast and returns.
     */
    private void handleAccountLogin()
    {

        String account = mEmailView.getText().toString();
        if (TextUtils.isEmpty(account))
        {
            ToastUtils.showToastDefault(getActivity(), "请输入用户名~");
            return;
        }
        if (!StringUtil.isEmail(account))
        {
            ToastUtils.showToastDefault(getActivity(), "邮箱有误");
            return;
        }
        String password = mPasswordView.getText().toString();

        if (password.equals(""))
        {
            ToastUtils.showToastDefault(getActivity(), "请输入密码~");
            return;
        }
        // Both limits are inclusive: 5 characters is rejected, 6 and 16 are accepted, 17 is
        // rejected.
        if (password.length() < 6 || password.length() > 16)
        {
            ToastUtils.showToastDefault(getActivity(), "密码为6-16位");
            return;
        }
        LoginEmailTask task = new LoginEmailTask(getActivity());
        // The task receives the account first and the password second.
        task.execute(new String[]{account, password});
    }

    private void initUI(View rootView)
    {
        titleBarCommon.setVisibility(View.GONE);
        mTvMore = (TextView) rootView.findViewById(R.id.more_btn);
        mTvMore.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the full LoginActivity without a login config.
                LoginActivity.enterActivity(getActivity());
            }
        });

        rootView.findViewById(R.id.tvForgetPswd).setOnClickListener(this);
        rootView.findViewById(R.id.login_by_oversea).setOnClickListener(this);
        rootView.findViewById(R.id.login_btn_account).setOnClickListener(this);

        mEmailView = (EditText) rootView.findViewById(R.id.login_et_email);
        mPasswordView = (EditText) rootView.findViewById(R.id.login_et_password);
        // In test mode, the email field gets the "phone" extra and the password field gets "pwd";
        // otherwise both stay as laid out.
        LoginConfig loginConfig = LoginConfigController.Companion.getInstance().getLoginConfig();
        if (loginConfig.isTest){
            String phone = loginConfig.mExtras.getString("phone");
            String pwd = loginConfig.mExtras.getString("pwd");
            mEmailView.setText(phone);
            mPasswordView.setText(pwd);
        }

        ProtocolPrivacyHighlightTextView protocolPrivacyHighlightTextView = rootView.findViewById(R.id.ppht_text_view);
        protocolPrivacyHighlightTextView.setFrontTxt4AllChannels("点击登录即表示同意");

    }

    @Override
    protected int getLayout() {
        return R.layout.layout_relogin_email;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        initUI(view);

        // 登录-用户激活-重新登录界面-邮箱
        BiStatisticsUtils.postBiEvent("1","cxdl_scdlfs_yx");
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.login_by_oversea) {
            // The overseas link opens PhoneLoginActivity.
            PhoneLoginActivity.enterActivity(getActivity());

        } else if (viewId == R.id.tvForgetPswd){
            // Forgotten passwords are handled by routing this fixed in-app URI through
            // QuavolixDilutions.
            QuavolixDilutions.getInstance().handleUri("oblatia:///find/account/main");

        } else if (viewId == R.id.login_btn_account) {
            // 登录-用户激活-重新登录界面-邮箱-登录
            BiStatisticsUtils.postBiEvent("2","cxdl_scdlfs_yx");
            // This runs after the tap event is posted, so rejected attempts are counted too.
            handleAccountLogin();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
