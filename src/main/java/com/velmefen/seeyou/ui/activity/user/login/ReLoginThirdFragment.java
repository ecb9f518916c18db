/*
 * Shows a re-login screen offering one third-party login, picked by the type string
 * ReLoginActivity.LAST_USER_TYPE, plus a link to the full LoginActivity. initView reads that type
 * once and uses it to set the button's id, icon, labels and display event, and to choose the
 * ShareType that the click handler passes to LoginThirdController. The controller is rebuilt on
 * each onResume and unregistered on each onPause.
 */
package com.velmefen.seeyou.ui.activity.user.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.utils.BiStatisticsUtils;
import com.velmefen.seeyou.ui.activity.user.login.controller.LoginThirdController;
import com.oblatia.framework.share.ShareType;
import com.oblatia.period.base.activity.PeriodBaseFragment;
import com.oblatia.period.base.widget.ProtocolPrivacyHighlightTextView;

public class ReLoginThirdFragment extends PeriodBaseFragment {

    private Button mBtnLogin;
    private ImageView mImgIcon;
    private TextView mTvLstLogin;
    private TextView mTvMore;
    private View mRootView;
    /**
     * Null until the first onResume, then replaced on each resume, so clicks reach only the latest
     * instance.
     */
    private LoginThirdController loginThirdController;

    @Override
    protected int getLayout() {
        return R.layout.layout_relogin_thirdplateform;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mRootView = view;
        titleBarCommon.setVisibility(View.GONE);
        mBtnLogin = (Button) view.findViewById(R.id.login_btn);
        mImgIcon = (ImageView) view.findViewById(R.id.login_img);
        mTvLstLogin = (TextView) view.findViewById(R.id.tv_last_login_type);
        mTvMore = (TextView) view.findViewById(R.id.more_btn);

        mTvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.enterActivity(getActivity());
            }
        });

        // Captured once as final so the labels set here and the click handler below always agree
        // on the platform.
        final String type = ReLoginActivity.LAST_USER_TYPE;

        if (type.equals("sina")) {
            // Replaces the id login_btn with a per-platform id, so after this the button can no
            // longer be found by R.id.login_btn.
            mBtnLogin.setId(R.id.login_iv_sina);
            mImgIcon.setImageResource(R.drawable.login_icon_wb);
            mTvLstLogin.setText("上次登录方式：微博");
            mBtnLogin.setText("使用微博登录");
            BiStatisticsUtils.postBiEvent("1","cxdl_scdlfs_wb");
        } else if (type.equals("qq")) {
            mBtnLogin.setId(R.id.login_iv_qq);
            mImgIcon.setImageResource(R.drawable.login_icon_qq);
            mTvLstLogin.setText("上次登录方式：QQ");
            mBtnLogin.setText("使用QQ登录");
            BiStatisticsUtils.postBiEvent("1","cxdl_scdlfs_qq");
        } else {
            mBtnLogin.setId(R.id.login_iv_wechat);
            mImgIcon.setImageResource(R.drawable.login_icon_wc);
            mTvLstLogin.setText("上次登录方式：微信");
            mBtnLogin.setText("使用微信登录");
            BiStatisticsUtils.postBiEvent("1","cxdl_scdlfs_wx");
        }
        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event keys match those posted when the screen was built, with "2" for the
                // click instead of "1" for the display.
                if (type.equals("sina")) {
                    loginThirdController.loginWithThird(ShareType.SINA);
                    BiStatisticsUtils.postBiEvent("2","cxdl_scdlfs_wb");
                } else if (type.equals("qq")) {
                    loginThirdController.loginWithThird(ShareType.QQ_ZONE);
                    BiStatisticsUtils.postBiEvent("2","cxdl_scdlfs_qq");
                } else {
                    loginThirdController.loginWithThird(ShareType.WX_FRIENDS);
                    BiStatisticsUtils.postBiEvent("2","cxdl_scdlfs_wx");
                }
            }
        });
        // 用户协议和隐私政策
        ProtocolPrivacyHighlightTextView text = (ProtocolPrivacyHighlightTextView) view.findViewById(R.id.ppht_text_view);
        text.setFrontTxt4AllChannels("登录即同意");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the construction in onResume; the next resume creates a fresh controller
        // rather than reusing this one.
        loginThirdController.unregister();
    }

    @Override
    public void onResume() {
        super.onResume();
        loginThirdController = new LoginThirdController(getActivity(), mRootView);
        loginThirdController.dismissProgressLater();
    }
}
