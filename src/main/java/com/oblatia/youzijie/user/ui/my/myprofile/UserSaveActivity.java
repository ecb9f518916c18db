/*
 * Shows the account's security page: which platform the user signed in with, whether the
 * change-password row applies, and which of QQ, Sina, phone and WeChat are bound. initData fetches
 * the account once from UserSaveController and draws the login line and the binding icons; it
 * writes to views found in initViews, so that must run first. The bind row opens BindingActivity,
 * and an UpdateBindingStatusEvent repaints only the icons from the same held account object. The
 * password row opens ModifyPwdActivity when checkLogin passes and starts login otherwise.
 */
package com.oblatia.youzijie.user.ui.my.myprofile;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.youzijie.common.data.AccountDO;
import com.oblatia.youzijie.common.utils.StringToolUtils;
import com.oblatia.ecobase.utils.TongJi;
import com.oblatia.youzijie.user.R;
import com.oblatia.youzijie.user.controller.my.BindController;
import com.oblatia.youzijie.user.controller.my.UserSaveController;
import com.oblatia.youzijie.user.ui.BaseUserActivity;
import com.oblatia.youzijie.user.ui.login.LoginActivity;

import javax.inject.Inject;

/**
 * 用户安全
 */
public class UserSaveActivity extends BaseUserActivity {

    /**
     * Fetched once in initData and never re-fetched, so later redraws show whatever this object's
     * fields hold at that time.
     */
    private AccountDO account;

    private TextView accountText;
    private RelativeLayout bindLayout;
    private RelativeLayout passwordLayout;
    private LinearLayout accountLayout;
    private ImageView qqIcon;
    private ImageView sinaIcon;
    private ImageView telephoneIcon;
    private ImageView wechatIcon;

    @Inject
    UserSaveController userSaveController;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_safe;
    }

    @Override
    protected void initTitleBar(){
        super.initTitleBar();
        titleBarCommon.setTitle(R.string.user_safe);
    }

    @Override
    protected void initViews() {
        bindLayout = findViewById(R.id.rl_bind);
        accountLayout = findViewById(R.id.ll_account);
        passwordLayout = findViewById(R.id.rl_password);
        accountText = findViewById(R.id.tv_account);
        qqIcon = findViewById(R.id.iv_QQ);
        sinaIcon = findViewById(R.id.iv_sina);
        telephoneIcon = findViewById(R.id.iv_telephone);
        wechatIcon = findViewById(R.id.iv_wechat);
    }

    @Override
    protected void initData() {
        account = userSaveController.getAccount();
        showAccountInfo();
    }

    @Override
    protected void initListeners() {
        // 绑定账号
        bindLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TongJi.onEvent("zhaq-zhbd");

                Intent intent = new Intent(UserSaveActivity.this, BindingActivity.class);
                startActivity(intent);
            }
        });

        accountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        passwordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TongJi.onEvent("zhaq-mm");

                // Checked on each tap rather than at startup, so if the login check fails while
                // the screen is open, the tap starts login instead.
                if (userSaveController.checkLogin()) {
                    Intent intent = new Intent(UserSaveActivity.this, ModifyPwdActivity.class);
                    startActivity(intent);
                } else {
                    LoginActivity.startLogin();
                }
            }
        });
    }

    /**
     * 展示账户信息
     */
    private void showAccountInfo() {
        // Matched exactly and case-sensitively against five platform names; any other value leaves
        // accountText unchanged, but the icons are still updated below.
        String loginType = account.getLoginPlatform();

        if (loginType.equals("phone")) {
            // Only phone and email logins make the password row visible; this method never hides
            // it for the other platforms.
            passwordLayout.setVisibility(View.VISIBLE);

            if (!StringToolUtils.isEmpty(account.getBindingPhone())) {
                String phone = account.getBindingPhone();
                accountText.setText(phone);
            } else {
                // A phone login with no bound number shows the third-party label instead of a
                // number.
                accountText.setText(R.string.login_via_3rd);
            }
        } else if (loginType.equals("qq")) {
            accountText.setText(R.string.login_via_tencent);
        } else if (loginType.equals("sina")) {
            accountText.setText(R.string.login_via_sina_weibo);
        } else if (loginType.equals("wechat")) {
            accountText.setText(R.string.login_via_wechat);
        } else if (loginType.equals("email")) {
            passwordLayout.setVisibility(View.VISIBLE);
            // Shows the contact email, or the literal fallback text when the email is empty.
            accountText.setText(StringToolUtils.isEmpty(account.getContactEmail()) ? "邮箱登录" : account.getContactEmail());
        }

        updateBindIcons();
    }

    /**
     * 更新绑定状态
     */
    private void updateBindIcons() {
        // Each icon uses its _up drawable when its token (or, for phone, the bound number) is
        // non-empty, and the plain drawable otherwise; every branch sets a resource, so a previous
        // state is always overwritten.
        if (!StringToolUtils.isEmpty(account.getBindingQqToken())) {
            qqIcon.setBackgroundResource(R.drawable.apk_data_qq_up);
        } else {
            qqIcon.setBackgroundResource(R.drawable.apk_data_qq);
        }

        if (!StringToolUtils.isEmpty(account.getBindingSinaToken())) {
            sinaIcon.setBackgroundResource(R.drawable.apk_data_sina_up);
        } else {
            sinaIcon.setBackgroundResource(R.drawable.apk_data_sina);
        }

        if (!StringToolUtils.isEmpty(account.getBindingPhone())) {
            telephoneIcon.setBackgroundResource(R.drawable.apk_data_telephone_up);
        } else {
            telephoneIcon.setBackgroundResource(R.drawable.apk_data_telephone);
        }

        if (!StringToolUtils.isEmpty(account.getBindingWechatToken())) {
            wechatIcon.setBackgroundResource(R.drawable.apk_data_wechat_up);
        } else {
            wechatIcon.setBackgroundResource(R.drawable.apk_data_wechat);
        }
    }

    /**
     * Repaints the icons only: the login line and password row are not recomputed and the account
     * is not fetched again, so icons change only if this account object itself was updated.
     */
    public void onEventMainThread(BindController.UpdateBindingStatusEvent event) {
        updateBindIcons();
    }
}
