/*
 * One-key re-login screen that shows the last user's phone from ReLoginActivity.LAST_USER_PHONE.
 * The protocol text type is chosen from the SIM carrier name. The login button starts
 * SsoController.oneKeyLogin and stays disabled until that attempt reports an error. A "more" link
 * opens the full LoginActivity.
 */
package com.velmefen.seeyou.ui.activity.user.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.sso.SsoController;
import com.velmefen.seeyou.account.utils.BiStatisticsUtils;
import com.oblatia.period.base.activity.PeriodBaseFragment;
import com.oblatia.period.base.widget.ProtocolPrivacyHighlightTextView;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;

/**
 * 重现登录的一键登录页面
 */
public class ReLoginOnekeyFragment extends PeriodBaseFragment implements View.OnClickListener {

    private TextView mTvMore;
    private Button mLoginBtn;
    private TextView mTvPhone;


    @Override
    protected int getLayout() {
        return R.layout.layout_relogin_onekey;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        titleBarCommon.setVisibility(View.GONE);
        mTvMore = (TextView) view.findViewById(R.id.more_btn);
        mTvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.enterActivity(getActivity());
            }
        });


        ProtocolPrivacyHighlightTextView protocolPrivacyHighlightTextView = view.findViewById(R.id.ppht_text_view);

        String simCarry = NetWorkStatusUtils.getCarrierName(getActivity());

        // Only exact carrier-name matches count; any other result, including an empty or null
        // name, falls through to the CMCC type.
        boolean isUnicom = TextUtils.equals("中国联通", simCarry);
        boolean isTelecom = TextUtils.equals("中国电信", simCarry);

        // "中国联通" gives UM, "中国电信" gives CHINANET, and anything else gives CMCC; the text is
        // centred.
        protocolPrivacyHighlightTextView.setFrontTxt4AllChannels("登录即同意",
                isUnicom ?ProtocolPrivacyHighlightTextView.LoginType.UM : isTelecom ?ProtocolPrivacyHighlightTextView.LoginType.CHINANET : ProtocolPrivacyHighlightTextView.LoginType.CMCC,
                Gravity.CENTER);

        mLoginBtn = (Button) view.findViewById(R.id.login_btn);
        mLoginBtn.setOnClickListener(this);

        mTvPhone = (TextView) view.findViewById(R.id.tv_phone);
        // The phone value is shown exactly as stored in the static field.
        mTvPhone.setText(ReLoginActivity.LAST_USER_PHONE);

        // The avatar parameters use the same mine-photo drawable for placeholder, error and
        // fallback, and set a circular image scaled to fit inside.
        ImageLoadParams ilp = new ImageLoadParams();
        ilp.placeholderResId = R.drawable.apk_mine_photo;
        ilp.errorResId = R.drawable.apk_mine_photo;
        ilp.fallbackResId = R.drawable.apk_mine_photo;
        // Width and height share one value: 56 converted by DeviceUtils.dpToPx.
        ilp.height = ilp.width = DeviceUtils.dpToPx(getActivity(), 56.0F);
        ilp.scaleType = ImageView.ScaleType.CENTER_INSIDE;
        ilp.isCircle = true;

        // 登录-用户激活-重新登录界面-手机一键登录
        BiStatisticsUtils.postBiEvent("1","cxdl_scdlfs_sjyjdl");
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.login_btn) {
            // 登录-用户激活-重新登录界面-手机一键登录-登录
            BiStatisticsUtils.postBiEvent("2","cxdl_scdlfs_sjyjdl");

            // Disabled for the whole attempt; only onError enables it again, so after a successful
            // login it stays disabled.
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
