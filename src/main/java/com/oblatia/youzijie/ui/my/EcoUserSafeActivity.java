/*
 * Runs the account-security screen. It shows which login methods are bound (QQ, WeChat, Sina,
 * phone, email) and which one the user signed in with, and it starts binding, unbinding, password,
 * phone-change and account-cancellation flows. onCreate looks up the views in initUI, then fills
 * them in initLogic from UserDao tokens and the phone binding, then may warn about an expired Sina
 * authorization. Clicks go through onClick to one handler per row. Binding goes through authorize
 * and LoginThirdController, and unbinding goes through confirmUnbind and unbindAccount. EventBus
 * and ExtendOperationController callbacks rerun the fill steps when binding data changes
 * elsewhere.
 */
package com.oblatia.youzijie.ui.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.account.http.API;
import com.velmefen.seeyou.account.http.manager.AccountHttpManager;
import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.velmefen.seeyou.account.util_seeyou.AccountHelper;
import com.velmefen.seeyou.account.util_seeyou.UserDao;
import com.velmefen.seeyou.account.utils.ConfigInterceptUtils;
import com.velmefen.seeyou.ui.activity.my.binding.BindUiConfig;
import com.velmefen.seeyou.ui.activity.my.binding.BindingController;
import com.velmefen.seeyou.ui.activity.my.binding.BindingByMsgActivity;
import com.velmefen.seeyou.ui.activity.my.controller.UserBindPhoneControl;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.velmefen.seeyou.ui.activity.user.login.LoginActivity;
import com.velmefen.seeyou.ui.activity.user.login.controller.LoginThirdController;
import com.velmefen.seeyou.ui.activity.user.login.model.Token;
import com.velmefen.seeyou.ui.activity.user.password.PswdController;
import com.velmefen.seeyou.ui.activity.user.safe.AccountSafeActivity;
import com.velmefen.seeyou.ui.event.AccountEvent;
import com.velmefen.seeyou.ui.event.PhoneBindEvent;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.app.common.util.ExtendOperationListener;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.framework.common.App;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.common.Callback;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewParams;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BottomMenuDialog;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BottomMenuModel;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.youzijie.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 账号安全界面
 *
 */
public class EcoUserSafeActivity extends PeriodBaseActivity implements View.OnClickListener, ExtendOperationListener {

    /**
     * Row indices shared by highlightTab, tabViews and bindValueViews, so both lists must be built
     * in this exact order: QQ 0, WeChat 1, Sina 2, phone 3, email 4. These are not the UserDao
     * token indices, which are 1 for Sina, 2 for WeChat and 4 for QQ.
     */
    private static final int QQ_TYPE = 0;
    private static final int WECHAT_TYPE = 1;
    private static final int SINA_TYPE = 2;
    private static final int PHONE_TYPE = 3;
    private static final int EMAIL_TYPE = 4;
    /**
     * Fallback targets for the cancel-account row, used only when loadRedirectUrl found nothing.
     * The onClick handler picks this one when ConfigManager reports a product build, and the next
     * one otherwise.
     */
    private static final String FEEDBACK_URL_DEFAULT = "oblatia:///feedback?params=eyJTRUxFQ1RfVFlQRSI6IDY3MCwgImRlZmF1bHRTZXRJZCI6IDY2OSwgIk5FRURfSElERV9ESUFMT0ciOiB0cnVlLCAiZmVlZGJhY2tfbmFtZSI6ICLms6jplIDotKblj7ciLCAiaGlkZGVuSGVscEJ1dHRvbiI6IDF9Cg==";
    private static final String FEEDBACK_URL_ALT = "oblatia:///feedback?params=eyJTRUxFQ1RfVFlQRSI6IDg2NywgImRlZmF1bHRTZXRJZCI6IDg2NiwgIk5FRURfSElERV9ESUFMT0ciOiB0cnVlLCAiZmVlZGJhY2tfbmFtZSI6ICLms6jplIDotKblj7ciLCAiaGlkZGVuSGVscEJ1dHRvbiI6IDF9Cg==";

    /**
     * Hidden in fillBindUi when logged out and App.isMainApp() is false; otherwise left as laid
     * out.
     */
    private View profileLoginView;
    private RelativeLayout passwordLayout;
    private RelativeLayout qqLayout;
    private RelativeLayout wechatLayout;
    private RelativeLayout sinaLayout;
    private RelativeLayout phoneLayout;
    private RelativeLayout emailLayout;
    private RelativeLayout logoutAccountLayout;


    /**
     * Row that opens AccountSafeActivity. It is separate from the R.id.rl_account_safe view, which
     * only sends logged-out users to login.
     */
    private RelativeLayout accountSafeLayout;

    private TextView passwordText;
    private TextView qqText;
    private TextView wechatText;
    private TextView sinaText;
    private TextView phoneText;
    private TextView emailText;
    /**
     * Set from the "isExpire" extra in onCreate and cleared after any successful unbind. It still
     * chooses between the re-authorize and the unbind paths in onSinaBindClick and
     * showSinaExpiredDialog.
     */
    @Deprecated
    private boolean isExpired; //微博过期属性，废弃

    private AccountHelper accountHelper;
    /**
     * Both activity fields are set to this in onCreate and are used interchangeably as the Context
     * for helpers, dialogs and analytics.
     */
    private Activity ownerActivity;
    private Activity hostActivity;
    /**
     * Created in onCreate with login type 4 and unregistered in onDestroy; every authorize call
     * goes through it.
     */
    private LoginThirdController thirdLoginController;
    /**
     * Cancel-account target parsed by loadRedirectUrl. If it is still empty when the row is
     * clicked, onClick fills it with a built-in URL, and later clicks reuse that value.
     */
    private String redirectUrl;

    UserDao userDao;

    /**
     * Both lists are filled in QQ, WeChat, Sina, phone, email order to match the *_TYPE constants,
     * so a list position equals a row index.
     */
    private List<TextView> tabViews; //登录方式标记
    private List<TextView> bindValueViews; //绑定值数组

    /**
     * Builds, but does not start, the same Intent that enterActivity starts.
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity Context such as the application launch it, and
     * "isExpire" is read back in onCreate, defaulting to false.
     */
    public static Intent enterIntent(Context context, boolean isExpire, Class<EcoUserSafeActivity> aClass) {
        Intent intent = new Intent();
        intent.setClass(context, aClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isExpire", isExpire);
        return intent;
    }

    /**
     * Same Intent as enterIntent, started at once on the given context.
     */
    public static void enterActivity(Context context, boolean isExpire, Class<EcoUserSafeActivity> aClass) {
        Intent intent = new Intent();
        intent.setClass(context, aClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isExpire", isExpire);
        context.startActivity(intent);
    }

    /**
     * Makes the parent view's background transparent so the window background is not drawn twice;
     * it does nothing when getParentView() returns null.
     */
    public void cancelOverdraw() {
        if (getParentView() != null) {
            getParentView().setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters. Helpers and the DAO must exist before initUI and initLogic read them,
        // and initLogic must write sinaText before showSinaExpiredDialog appends its expiry suffix
        // to that text.
        super.onCreate(savedInstanceState);
        hostActivity = this;
        ownerActivity = this;
        accountHelper = AccountHelper.getInstance(ownerActivity);
        isExpired = getIntent().getBooleanExtra("isExpire", false);
        userDao = UserDao.getSharedInstance(this);
        initUI();
        initLogic();
        // 当前微博认证过期，需要微博授权
        showSinaExpiredDialog();
        // Type 4 is passed straight to LoginThirdController. The controller is built after
        // initLogic, so nothing in initLogic may call authorize.
        thirdLoginController = new LoginThirdController(this);
        thirdLoginController.setLoginType(4);
        // Lets other screens trigger excuteExtendOperation; this registration is undone in
        // onDestroy.
        ExtendOperationController.getInstance().addListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { // 分享授权返回
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to SocialService so a third-party authorization started by
        // authorize can finish.
        SocialService.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_user_safe_eco;
    }

    /**
     * Only finds views and wires clicks; the bound values are filled later by initLogic. It must
     * run before initLogic, because fillBindUi and refreshBindingState write into these views.
     */
    private void initUI() {
        titleBarCommon.setTitle(R.string.user_safe);
        profileLoginView = findViewById(R.id.ll_profile_login);
        passwordLayout = (RelativeLayout) findViewById(R.id.edit_rl_password);
        logoutAccountLayout = (RelativeLayout) findViewById(R.id.edit_rl_logout_account);

        // The cancel-account row is decided once at creation; a later login or logout on another
        // screen does not change it.
        logoutAccountLayout.setVisibility(isLoggedIn() ? View.VISIBLE : View.GONE);

        passwordText = (TextView) findViewById(R.id.edit_et_password);
        qqLayout = (RelativeLayout) findViewById(R.id.edit_rl_qq);
        wechatLayout = (RelativeLayout) findViewById(R.id.edit_rl_wechat);
        sinaLayout = (RelativeLayout) findViewById(R.id.edit_rl_sina);
        phoneLayout = (RelativeLayout) findViewById(R.id.edit_rl_phone);
        emailLayout = (RelativeLayout) findViewById(R.id.edit_rl_email);

        accountSafeLayout = (RelativeLayout) findViewById(R.id.edit_rl_account_safe);

        phoneText = (TextView) findViewById(R.id.edit_et_phone);
        sinaText = (TextView) findViewById(R.id.edit_et_sina);
        qqText = (TextView) findViewById(R.id.edit_et_qq);
        wechatText = (TextView) findViewById(R.id.edit_et_wechat);
        emailText = (TextView) findViewById(R.id.edit_et_email);
        // Both lists are built here, after the text views are found, so they hold the real views
        // rather than nulls.
        initTabViews();
        initBindValueViews();

        setListener();
    }

    /**
     * 填充绑定UI显示
     */
    public void fillBindUi() {
        // Marks the signed-in login method. For example, a login type of "wechat" gives index 1,
        // so only the WeChat tag shows and wechatText turns red_b while the others turn black_b.
        // Any exception, such as a null login type, is only printed and leaves the views
        // unchanged.
        try {
            if (isLoggedIn()) { //登陆
                String mainAccount = accountHelper.getUserLoginType();
                String email = userDao.getUserNameEmail();

                // An unrecognised login type falls back to the phone row.
                int index = PHONE_TYPE;
                if (mainAccount.equals("sina")) {
                    index = SINA_TYPE;
                } else if (mainAccount.equals("qq")) {
                    index = QQ_TYPE;
                } else if (mainAccount.equals("phone")) {
                    index = PHONE_TYPE;
                } else if (mainAccount.equals("wechat")) {
                    index = WECHAT_TYPE;
                } else if (mainAccount.equals("email")) {
                    index = EMAIL_TYPE;
                    // Only the email login writes the email text here; refreshBindingState also
                    // writes it and toggles the email row.
                    emailText.setText(email);
                }
                highlightTab(index);
            } else {//未登陆
                // When logged out, every login tag is hidden and the text colours are left
                // unchanged.
                if (!App.isMainApp()) {
                    profileLoginView.setVisibility(View.GONE);
                }

                if (tabViews != null) {
                    for (TextView tab : tabViews) {
                        tab.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows only the tag at index and hides the rest, then colours only the bind value at index
     * red_b and the rest black_b. The index must be 0 to 4 to match a row; any other value hides
     * every tag and greys every value.
     */
    private void highlightTab(int index) {
        // 高亮处理
        //点亮Tab
        for (int i = 0; i < tabViews.size(); i++) {
            TextView tv = tabViews.get(i);
            if (i == index) {
                tv.setVisibility(View.VISIBLE);
            } else {
                tv.setVisibility(View.GONE);
            }
        }
        //点亮文本
        for (int i = 0; i < bindValueViews.size(); i++) {
            TextView tv = bindValueViews.get(i);
            if (i == index) {
                SkinManager.getInstance().setTextColor(tv, R.color.red_b);
            } else {
                SkinManager.getInstance().setTextColor(tv, R.color.black_b);
            }
        }
    }

    /**
     * Reuses the list on a second call by clearing it, so repeated calls never add duplicates.
     */
    private void initBindValueViews() {
        if (bindValueViews == null) {
            bindValueViews = new ArrayList<>();
        } else {
            bindValueViews.clear();
        }
        bindValueViews.add(qqText);
        bindValueViews.add(wechatText);
        bindValueViews.add(sinaText);
        bindValueViews.add(phoneText);
        bindValueViews.add(emailText);
    }

    private void initTabViews() {
        if (tabViews == null) {
            tabViews = new ArrayList<>();
        } else {
            tabViews.clear();
        }
        // Resource order must stay QQ, WeChat, Sina, phone, email to line up with the *_TYPE
        // constants.
        int[] resIDs = {R.id.tv_qqlogin_tag, R.id.tv_wechatlogin_tag, R.id.tv_wecibo_tag, R.id.tv_phone_tag, R.id.tv_email_tag};
        for (int i = 0; i < resIDs.length; i++) {
            TextView indicator = (TextView) findViewById(resIDs[i]);
            tabViews.add(indicator);
        }
    }

    /**
     * emailLayout and R.id.rl_phone_sale_bind get no listener here, so onClick receives clicks
     * only from the views set below.
     */
    private void setListener() {
        passwordLayout.setOnClickListener(this);
        findViewById(R.id.rl_account_safe).setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        sinaLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        accountSafeLayout.setOnClickListener(this);
        logoutAccountLayout.setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the controller created in onCreate and removes this screen from
        // ExtendOperationController, pairing the registrations made in onCreate.
        thirdLoginController.unregister();
        ExtendOperationController.getInstance().removeListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks the third-party controller to dismiss its progress each time the screen returns to
        // the foreground.
        thirdLoginController.dismissProgressLater();
    }

    /**
     * Fills the login tags, the cancel-account target and the bound values in turn. When logged
     * in, it also asks BindingController for fresh bind info, and the callback posts a
     * PhoneBindEvent so onPhoneBindEvent redraws the rows. Exceptions are printed, and any later
     * steps are skipped.
     */
    private void initLogic() {
        try {
            // Prepares SocialService for this screen before any authorization can start.
            SocialService.getInstance().prepare(this);
            fillBindUi();
            loadRedirectUrl();

            refreshBindingState();
            if (isLoggedIn()) {
                BindingController.getInstance(hostActivity.getApplicationContext()).refreshBindInfo(hostActivity.getApplicationContext(), new Callback() {
                    @Override
                    public void call() {
                        EventBus.getDefault().post(new PhoneBindEvent());
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes each bound value from UserDao. A token with data shows its name, or "已绑定" when the
     * name is null or empty, and a token without data shows an empty string. Token indices: 2 is
     * WeChat, 4 is QQ, 1 is Sina.
     */
    private void refreshBindingState() {
        UserDao userDao = UserDao.getSharedInstance(ownerActivity);
        //微信
        Token bindToken = this.userDao.getTokenByIndex(2);
        if (bindToken.hasData()) {
            String name = bindToken.name;
            if (!StringUtils.isNull(name)) {
                wechatText.setText(name);
            } else {
                wechatText.setText("已绑定");
            }
        } else {
            wechatText.setText("");
        }
        //QQ
        bindToken = this.userDao.getTokenByIndex(4);
        if (bindToken.hasData()) {
            String name = bindToken.name;
            if (!StringUtils.isNull(name)) {
                qqText.setText(name);
            } else {
                qqText.setText("已绑定");
            }
        } else {
            qqText.setText("");
        }
        //微博
        bindToken = this.userDao.getTokenByIndex(1);
        if (bindToken.hasData()) {
            String name = bindToken.name;
            if (!StringUtils.isNull(name)) {
                sinaText.setText(name);
            } else {
                sinaText.setText("已绑定");
            }
        } else {
            sinaText.setText("");
        }
        //手机
        String phone = this.userDao.getPhoneBinding();
        if (!StringUtils.isNull(phone)) {
            phoneText.setText(phone);
        } else {
            phoneText.setText("");
        }
        //邮箱
        String email = userDao.getUserNameEmail();
        if (!StringUtils.isNull(email)) {
            emailText.setText(email);
            emailLayout.setVisibility(View.VISIBLE);
        } else {
            emailText.setText("");
            emailLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Routes each click by view id to the matching flow.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // When already logged in, this view does nothing.
        if (viewId == R.id.rl_account_safe) {
            if (!isLoggedIn()) {
                LoginActivity.enterActivity(ownerActivity);
            }
        } else if (viewId == R.id.edit_rl_password) {
            onPasswordClick();
        } else if (viewId == R.id.edit_rl_wechat) {
            onWechatBindClick();
        } else if (viewId == R.id.edit_rl_qq) {
            onQqBindClick();
        } else if (viewId == R.id.edit_rl_sina) {
            onSinaBindClick();
        } else if (viewId == R.id.edit_rl_phone) {
            onPhoneBindClick();
        } else if (viewId == R.id.rl_phone_sale_bind) {
            onPhoneBindClick();
        } else if (viewId == R.id.edit_rl_account_safe) {
            AccountSafeActivity.enterActivity(getApplicationContext());
        } else if (viewId == R.id.edit_rl_logout_account) {
            // Keeps a URL parsed from the cached config. For example, an empty redirectUrl on a
            // product build becomes FEEDBACK_URL_DEFAULT and is kept for later clicks.
            if (StringUtils.isEmpty(redirectUrl)) {// 解析失败则使用默认的地址
                if (ConfigManager.getInstance(QuavolixFramework.getContext()).isProduct()) {
                    redirectUrl = FEEDBACK_URL_DEFAULT;
                } else {
                    redirectUrl = FEEDBACK_URL_ALT;
                }
            }
            // The chosen URL is opened through QuavolixDilutions.
            QuavolixDilutions.create().open(redirectUrl);

        }
    }

    /**
     * With no bound phone, it opens SMS binding with config.from 0; with a bound phone, it offers
     * only a change-phone menu. Nothing happens when the "phone_bind" operation is disabled by
     * ConfigInterceptUtils.
     */
    private void onPhoneBindClick() {
        if (ConfigInterceptUtils.isOperationDisabled("phone_bind")) {
            return;
        }
        String phone = userDao.getPhoneBinding();
        if (StringUtils.isNull(phone)) {
            AnalysisClickAgent.onEvent(ownerActivity, "zhbd-sjzh");
            BindUiConfig config = new BindUiConfig();
            config.from = 0;
            BindingByMsgActivity.enterActivity(ownerActivity, config);
        } else {
            showChangePhoneMenu(phone);
        }

    }

    /**
     * Sina token index 1 decides the flow. With no token, it authorizes. When Sina is the current
     * login type, it re-authorizes if expired, or else explains why it cannot unbind. Otherwise it
     * shows a bottom menu.
     */
    private void onSinaBindClick() {

        final Token token = userDao.getTokenByIndex(1);
        if (!token.hasData()) {
            AnalysisClickAgent.onEvent(ownerActivity, "zhbd-wbzh");
            authorize(ShareType.SINA);
        } else {
            // The dialog text then depends on whether the main account is also "sina" or only the
            // current login.
            if (accountHelper.getUserLoginType().equals("sina")) {
                if (isExpired) {
                    authorize(ShareType.SINA);
                } else {
                    String user_type = userDao.getMainAccount();
                    showDialog(user_type.equals("sina") ? "该帐号为美柚的注册帐号，无法进行解绑哦！" : "该新浪帐号正在使用中，无法进行解绑哦！");
                }
            } else {
                // Menu positions shift with isExpired. When expired, 0 means re-authorize and 1
                // means unbind; when not expired, the single item at 0 means unbind.
                List<BottomMenuModel> list = new ArrayList();
                if (isExpired) {
                    BottomMenuModel bth_refash = new BottomMenuModel();
                    bth_refash.title = "重新授权";
                    list.add(bth_refash);
                }
                BottomMenuModel btn = new BottomMenuModel();
                btn.title = "解除微博帐号绑定";
                list.add(btn);
                BottomMenuDialog mBottomMenuDialog = new BottomMenuDialog(this, list);
                mBottomMenuDialog.setOnMenuSelectListener(new BottomMenuDialog.OnMenuSelectListener() {
                    @Override
                    public void onItemSelected(int position, String item) {
                        // In the expired case the unbind call goes straight to unbindAccount with
                        // the token captured when the menu opened, while the other case goes
                        // through confirmUnbind(1).
                        if (isExpired) {
                            if (position == 0) {
                                authorize(ShareType.SINA);
                            } else if (position == 1) {
                                unbindAccount(1, token);
                                AnalysisClickAgent.onEvent(ownerActivity, "zhbd-wbjb");
                            }
                        } else {
                            if (position == 0) {
                                confirmUnbind(1);
                            }
                        }
                    }
                });
                mBottomMenuDialog.show();

            }
        }
    }

    /**
     * Opens the API.CHANGE_PHONE address in WebViewActivity, with the page's own title, using the
     * application context.
     */
    private void openSafeWebPage() {
        String url = API.CHANGE_PHONE.getUrl() ;
        WebViewParams uiConfig = WebViewParams.newBuilder().
                withUrl(url + "").
                withUseWebTitle(true).
                build();
        WebViewActivity.enterActivity(this.getApplicationContext(), uiConfig);
        return;
    }

    /**
     * WeChat token index 2 decides the flow. An unbound account authorizes with
     * ShareType.WX_FRIENDS. A bound account that is also the current login gets an explanatory
     * dialog, and any other bound account gets a one-item unbind menu that leads to
     * confirmUnbind(2).
     */
    private void onWechatBindClick() {
        if (!userDao.getTokenByIndex(2).hasData()) {
            AnalysisClickAgent.onEvent(ownerActivity, "zhbd-wxzh");
            authorize(ShareType.WX_FRIENDS);
        } else {
            if (accountHelper.getUserLoginType().equals("wechat")) {
                String user_type = userDao.getMainAccount();
                showDialog(user_type.equals("wechat") ? "该微信帐号为美柚的登陆帐号，无法进行解绑哦！" : "该微信帐号正在使用中，无法进行解绑哦！");
            } else {
                List<BottomMenuModel> list = new ArrayList();
                BottomMenuModel btn = new BottomMenuModel();
                btn.title = "解除微信帐号绑定";
                list.add(btn);
                BottomMenuDialog mBottomMenuDialog = new BottomMenuDialog(this, list);
                mBottomMenuDialog.setOnMenuSelectListener(new BottomMenuDialog.OnMenuSelectListener() {
                    @Override
                    public void onItemSelected(int position, String item) {
                        if (position == 0) {
                            AnalysisClickAgent.onEvent(ownerActivity, "zhbd-wxjb");
                            confirmUnbind(2);
                        }

                    }
                });
                mBottomMenuDialog.show();
            }
        }

    }

    /**
     * Same flow as WeChat for token index 4, authorizing with ShareType.QQ_ZONE and confirming
     * with confirmUnbind(4).
     */
    private void onQqBindClick() {
        if (!userDao.getTokenByIndex(4).hasData()) {
            AnalysisClickAgent.onEvent(ownerActivity, "zhbd-qqzh");
            authorize(ShareType.QQ_ZONE);
        } else {
            if (accountHelper.getUserLoginType().equals("qq")) {
                String user_type = userDao.getMainAccount();
                showDialog(user_type.equals("qq") ? "该QQ帐号为美柚的注册帐号，无法进行解绑哦！" : "该QQ帐号正在使用中，无法进行解绑哦！");
            } else {
                List<BottomMenuModel> list = new ArrayList();
                BottomMenuModel btn = new BottomMenuModel();
                btn.title = "解除QQ帐号绑定";
                list.add(btn);
                BottomMenuDialog mBottomMenuDialog = new BottomMenuDialog(this, list);
                mBottomMenuDialog.setOnMenuSelectListener(new BottomMenuDialog.OnMenuSelectListener() {
                    @Override
                    public void onItemSelected(int position, String item) {
                        if (position == 0) {
                            AnalysisClickAgent.onEvent(ownerActivity, "zhbd-qqjb");
                            confirmUnbind(4);
                        }

                    }
                });
                mBottomMenuDialog.show();
            }
        }

    }

    private void onPasswordClick() {
        AnalysisClickAgent.onEvent(this, "zhaq-mm");
        // A logged-out user goes to login. A logged-in user reaches the password page only when
        // UserBindPhoneControl reports a phone, and otherwise sees the bind-phone hint.
        if (isLoggedIn()) {
            //未绑定手机号时弹出提示
            if (UserBindPhoneControl.getInstance().hasPhone(EcoUserSafeActivity.this.getApplicationContext())) {
                PswdController.getInstance().openPasswordPage(this.getApplicationContext());
            } else {
                showBindPhoneHint();
            }
        } else {
            LoginActivity.enterActivity(ownerActivity);
        }

    }

    /**
     * 从缓存的注销账号配置中解析跳转链接，解析不到则保留原值
     */
    private void loadRedirectUrl() {
        // The cached "cancel_account" value is parsed for its "redirect_url" parameter.
        String cancelAccount = EcoSPHepler.getInstance().getString("cancel_account");
        if (!StringUtils.isNull(cancelAccount)) {
            // An empty parse result leaves redirectUrl untouched, so onClick can still apply its
            // fallback.
            String url = EcoStringUtils.getParamValue(cancelAccount, "redirect_url");
            if (!StringUtils.isEmpty(url)) {
                redirectUrl = url;
            }
        }

    }


    /**
     * 授权帮助方法
     *
     * @param socialType 授权平台
     */
    private void authorize(ShareType socialType) {
        // The false is passed unchanged to LoginThirdController.loginWithFlag (false: a binding, not a login).
        thirdLoginController.loginWithFlag(socialType, false);
    }

    /**
     * 确定要解除绑定
     *
     * @param type 绑定类型
     */
    private void confirmUnbind(final int type) {
        // Type 1 picks the Sina text, and the QQ text is used only when type equals
        // ShareType.QQ_ZONE.getShareType(). Every other type gets the WeChat text. On OK the token
        // is read again by the same index, so unbinding uses the current stored token.
        String msg = null;
        if (type == 1) {
            msg = "你确定要解除微博帐号绑定吗？";
        } else if (type == ShareType.QQ_ZONE.getShareType()) {
            msg = "你确定要解除QQ帐号绑定吗？";
        } else {
            msg = "你确定要解除微信帐号绑定吗？";
        }

        final XiuAlertDialog dialog = new XiuAlertDialog(ownerActivity, "提示", msg);
        dialog.setOnDialogClickListener(new XiuAlertDialog.onDialogClickListener() {

            @Override
            public void onOk() {

                final Token token = userDao.getTokenByIndex(type);
                unbindAccount(type, token);
            }

            @Override
            public void onCancle() {
                dialog.dismiss();
            }

        });
        dialog.show();


    }

    /**
     * The HTTP unbind runs in onExcute with the "正在解除绑定" progress text, and its HttpResult is
     * handed to onFinish. On success it clears isExpired, blanks the row for type 4, 1 or 2 and
     * clears the stored token; a failed result changes nothing and shows no message.
     */
    private void unbindAccount(final int type, final Token token) {
        ThreadUtil.addTask(this, false, "正在解除绑定",
                new ThreadUtil.ITasker() {
                    @Override
                    public Object onExcute() {

                        //如果是微信，unionId是解绑参数；如果是其他渠道，uid是解绑参数
                        String bindCode = String.valueOf(token.uid);
                        // For WeChat (type 2) the unionid replaces the uid when present. For
                        // example, a uid of 42 with a non-empty unionid sends the unionid, while
                        // any other type always sends "42".
                        if (type == 2 && !StringUtils.isNull(token.unionid)) {
                            bindCode = String.valueOf(token.unionid);
                        }

                        HttpResult result = AccountManager.getInstance().unbindThirdAccount(
                                ownerActivity, type, bindCode);

                        return result;
                    }

                    @Override
                    public void onFinish(Object result) {
                        HttpResult hr = (HttpResult) result;
                        if (AccountHttpManager.isSuccess(hr)) {
                            isExpired = false;
                            ToastUtils.showToast(ownerActivity, "解绑成功");

                            if (type == 4) {
                                qqText.setText("");
                            } else if (type == 1) {
                                sinaText.setText("");
                            } else if (type == 2) {
                                wechatText.setText("");
                            }
                            // Clears the local token only after the server reports success, so a
                            // failed call keeps the row and the stored token consistent.
                            token.clear(ownerActivity);
                        }
                    }
                });
    }

    /**
     * 微博认证过期处理
     */
    private void showSinaExpiredDialog() {
        // Runs only when the Sina token has a non-null token field and the screen was opened with
        // isExpire true. It appends "(授权过期)" to the text that refreshBindingState already wrote,
        // then offers re-authorization.
        if (userDao.getTokenByIndex(1).token != null && isExpired) {
            sinaText.setText(sinaText.getText().toString() + "(授权过期)");
            sinaText.setTextColor(getResources().getColor(R.color.black_b));
            final XiuAlertDialog dialog = new XiuAlertDialog(ownerActivity, "提示", "微博帐号授权过期，需要重新授权才能分享");
            dialog.setButtonOkText("重新授权");
            dialog.setButtonCancleText("知道了");
            dialog.setOnDialogClickListener(new XiuAlertDialog.onDialogClickListener() {
                @Override
                public void onOk() {
                    authorize(ShareType.SINA);
                }

                @Override
                public void onCancle() {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }


    /**
     * Null or empty names become "已绑定". Types 4, 1 and 2 map to the QQ, Sina and WeChat rows, and
     * any other type is ignored.
     */
    public void fillTvName(int type, String name) {
        if (StringUtils.isNull(name)) {
            name = "已绑定";
        }
        if (type == 4) {
            qqText.setText(name);
        } else if (type == 1) {
            sinaText.setText(name);
        } else if (type == 2) {
            wechatText.setText(name);
        }
    }

    /**
     * Delivered on the main thread, so the view writes in refreshBindingState are safe to make
     * directly; it is also reached through the callback posted in initLogic.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhoneBindEvent(PhoneBindEvent event) {
        refreshBindingState();
    }

    /**
     * Only operation id -12440 reruns the whole initLogic fill; every other id is ignored.
     */
    @Override
    public void excuteExtendOperation(int operationId, Object param) {
        if (operationId == -12440) {
            initLogic();
        }

    }

    /**
     * Only events of type 9 are handled. Their data must be a Token, whose type and name go to
     * fillTvName.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountEvent(AccountEvent event) {
        if (event.type == 9) {
            Token token = (Token) event.data;
            fillTvName(token.type, token.name);
        }
    }

    /**
     * Single-button notice whose OK button closes it; the empty cancel callback is never reached
     * because only one button is shown.
     */
    public void showDialog(String msg) {
        final XiuAlertDialog dialog = new XiuAlertDialog(ownerActivity, "提示", msg);
        dialog.setButtonOkText("知道了");
        dialog.setSingleButton();
        dialog.setOnDialogClickListener(new XiuAlertDialog.onDialogClickListener() {
            @Override
            public void onOk() {
                dialog.dismiss();
            }

            @Override
            public void onCancle() {
            }
        });
        dialog.show();
    }

    /**
     * Read live from UserController on each call, so results can differ across the lifecycle.
     */
    private boolean isLoggedIn() {
        return UserController.getInstance().isLoggedIn(this.getApplicationContext());
    }

    /**
     * 展示绑定手机
     */
    private void showBindPhoneHint() {
        // Both callbacks are empty, so closing the dialog is left to XiuAlertDialog itself.
        XiuAlertDialog dialog = new XiuAlertDialog(this, "提示", "请先绑定手机号码哟~");
        dialog.setButtonOkText("好的");
        dialog.setOnDialogClickListener(new XiuAlertDialog.onDialogClickListener() {
            @Override
            public void onCancle() {

            }

            @Override
            public void onOk() {

            }
        });
        dialog.setSingleButton();
        dialog.show();
    }

    /**
     * Offers a single change-phone item, and choosing position 0 opens the web page from
     * openSafeWebPage. The phoneNumber argument is not shown in the menu.
     */
    private void showChangePhoneMenu(String phoneNumber) {
        List<BottomMenuModel> list = new ArrayList();
        BottomMenuModel btn = new BottomMenuModel();
        btn.title = getString(R.string.txt_change_phone);
        list.add(btn);
        BottomMenuDialog mBottomMenuDialog = new BottomMenuDialog(this, list);
        mBottomMenuDialog.setOnMenuSelectListener(new BottomMenuDialog.OnMenuSelectListener() {
            @Override
            public void onItemSelected(int position, String item) {
                if (position == 0) {
                    openSafeWebPage();
                }

            }
        });
        mBottomMenuDialog.show();
    }

}
