/*
 * Relays an automatic sign-in that reuses the third-party account type from the last login.
 * onCreate registers with the EventBus and reads the last type, phone and avatar from the intent
 * extras. It then builds a LoginThirdController and immediately calls loginWithLastType. A
 * recognized type string starts a controller login with a callback. An unknown or null type, or a
 * cancelled login, finishes this page and opens ReLoginActivity, handing the three values over
 * through that activity's static fields.
 */
package com.velmefen.seeyou.ui.activity.user.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.velmefen.seeyou.ui.activity.user.login.controller.LoginController;
import com.velmefen.seeyou.ui.activity.user.login.controller.LoginThirdController;
import com.velmefen.seeyou.ui.event.AccountEvent;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.ui.statusbar.StatusBarController;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 使用上次的第三方方式自动登录的中转页面，取消或无法识别登录类型时跳转到ReLoginActivity
 */
public class AutoThridLoginActivity extends Activity {

    /**
     * Callers put these extra keys on the starting intent; onCreate reads each with
     * getStringExtra, so a missing extra leaves the matching field null.
     */
    public static final String KEY_LAST_LOGIN_TYPE = "last_login_type"; // 最后一次登录的类型
    public static final String KEY_LAST_LOGIN_PHONE = "last_login_phone"; // 最后一次登录的手机号码
    public static final String KEY_LAST_LOGIN_AVATAR = "last_login_avatar"; // 最后一次登录的头像


    private String lastLoginType; // 最后一次登录的类型
    private String lastLoginPhone; // 最后一次登录的手机号码
    private String lastLoginAvatar; // 最后一次登录的头像
    private boolean loginFlag;

    private LoginThirdController thirdLoginController;

    private void startReLoginActivity() {
        // ReLoginActivity receives the values through its static fields instead of intent extras,
        // so they must be set before startActivity; null values are passed along as null.
        ReLoginActivity.LAST_USER_TYPE = lastLoginType;
        ReLoginActivity.LAST_USER_PHONE = lastLoginPhone;
        ReLoginActivity.LAST_USER_IMG = lastLoginAvatar;
        startActivity(new Intent(this, ReLoginActivity.class));
    }

    /**
     * 根据具体的登录类型，进行相关的登录操作
     */
    private void loginWithLastType() {
        try {
            ShareType shareType = null;
            // Calling equals on the literal means a null lastLoginType matches nothing instead of
            // throwing, which leaves shareType null.
            if ("sina".equals(lastLoginType)) {
                shareType = ShareType.SINA;
            } else if ("qq".equals(lastLoginType)) {
                shareType = ShareType.QQ_ZONE;
            } else if ("wechat".equals(lastLoginType)) {
                shareType = ShareType.WX_FRIENDS;
            }

            if (shareType != null) {
                // The callback acts only on cancellation; completion does nothing here, and the
                // page stays until an AccountEvent of type 1 finishes it.
                thirdLoginController.loginWithCallback(shareType, new LoginController.ThirdLoginCallback() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onCancel() {
                        // Finishing before starting ReLoginActivity removes this relay page from
                        // the back stack.
                        finish();
                        startReLoginActivity();
                    }
                });
            } else {
                // A missing or unrecognized type skips the third-party step and goes straight to
                // the re-login page.
                finish();
                startReLoginActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountEvent(AccountEvent event) {
        if (event.type == 1) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result goes to the shared SocialService instance after the default
        // handling.
        SocialService.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is added, so it comes ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        // The isRegistered check avoids the exception EventBus throws when the same subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        StatusBarController.getInstance().applyStatusColor(this);

        lastLoginType = getIntent().getStringExtra(KEY_LAST_LOGIN_TYPE);
        lastLoginPhone = getIntent().getStringExtra(KEY_LAST_LOGIN_PHONE);
        lastLoginAvatar = getIntent().getStringExtra(KEY_LAST_LOGIN_AVATAR);

        // The controller must exist before loginWithLastType runs, and onResume and onDestroy both
        // dereference it.
        thirdLoginController = new LoginThirdController(this);
        loginWithLastType();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        thirdLoginController.unregister();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, including the first one right after onCreate has started the
        // login.
        thirdLoginController.dismissProgressLater();
    }

}
