/*
 * Screen that asks the user to log in again through WeChat, or to open the regular login screen
 * instead. A tap on the relogin view checks the network and whether WeChat is installed, then
 * starts third-party authorization through the injected EcoLoginController. The outcome comes back
 * later as a LoginEvent passed to onEventMainThread. On success that handler stores the account,
 * refreshes the header, sets the force-relogin flags if they are not yet set, and closes the
 * screen; on failure it shows the server's message or a generic error. When launched with the
 * force-relogin extra, the back button is hidden and back presses are ignored.
 */
package com.oblatia.youzijie.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.SocialService;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.ToastUtils;
import com.oblatia.youzijie.R;
import com.oblatia.youzijie.app.PSApplication;
import com.oblatia.youzijie.common.data.AccountDO;
import com.oblatia.youzijie.common.data.ErrorDO;
import com.oblatia.youzijie.common.ui.PomeloStreetActivity;
import com.oblatia.youzijie.common.utils.StringToolUtils;
import com.oblatia.youzijie.user.controller.EcoLoginController;
import com.oblatia.youzijie.user.ui.login.LoginActivity;

import javax.inject.Inject;

public class ForceWechatReloginActivity extends PomeloStreetActivity {
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Filled by the inject adapter; relogin and the login event handler both use it without a null
     * check.
     */
    @Inject
    EcoLoginController mEcoLoginController;
    /**
     * Created lazily on the first relogin tap and reused on later taps.
     */
    private SocialService socialService;

    /**
     * Read once from the launching intent in onCreate; false when the extra is absent.
     */
    private boolean fromForceRelogin;

    /** 是否不让返回 */
    private boolean backBlocked;

    @Bind(R.id.tv_force_wechat_relogin)
    TextView mTvForceWechatRelogin;

    @OnClick(R.id.tv_force_wechat_relogin)
    public void relogin() {
        // A supporting patch replaces the whole relogin flow, including the checks below.
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4759)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 4759);
            return;
        }
        // The network check comes first, so nothing about WeChat is queried while offline, and the
        // user only sees the network toast.
        if (!NetWorkStatusUtil.isNetworkAvailable(PSApplication.getContext())) {
            ToastUtils.showToastRes(PSApplication.getContext(), R.string.network_broken);
            return;
        }
        if (socialService == null) {
            socialService = SocialService.getInstance();
        }
        //每次调用前设置下上下文环境
        socialService.setActivity(this);
        if (!socialService.isWechatInstalled(this)) { // 是否安装微信
            ToastUtils.showToast(PSApplication.getContext(), "未安装微信");
            return;
        }
        // This only starts authorization; success or failure arrives afterwards through
        // onEventMainThread.
        mEcoLoginController.authorizeThirdParty(ShareType.WX_FRIENDS, this);
    }

    /**
     * Opens LoginActivity without finishing this screen, so this screen stays beneath the login
     * screen.
     */
    @OnClick(R.id.tv_switch_account)
    public void switchAccount() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4760)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 4760);
            return;
        }
        // 切换帐号
        startActivity(new Intent(ForceWechatReloginActivity.this, LoginActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, 4761)) {
            PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this, patchRedirect, false, 4761);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_force_wechat_relogin);
        titleBarCommon.setCustomTitleBar(-1);

        // Must be read before applyForceReloginMode, which decides only from this flag.
        fromForceRelogin = getIntent().getBooleanExtra("from_force_wechat_relogin_flag", false);
        applyForceReloginMode();
    }

    private void applyForceReloginMode() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4762)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 4762);
            return;
        }
        // In the normal mode the back button stays visible and back presses behave normally.
        if (!fromForceRelogin) {
            return;
        }

        // Hides the on-screen back button; backBlocked then disables the hardware back key in
        // onBackPressed.
        titleBarCommon.hideBackButton();
        backBlocked = true;
    }

    @Override
    public void onBackPressed() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4763)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 4763);
            return;
        }
        // In force mode the press is swallowed entirely; otherwise the parent class handles it.
        if (backBlocked) {
            return;
        }
        super.onBackPressed();
    }


    public void onEventMainThread(LoginEvent<AccountDO> loginEvent) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{loginEvent}, this, patchRedirect, false, 4764)) {
            PatchProxy.accessDispatchVoid(new Object[]{loginEvent}, this, patchRedirect, false, 4764);
            return;
        }
        // success selects between storing the account and reporting the error; errorJson is only
        // read on failure.
        if (loginEvent.success) {
            // 强制重新登录标示
            if (!FileStoreProxy.getBoolean("force_wechat_relogin", false)) {
                // Both flags are written only while the relogin flag is still false, so a later
                // successful login leaves them as they are.
                FileStoreProxy.setBoolean("force_wechat_relogin", true);
                FileStoreProxy.setBoolean("force_wechat_relogin_success", true);
            }
            // 成功
            AccountDO result = loginEvent.data;
            mEcoLoginController.setAccount(result);
            mEcoLoginController.updateMineFragmentHeader();
            ToastUtils.showToastRes(PSApplication.getContext(), R.string.toast_login_success);

            // Only success closes the screen; on failure it stays open for another attempt.
            finish();
        } else {
            // 失败
            ErrorDO error = JSON.parseObject(loginEvent.errorJson, ErrorDO.class);
            // A null parse result or an empty message falls back to the generic login-error
            // string.
            if (error != null && !StringToolUtils.isEmpty(error.message)) {
                ToastUtils.showToast(PSApplication.getContext(), error.message);
            } else {
                ToastUtils.showToastRes(PSApplication.getContext(), R.string.toast_login_error);
            }
        }
    }

}
