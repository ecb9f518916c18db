/*
 * Android login screen: it takes a username and password, sends them with the device IMEI to the
 * injected controller, and handles the result that comes back as a LoginEvent in
 * onEventMainThread. Static launchers start it from the application context with one extra;
 * onCreate reads back2main, initListeners reads the origin flags, initViews binds the views and
 * initData attaches the listeners that use them. Icons start third-party sign-in through the
 * controller, and activity results go to SocialService. On success it stores the account,
 * refreshes the profile header, may jump to "/mine", then finishes.
 */
package com.oblatia.youzijie.user.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.framework.uriprotocol.UIInterpreterParam;
import com.oblatia.framework.uriprotocol.UIParam;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.ToastUtils;
import com.oblatia.youzijie.common.app.AppEnv;
import com.oblatia.youzijie.common.data.AccountDO;
import com.oblatia.youzijie.common.data.ErrorDO;
import com.oblatia.youzijie.common.utils.StringToolUtils;
import com.oblatia.youzijie.user.R;
import com.oblatia.youzijie.user.app.PsUserJumpDispatcher;
import com.oblatia.youzijie.user.controller.EcoLoginController;
import com.oblatia.youzijie.user.ui.BaseUserActivity;

import javax.inject.Inject;

public class LoginActivity extends BaseUserActivity {

    /**
     * Every login path runs through this controller, which also holds the current account read by
     * getAccountId.
     */
    @Inject
    EcoLoginController ecoLoginController;
    /**
     * Set in initListeners, and null before that; the register click and the post-login jump read
     * it.
     */
    private Context context;
    private LinearLayout linearContainer;
    private EditText usernameEdit;
    private EditText passwordEdit;
    private Button loginButton;
    private TextView forgetPwdText;
    private TextView overseaText;
    private ImageView wechatIcon;
    private ImageView qqIcon;
    private ImageView sinaIcon;
    private boolean fromMyProfile;//是否从MyProfileActivity进来
    private boolean fromMineFragment;//是否从MineFragment进来
    private boolean jumpToMyTopicFragment;
    private boolean fromQuickSet;
    private boolean back2main;//登录完之后back到主页面
    private boolean wechatLoggedIn;//微信登录

    /**
     * The extras then hold only share_type, so unless UIInterpreterParam treats the bundle as an
     * interpreter bundle, initBack2Main falls back to back2main = true.
     */
    public static void startLogin() {
        // 以 null 分享类型启动, 不带 back2main
        launchWithShare(null);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
     * context rather than from another activity.
     */
    public static void launchBack2Main(boolean back2main) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("back2main", back2main);
        intent.setClass(AppEnv.appContext, LoginActivity.class);
        AppEnv.appContext.startActivity(intent);
    }

    public static void launchWithShare(ShareType type) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("share_type", type);
        intent.setClass(AppEnv.appContext, LoginActivity.class);
        AppEnv.appContext.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBack2Main();
        // The Done-key listener is attached 500 ms after this is posted, so until then pressing
        // Done on the password field does not start a login.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            doLogin();
                        }
                        // Returning false lets the IME keep its default handling after doLogin
                        // runs.
                        return false;
                    }
                });
            }
        }, 500);
        Intent intent = getIntent();
        // The toast appears only when the extra named "ucoin_charge_login" holds that same string
        // as its value.
        if (intent != null && "ucoin_charge_login".equals(EcoStringUtils.getBundleString("ucoin_charge_login", intent.getExtras()))) {
            ToastUtils.showToast(this, "登录后才能操作哦～");
        }

    }

    /**
     * With no intent or no extras, back2main keeps its field default of false.
     */
    private void initBack2Main() {
        if (getIntent() == null || getIntent().getExtras() == null) {
            return;
        }
        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (UIInterpreterParam.isInterpreterBundle(b)) {
                // Boolean.valueOf yields true only for "true" in any letter case, so a missing or
                // other value gives false.
                back2main = Boolean.valueOf(UIInterpreterParam.getParam(UIParam.BACK2MAIN, b));
            } else {
                // In a plain bundle a missing key counts as true, unlike the no-extras case above.
                back2main = getIntent().getExtras().getBoolean("back2main", true);
            }

        }
    }

    @SuppressWarnings("deprecation")
    private void adjustContainerHeight() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearContainer.getLayoutParams();
        int screenWidth = DeviceUtils.getScreenWidth(AppEnv.appContext);
        params.height = screenWidth + screenWidth / 3;
        linearContainer.requestLayout();
    }

    @Override
    protected void initViews() {
        // The register action opens RegisterActivity through the context field, which
        // initListeners fills before any click can happen.
        titleBarCommon.setBackgroundResource(R.color.switchbutton_onColor);
        titleBarCommon.setTitle(R.string.login)
                .setRightText(R.string.register).getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RegisterActivity.class);
                startActivity(intent);
            }
        });
        linearContainer = (LinearLayout) findViewById(R.id.linearContainer);
        usernameEdit = (EditText) findViewById(R.id.et_username);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        loginButton = (Button) findViewById(R.id.btn_login);
        forgetPwdText = (TextView) findViewById(R.id.tv_forget_pwd);
        overseaText = (TextView) findViewById(R.id.tv_oversea);
        wechatIcon = (ImageView) findViewById(R.id.login_iv_wechat);
        qqIcon = (ImageView) findViewById(R.id.login_iv_qq);
        sinaIcon = (ImageView) findViewById(R.id.login_iv_sina);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initListeners() {
        context = this;
        readIntentFlags();
    }

    private void readIntentFlags() {
        // Each flag is false when its extra is absent.
        fromQuickSet = getIntent().getBooleanExtra("FROM_QUICK_SET", false);
        fromMyProfile = getIntent().getBooleanExtra("FROM_MY_PROFILE", false);
        jumpToMyTopicFragment = getIntent().getBooleanExtra("JUMP_TO_MY_TOPIC_FRAGMENT", false);
        fromMineFragment = getIntent().getBooleanExtra("is_from_mine_fragment", false);
    }

    @Override
    protected void initData() {
        // Button clicks and the delayed Done-key listener both go through doLogin.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLogin();
            }
        });
        overseaText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneLoginActivity.start(LoginActivity.this);
            }
        });
        forgetPwdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RetrievePwdActivity.class);
                startActivity(intent);
            }
        });
        qqIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Authorization starts only if QQ is installed; otherwise a toast shows on the
                // application context.
                if (!SocialService.getInstance().isQQInstalled(LoginActivity.this)) {
                    ToastUtils.showToast(AppEnv.appContext, "未安装QQ");
                    return;
                }
                ecoLoginController.authorizeThirdParty(ShareType.QQ_ZONE, LoginActivity.this);
            }
        });
        sinaIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike QQ and WeChat, Sina has no install check before authorization.
                ecoLoginController.authorizeThirdParty(ShareType.SINA, LoginActivity.this);
            }
        });
        wechatIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset before each attempt; only a WechatLoginEvent sets it back to true.
                wechatLoggedIn = false;
                // The activity is registered with SocialService before the install check, so it is
                // set even when WeChat is missing.
                SocialService.getInstance().setActivity(LoginActivity.this);
                if (!SocialService.getInstance().isWechatInstalled((Context) LoginActivity.this)) {
                    ToastUtils.showToast(AppEnv.appContext, "未安装微信");
                    return;
                }
                ecoLoginController.authorizeThirdParty(ShareType.WX_FRIENDS, LoginActivity.this);
            }
        });
        // The resize runs on both click and focus gain, so tapping a field that already has focus
        // still reapplies the height.
        usernameEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustContainerHeight();
            }
        });
        passwordEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustContainerHeight();
            }
        });
        usernameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    adjustContainerHeight();
                }
            }
        });
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    adjustContainerHeight();
                }
            }
        });
    }

    /**
     * The progress dialog appears only when loginWithAccount returns true; on false the screen
     * stays as it was.
     */
    private void doLogin() {
        String username = usernameEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        String imei = DeviceUtils.getImei(this);
        if (ecoLoginController.loginWithAccount(username, password, imei)) {
            showProgressDialog();
        }
    }

    private void showProgressDialog() {
        PhoneProgressDialog.show(this, getResources().getString(R.string.logging), null);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(LoginEvent<AccountDO> event) {
        // The dialog is dismissed first, so it closes on both success and failure.
        PhoneProgressDialog.dismiss(this);
        if (event.isSuccess) {
            AccountDO account = event.data;
            if (fromMyProfile) {
                // The id is read before setAccount replaces the account, so "last_user_id" keeps
                // the id that was current before this login.
                FileStoreProxy.setValue("last_user_id", ecoLoginController.getAccountId());
            }
            ecoLoginController.setAccount(account);
            ecoLoginController.updateMineFragmentHeader();
            if (back2main) {
                // Navigates to "/mine" with the context stored in initListeners, then falls
                // through to the toast and finish.
                PsUserJumpDispatcher.getInstance().jump(this.context, "/mine");
            }
            ToastUtils.showToastRes(AppEnv.appContext, R.string.toast_login_success);
            finish();
        } else {
            // Failure details arrive as JSON; a parse that gives null or an empty message falls
            // back to the generic login-error string.
            ErrorDO errorDO = JSON.parseObject(event.errorJson, ErrorDO.class);
            if (errorDO == null || StringToolUtils.isEmpty(errorDO.message)) {
                ToastUtils.showToastRes(AppEnv.appContext, R.string.toast_login_error);
            } else {
                ToastUtils.showToast(AppEnv.appContext, errorDO.message);
            }
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(EcoLoginController.WechatLoginEvent event) {
        // Only sets the flag that the WeChat icon clears before each attempt.
        wechatLoggedIn = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to SocialService so it gets the results of screens opened during
        // third-party authorization.
        SocialService.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
