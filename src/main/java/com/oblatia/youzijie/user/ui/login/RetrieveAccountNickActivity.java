/*
 * Lets a user find the login account tied to a nickname and then sign in with it. The search
 * button sends the typed nickname to the nickname controller, and the result arrives as an
 * UpdateForgetAccountEvent. That result goes to showAccountResult, which picks a panel by platform
 * code and starts the countdownHandler cooldown that keeps search locked. QQ, Weibo and WeChat
 * results show an icon that starts third-party authorization. Email and phone results show account
 * and password fields, which log in through the login controller, and the outcome arrives as a
 * LoginEvent. The countdown field is shared by the result handler and the Handler, and
 * progressDialog is shared by the login request and the LoginEvent handler.
 */
package com.oblatia.youzijie.user.ui.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.ToastUtils;
import com.oblatia.youzijie.common.app.AppEnv;
import com.oblatia.youzijie.common.data.AccountDO;
import com.oblatia.youzijie.common.data.ErrorDO;
import com.oblatia.youzijie.common.utils.StringToolUtils;
import com.oblatia.youzijie.user.R;
import com.oblatia.youzijie.user.app.PsUserJumpDispatcher;
import com.oblatia.youzijie.user.controller.EcoLoginController;
import com.oblatia.youzijie.user.controller.login.RetrieveAccountNickController;
import com.oblatia.youzijie.user.data.ForgetAccountDO;
import com.oblatia.youzijie.user.ui.BaseUserActivity;

import javax.inject.Inject;

public class RetrieveAccountNickActivity extends BaseUserActivity {

    private EditText nicknameInput;
    private Button searchButton;
    private TextView hintText;
    private LinearLayout thirdPlatformLayout;
    private LinearLayout phoneLayout;
    private ImageView thirdPlatformIcon;
    private EditText accountInput;
    private EditText passwordInput;
    private Button loginButton;
    private TextView overseaText;
    /**
     * Created on first use and reused for every later login attempt; it is dismissed when the
     * LoginEvent arrives.
     */
    private ProgressDialog progressDialog;
    /**
     * Seconds left in the search cooldown, ticked down by countdownHandler; a server-supplied time
     * can replace the value, and it is set back to 61 when it reaches zero.
     */
    private int countdown = 61;
    /**
     * What identifies the tick message, so a new cooldown can remove any pending tick before it
     * posts its own.
     */
    private int countdownMessageId = 1;

    // Ticks the search cooldown once per second and re-enables search when it ends
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // With the default 61, the first tick, posted with no delay, shows 60, so the label
            // counts 60 down to 1 over about a minute.
            countdown--;
            if (countdown == 0) {
                enableSearch();
                searchButton.setText(R.string.search);
                // Resets to the default so the next cooldown starts from 61 unless the server
                // sends its own time.
                countdown = 61;
            } else {
                searchButton.setText(countdown + getResources().getString(R.string.wait_sec) + "后可再查询");
                sendEmptyMessageDelayed(countdownMessageId, 1000);
            }
        }
    };

    @Inject
    RetrieveAccountNickController retrieveAccountNickController;
    @Inject
    EcoLoginController ecoLoginController;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_retrieve_account_nick;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBarCommon.setTitle("通过昵称找回账号");
    }

    @Override
    protected void initViews() {
        nicknameInput = (EditText) findViewById(R.id.et_nickname);
        searchButton = (Button) findViewById(R.id.btn_search);
        hintText = (TextView) findViewById(R.id.tv_hint);
        thirdPlatformLayout = (LinearLayout) findViewById(R.id.ll_3rd_platform);
        phoneLayout = (LinearLayout) findViewById(R.id.ll_phone);
        thirdPlatformIcon = (ImageView) findViewById(R.id.iv_3rd_platform);
        accountInput = (EditText) findViewById(R.id.et_account);
        passwordInput = (EditText) findViewById(R.id.et_pwd);
        loginButton = (Button) findViewById(R.id.btn_login);
        overseaText = (TextView) findViewById(R.id.tv_oversea);
    }

    @Override
    protected void initListeners() {
        // Search starts out inactive until the nickname watcher sees text.
        searchButton.setClickable(false);
        nicknameInput.addTextChangedListener(new TextWatcher() {
            CharSequence lastText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastText = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Switches the search button between clickable with a red background and unclickable
            // with a gray one, going by the text captured in beforeTextChanged.
            @Override
            public void afterTextChanged(Editable s) {
                String text = String.valueOf(lastText);
                if (text != null && text.length() > 0) {
                    searchButton.setClickable(true);
                    searchButton.setBackgroundResource(R.drawable.selector_btn_red);
                } else {
                    searchButton.setClickable(false);
                    searchButton.setBackgroundResource(R.drawable.selector_btn_gray);
                }
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });

        overseaText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the phone login screen as a separate route.
                PhoneLoginActivity.start(RetrieveAccountNickActivity.this);
            }
        });
    }

    @Override
    protected void initData() {
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The lookup result is shown when an UpdateForgetAccountEvent reaches
                // onEventMainThread below.
                retrieveAccountNickController.loadForgetAccount(nicknameInput.getText().toString());
                // Hides the soft keyboard so the result panels below the input are not covered.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(nicknameInput.getWindowToken(), 0);
            }
        });
    }

    /**
     * Builds the result view from the platform code: 0 means not found, 1, 2 and 5 are QQ, Weibo
     * and WeChat, 3 is email and 4 is phone; -1 hides the hint. A null account re-enables search
     * at once with no cooldown. Any non-null account, whatever its platform, locks search and
     * restarts the cooldown, so a code of -1 or one outside 0 to 5 only changes the hint
     * visibility.
     */
    private void showAccountResult(ForgetAccountDO account) {
        if (account != null) {
            int platform = account.getPlatform();
            if (platform != -1) {
                hintText.setVisibility(View.VISIBLE);
                switch (platform) {
                    case 0:
                        enableSearch();
                        hintText.setText("该昵称没有找到相关的登录账号");
                        thirdPlatformLayout.setVisibility(View.GONE);
                        phoneLayout.setVisibility(View.GONE);
                        break;
                    case 1:
                        thirdPlatformLayout.setVisibility(View.VISIBLE);
                        phoneLayout.setVisibility(View.GONE);
                        // Third-party accounts have no password form, so only the icon panel is
                        // shown, and tapping it starts that platform's authorization.
                        hintText.setText("该账号通过第三方QQ账号“" + account.username + "”登录");
                        thirdPlatformIcon.setImageResource(R.drawable.apk_land_qq);
                        bindThirdPartyLogin(1);
                        break;
                    case 2:
                        thirdPlatformLayout.setVisibility(View.VISIBLE);
                        phoneLayout.setVisibility(View.GONE);
                        hintText.setText("该账号通过第三方新浪微博“" + account.username + "”登录");
                        thirdPlatformIcon.setImageResource(R.drawable.apk_land_weibo);
                        bindThirdPartyLogin(2);
                        break;
                    case 3:
                        // Email and phone accounts share the account and password panel handled by
                        // attemptLogin.
                        hintText.setText("该账号通过邮箱“" + account.username + "”登录");
                        thirdPlatformLayout.setVisibility(View.GONE);
                        phoneLayout.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        thirdPlatformLayout.setVisibility(View.GONE);
                        phoneLayout.setVisibility(View.VISIBLE);
                        hintText.setText("该账号通过手机号码“" + account.username + "”登录");
                        break;
                    case 5:
                        thirdPlatformLayout.setVisibility(View.VISIBLE);
                        phoneLayout.setVisibility(View.GONE);
                        hintText.setText("该账号通过第三方微信账号“" + account.username + "”登录");
                        thirdPlatformIcon.setImageResource(R.drawable.apk_land_wechat);
                        bindThirdPartyLogin(5);
                        break;
                }
            } else {
                hintText.setVisibility(View.GONE);
            }
            disableSearch();
            // A positive server time replaces the cooldown length; for example, time 30 makes the
            // first tick show 29. Zero or a negative value keeps the current countdown.
            if (account.time > 0) {
                countdown = account.time;
            }
            // Removing any pending tick first keeps two tick chains from running at once, which
            // would make the countdown drop two seconds per second.
            countdownHandler.removeMessages(countdownMessageId);
            countdownHandler.sendEmptyMessage(countdownMessageId);

        } else {
            enableSearch();
            hintText.setText("该昵称没有找到相关的登录账号");
            thirdPlatformLayout.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the nickname field editable and focused again and turns the search button red and
     * clickable.
     */
    private void enableSearch() {
        nicknameInput.setFocusable(true);
        nicknameInput.setFocusableInTouchMode(true);
        nicknameInput.requestFocus();
        searchButton.setClickable(true);
        searchButton.setBackgroundResource(R.drawable.selector_btn_red);
    }

    private void disableSearch() {
        nicknameInput.setFocusable(false);
        nicknameInput.setFocusableInTouchMode(false);
        searchButton.setClickable(false);
        searchButton.setBackgroundResource(R.drawable.selector_btn_gray);
    }

    /**
     * Replaces the icon's click listener each time a result arrives, so the icon always starts
     * authorization for the latest platform; codes other than 1, 2 and 5 make the tap do nothing.
     */
    private void bindThirdPartyLogin(final int platform) {
        thirdPlatformIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (platform == 1) {
                    ecoLoginController.authorizeThirdParty(ShareType.QQ_ZONE, RetrieveAccountNickActivity.this);
                } else if (platform == 2) {
                    ecoLoginController.authorizeThirdParty(ShareType.SINA, RetrieveAccountNickActivity.this);
                }else if(platform == 5){
                    ecoLoginController.authorizeThirdParty(ShareType.WX_FRIENDS, RetrieveAccountNickActivity.this);
                }
            }
        });

    }

    /**
     * A missing event or account is turned into a platform-0 result, so the user sees the
     * not-found message and the cooldown still starts. The network check comes after the UI
     * update, so an offline failure shows both the not-found text and a network toast.
     */
    public void onEventMainThread(RetrieveAccountNickController.UpdateForgetAccountEvent event) {
        if (event != null && event.account != null) {
            showAccountResult(event.account);
        } else {
            ForgetAccountDO account = new ForgetAccountDO();
            account.setPlatform(0);
            showAccountResult(account);
        }
        if (!NetWorkStatusUtil.isNetworkAvailable(AppEnv.context)) {
            ToastUtils.showResource(AppEnv.context, R.string.network_broken);
        }
    }

    /**
     * The loading dialog is shown only when the controller accepts the request by returning true;
     * otherwise no dialog is left waiting for a LoginEvent.
     */
    private void attemptLogin() {
        String account = accountInput.getText().toString();
        String password = passwordInput.getText().toString();
        if (ecoLoginController.loginWithAccount(account, password, DeviceUtils.getDeviceId(this))) {
            showLoadingDialog();
        }
    }

    private void showLoadingDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(getResources().getString(R.string.logging));
        progressDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes any phone progress dialog still shown for this activity each time it returns to
        // the foreground.
        PhoneProgressDialog.dismiss(this);
    }

    @Override
    protected void onDestroy() {
        // Drops pending cooldown ticks so the handler does not update the views after the activity
        // is destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to SocialService so a third-party authorization started from this
        // screen can finish.
        SocialService.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /************************************************
     * 登录收到eventbus
     *****************************************************/
    public void onEventMainThread(LoginEvent<AccountDO> event) {
        // The dialog may be null if this event arrives without this screen having started a login.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (event.success) {
            AccountDO account = event.data;
            // On success the account is saved and the mine header refreshed before jumping to
            // "/mine", and then this screen closes.
            ecoLoginController.saveLoginAccount(account);
            ecoLoginController.updateMineFragmentHeader();
            PsUserJumpDispatcher.getInstance().jump(RetrieveAccountNickActivity.this, "/mine");
            ToastUtils.showResource(AppEnv.context, R.string.toast_login_success);
            RetrieveAccountNickActivity.this.finish();
        } else {
            // The error payload is parsed as JSON, and its message is shown only when it is
            // non-empty; otherwise the generic login-error toast is used.
            ErrorDO error = JSON.parseObject(event.error, ErrorDO.class);
            if (error != null && !StringToolUtils.isEmpty(error.message)) {
                ToastUtils.showText(AppEnv.context, error.message);
            } else {
                ToastUtils.showResource(AppEnv.context, R.string.toast_login_error);
            }
        }
    }
}
