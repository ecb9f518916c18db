/*
 * Shows the signed-in user's profile screen and lets the user edit it: avatar, nickname, login
 * account, rank, delivery address link and logout. initView creates the controller and avatar
 * manager, initLogic loads the current account, checks binding and syncs the avatar when online,
 * and refreshProfile draws everything. After that, @Subscribe handlers running on the main thread
 * redraw parts of the screen and save the account when avatar, login, phone-binding, profile,
 * nickname or binding-info events arrive. Changing the avatar asks the server for permission,
 * opens the photo picker, records the picked file and uploads it.
 */
package com.oblatia.youzijie.ui.my;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.account.util_seeyou.UserDao;
import com.velmefen.seeyou.ui.activity.user.NicknameActivity;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.velmefen.seeyou.ui.event.PhoneBindEvent;
import com.oblatia.app.common.dbold.BaseDatabase;
import com.oblatia.app.common.event.ExitLoginEvent;
import com.oblatia.app.common.event.ModuleEvent;
import com.oblatia.app.common.util.HttpConfigures;
import com.oblatia.ecobase.event.EcoUserLoginEvent;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.http.EcoHttpConfigures;
import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.ui.EcoWebViewActivity;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.StringToolUtils;
import com.oblatia.ecobase.utils.TongJi;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.io.FileStoreProxy;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.listener.OnFollowListener;
import com.oblatia.framework.ui.photo.PhotoActivity;
import com.oblatia.framework.ui.photo.listener.OnSelectPhotoListener;
import com.oblatia.framework.ui.photo.model.PhotoConfig;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.RankView;
import com.oblatia.framework.ui.webview.WebViewParams;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.period.base.controller.SeeyouController;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.youzijie.R;
import com.oblatia.youzijie.controller.my.MyProfileController;
import com.oblatia.youzijie.controller.user.PsUserAvatarController;
import com.oblatia.youzijie.data.user.AccountDO;
import com.oblatia.youzijie.manager.UserAvatarManager;
import com.oblatia.youzijie.message.IMessageinFunction;
import com.oblatia.youzijie.ui.base.BaseUserActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements LoadAvatarListener so MyProfileController.loadAvatar can call back into loadAvatar
 * here with the resolved avatar path.
 */
public class MyProfileActivity extends BaseUserActivity implements LoadAvatarListener {
    public UserAvatarManager userAvatarManager;
    MyProfileController profileController;
    private AccountDO account;
    private RelativeLayout avatarLayout;
    private LoaderImageView avatarView;
    private RelativeLayout nickLayout;
    private TextView nicknameView;
    private RelativeLayout accountSaveLayout;
    private TextView accountView;
    private RelativeLayout contactWayLayout;
    private RelativeLayout levelLayout;
    private RankView rankView;
    private TextView levelView;
    private Button logoutButton;
    private int pageType = 1;
    /**
     * Name of the last compressed file picked in the photo picker, taken from its path.
     */
    private String avatarFileName;
    private String avatarUrl;
    /**
     * True only when the last picked file name differs from the controller's stored avatar path.
     * It decides whether the upload runs.
     */
    private boolean avatarChanged;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_profile;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitleBar().setTitle(getResources().getString(R.string.my_profile));
    }

    @Override
    protected void initView() {
        avatarLayout = (RelativeLayout) findViewById(R.id.rl_avatar);
        avatarView = (LoaderImageView) findViewById(R.id.iv_avatar);
        nickLayout = (RelativeLayout) findViewById(R.id.rl_nick);
        nicknameView = (TextView) findViewById(R.id.tv_nick);
        accountSaveLayout = (RelativeLayout) findViewById(R.id.rl_account_save);
        accountView = (TextView) findViewById(R.id.tv_account);
        levelLayout = (RelativeLayout) findViewById(R.id.rl_level);
        levelView = (TextView) findViewById(R.id.tv_level);
        contactWayLayout = (RelativeLayout) findViewById(R.id.rl_contact_way);
        logoutButton = (Button) findViewById(R.id.btn_switch);
        rankView = (RankView) findViewById(R.id.iv_rank);

        // initLogic and the click handlers use these two objects, so they must exist before either
        // of those runs.
        userAvatarManager = new UserAvatarManager();
        profileController = new MyProfileController();
    }

    @Override
    protected void initLogic() {
        // bindAccount reads fields from this account without a null check, so it has to be loaded
        // before refreshProfile runs.
        account = profileController.getCurrentAccount();
        // The binding check and avatar sync only run with a connection. Offline, a toast is shown,
        // but refreshProfile still draws whatever account data is stored locally.
        if (NetWorkStatusUtils.isNetworkConnected(getApplicationContext())) {
            profileController.checkUserBinding();
            profileController.syncUserAvatar(true);
        } else {
            ToastUtils.showToastByResIdAsync(getApplicationContext(), R.string.network_error_no_network);
        }
        refreshProfile();
    }

    @Override
    protected void setListener() {
        avatarLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TongJi.onEvent("wdzl-tx");
                updateAvatar();
            }
        });

        // The text currently shown is passed on. If no nickname is set, that is the nick_not_set
        // placeholder string, not an empty value.
        nicknameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TongJi.onEvent("wdzl-nc");
                NicknameActivity.enterActivity(MyProfileActivity.this, nicknameView.getText().toString(), false);
            }
        });

        // The whole nickname row does the same thing as tapping the nickname text itself.
        nickLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TongJi.onEvent("wdzl-nc");
                NicknameActivity.enterActivity(MyProfileActivity.this, nicknameView.getText().toString(), false);
            }
        });

        accountSaveLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //点击账户安全
                TongJi.onEvent("wdzl-zhaq");
                // Opens the account security screen using the application context rather than this
                // activity.
                EcoUserSafeActivity.enterActivity(getApplicationContext(), false, EcoUserSafeActivity.class);
            }
        });

        levelLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TongJi.onEvent("wdzl-wddj"); // 统计
                // The page title is fixed because withUseWebTitle(false) stops the web page's own
                // title from replacing it.
                WebViewParams params = WebViewParams.newBuilder().withUrl(HttpConfigures.myLevelUrl).withTitle("我的等级").withUseWebTitle(false).withIgnoreNight(false).withRefresh(false).withShowTitleBar(true).build();
                EcoWebViewActivity.enterActivity(MyProfileActivity.this.getApplicationContext(), params);
            }
        });
        contactWayLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TongJi.onEvent("wdzl-wdshdz"); //我的收货地址 按钮点击统计
                // A stored address URL is used if present. Only an empty or missing value falls
                // back to the default list URL.
                String url = EcoSPHepler.getShareInstance().getString4("shipping_address_url");
                if (TextUtils.isEmpty(url)) {
                    url = EcoHttpConfigures.userAddressListUrl; //默认地址
                } else { //服务器下发的地址做兼容处理：去掉特殊符号"/"，必要时添加域名，拼接成完整地址
                    // Only one leading slash is removed before trimming, so "/address/list"
                    // becomes "address/list" and "//x" becomes "/x".
                    if (url.startsWith("/")) {//去除特殊符号"/"
                        url = url.substring(1).trim();
                    }
                    // Anything not starting with "http" or "oblatia" is treated as relative and
                    // gets the API server address in front. For example, "address/list" becomes
                    // apiServerAddress + "address/list", while "oblatia:..." and "https:..." pass
                    // through unchanged.
                    if (!url.startsWith("http") && !url.startsWith("oblatia")) { //那么说明是非http 开头的
                        url = EcoHttpServer.apiServerAddress + url;
                    }
                }
                // Both the default URL and the adjusted stored URL end up here, along with the
                // application context.
                EcoUriHelper.openUri(getApplicationContext(), url);
            }
        });

        logoutButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logout only happens after the user confirms in the dialog.
                showLogoutDialog();
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning result, whatever its request or result code, reruns initLogic. That
        // reloads the account from the controller, repeats the online binding check and avatar
        // sync, and redraws the profile.
        initLogic();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 退出登录弹窗
     */
    private void showLogoutDialog() {
        // The title, message and both button texts come from string resources.
        final XiuAlertDialog dialog = new XiuAlertDialog(this, R.string.exit_login_title, R.string.exit_login_message);
        dialog.setCancelText(R.string.exit_login_cancel).setOkText(R.string.exit_login_confirm).setDialogClickListener(new XiuAlertDialog.onDialogClickListener() {

            @Override
            public void onOk() {
                // Confirming goes straight into the logout sequence. Cancelling only closes the
                // dialog.
                logout5();
            }

            @Override
            public void onCancle() {
                dialog.dismissSafely();
            }
        });

        dialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PsUserAvatarController.SyncUserAvatarEvent event) {
        // When an avatar sync finishes, the avatar is loaded again as type 1, with this activity
        // as the callback that receives the path.
        profileController.loadAvatar(this, avatarView, 1, this);
    }

    @Override
    public void loadAvatar(int avatarType, final String avatarPath) {
        if (avatarType == 1) {
            LogUtils.i("event.avatarPath", avatarPath);
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    profileController.showAvatar(MyProfileActivity.this, avatarView, avatarPath, R.drawable.apk_mine_photo);
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PsUserAvatarController.LoadAvatarEvent event) {
        // Uses the same type-1 filter as loadAvatar. Because this handler already runs on the main
        // thread, it calls showAvatar directly.
        if (event.avatarType == 1) {
            LogUtils.i("event.avatarPath", event.avatarPath);
            profileController.showAvatar(MyProfileActivity.this, avatarView, event.avatarPath, R.drawable.apk_mine_photo);
        }
    }

    /**
     * Starts the avatar load, draws the text fields from the account field, and then asks the
     * controller for updated user info.
     */
    private void refreshProfile() {
        profileController.loadAvatar(MyProfileActivity.this, avatarView, 1, this);
        bindAccount(account);
        profileController.updateUserInfo2();
    }


    /**
     * 绑定UI
     */
    private void bindAccount(AccountDO ado) {
        // An empty screen name shows the nick_not_set string.
        if (StringToolUtils.isEmpty(ado.getScreenName())) {
            nicknameView.setText(getString(R.string.nick_not_set));
        } else {
            nicknameView.setText(ado.getScreenName());
        }
        // avatarUrl is filled from the controller's user key, not from the account object.
        avatarUrl = profileController.getUserKey();
        rankView.setRank(ado.getUserrank()); //设置等级值
        // For example, a user rank of 5 gives the text "LV5".
        levelView.setText("LV" + ado.getUserrank());
        // The account line depends on the login platform. For phone and email it shows the bound
        // number or contact email, or a fixed label if that is empty. Third-party platforms show a
        // resource label. An empty or unknown platform leaves accountView unchanged.
        String loginPlatform = ado.getLoginPlatform();
        if (!StringToolUtils.isEmpty(loginPlatform)) {
            if (loginPlatform.equals("phone")) {
                accountView.setText(StringToolUtils.isEmpty(ado.getBindingPhone()) ? "手机登录" : ado.getBindingPhone());
            } else if (loginPlatform.equals("qq")) {
                accountView.setText(R.string.login_via_tencent);
            } else if (loginPlatform.equals("wechat")) {
                accountView.setText(R.string.login_via_wechat);
            } else if (loginPlatform.equals("sina")) {
                accountView.setText(R.string.login_via_sina_weibo);
            } else if (loginPlatform.equals("email")) {
                accountView.setText(StringToolUtils.isEmpty(ado.getContactEmail()) ? "邮箱登录" : ado.getContactEmail());
                //邮箱帐号
                UserDao.getSharedInstance(this).getUserNameEmail();
            }
        }
    }

    private void updateAvatar() {
        // Offline, only a toast is shown and no request is started.
        if (NetWorkStatusUtils.isNetworkConnected(getApplicationContext())) {
            // Runs the avatar permission request as a task with a loading message. onFinish
            // receives the HttpResult that onExcute returned.
            ThreadUtil.addTaskForTodaySaleIoMsg(this, false, "加载中...", new ThreadUtil.ITasker() {

                @Override
                public Object onExcute() {
                    return userAvatarManager.requestAvatarWithAccount(MyProfileActivity.this);
                }

                @Override
                public void onFinish(Object o) {
                    // isError starts true and is cleared only after a success response has been
                    // parsed and all three keys read. A null result, a null body, a non-success
                    // mode or a missing key, which makes getInt, getBoolean or getString throw,
                    // all end in the failure toast.
                    boolean isError = true;
                    final HttpResult result = (HttpResult) o;
                    try {
                        if (result != null) {
                            if (result.getResult() != null) {
                                String mode = result.getResult().toString();
                                if (SeeyouController.isSuccess(mode)) {
                                    mode = SeeyouController.parseData(mode);
                                    JSONObject jsonResponse = new JSONObject(mode);
                                    int activated = jsonResponse.getInt("status_code");
                                    boolean sensitiveForbidAvatar = jsonResponse.getBoolean("sensitive_forbid_avatar");
                                    final String tip = jsonResponse.getString("info");
                                    // The picker opens only when status_code is not 1 and
                                    // sensitive_forbid_avatar is false. For example, status_code
                                    // 1, or status_code 0 with the flag true, shows the server tip
                                    // instead. An empty tip shows nothing but still does not count
                                    // as an error.
                                    if (activated != 1 && !sensitiveForbidAvatar) {
                                        openPhotoPicker();
                                    } else {
                                        if (!StringUtils.isNull(tip)) {
                                            ToastUtils.showToastDefault(getApplicationContext(), tip);
                                        }
                                    }
                                    isError = false;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (isError) {
                        ToastUtils.showToastDefault(getApplicationContext(), "操作失败，请重试哦~");
                    }
                }
            });
        } else {
            ToastUtils.showToastDefault(getApplicationContext(), "哦？网络不见了，请检查网络连接");
        }
    }

    private void openPhotoPicker() {
        PhotoConfig photoConfig = new PhotoConfig(1, true, profileController.getUserId3());
        PhotoActivity.enterActivity(getApplicationContext(), "用来上传相册照片设置头像", "用来拍摄照片设置头像", new ArrayList<PhotoModel>(), photoConfig, new OnSelectPhotoListener() {
            @Override
            public void onResultSelect(List<PhotoModel> photoLists) {
                // An empty or null selection is ignored. Otherwise the first photo's thumbnail is
                // shown as a preview straight away.
                if (photoLists == null || photoLists.size() == 0) {
                    return;
                }
                PhotoModel photoModel = photoLists.get(0);
                profileController.showAvatar(MyProfileActivity.this, avatarView, photoModel.UrlThumbnail, R.drawable.apk_mine_photo);
            }

            @Override
            public void onResultSelectCompressPath(List<String> photoLists) {
                if (photoLists == null || photoLists.size() == 0) {
                    return;
                }
                // Only the first compressed path is used, even if more are returned.
                String avatarFilePath = photoLists.get(0);
                File file = new File(avatarFilePath);
                avatarFileName = file.getName();
                if (!TextUtils.isEmpty(avatarFileName)) {
                    // The stored avatar path is compared with the new file name. If they are
                    // equal, avatarChanged becomes false; if they differ, it becomes true.
                    if (!StringUtils.isEqual(profileController.getAvatarPath(), avatarFileName)) {//头像文件名变化时，才判断是否修改头像
                        if (avatarFileName != null) {
                            avatarChanged = true;
                        }
                    } else {
                        avatarChanged = false;
                    }

                    // The file name and absolute local path are recorded whether or not the avatar
                    // changed. The upload below needs both a connection and a change, so a change
                    // picked offline is recorded but not uploaded here.
                    profileController.updateAvatar(avatarFileName);
                    FileStoreProxy.saveString("user_avatar_local_path", file.getAbsolutePath());

                    if (NetWorkStatusUtils.isNetworkConnected(getApplicationContext()) && avatarChanged) {//网络连接且头像修改时，立即上传头像
                        profileController.uploadAvatar(avatarFileName, 1);
                    }
                }
            }

            // Cancelling the picker leaves the current avatar and fields as they are.
            @Override
            public void onCancel() {

            }
        }, null);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EcoUserLoginEvent<AccountDO> event) {
        // Only login events, not logout, are handled. The screen is drawn from the event's account
        // before it is saved, and then the avatar is reloaded.
        if (event.isLogin) {
            bindAccount(event.data);
            profileController.saveAccount(event.data);
            profileController.loadAvatar(this, avatarView, 1, this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PhoneBindEvent bindEvent) {
        // Reloads the account, copies the phone binding and token from UserDao, saves the account
        // and redraws the screen. Any exception is printed and swallowed, leaving the screen as it
        // was.
        try {
            UserDao userDao = UserDao.getSharedInstance(QuavolixFramework.getContext());
            account = profileController.getCurrentAccount();
            account.setBindingPhone(userDao.getPhoneBinding());
            account.setAuthToken(userDao.getUserIdToken());
            profileController.saveAccount(account);
            refreshProfile();
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyProfileController.UpdateProfileEvent updateProfileEvent) {
        // Reads the account again from the controller so the screen shows the latest stored
        // values.
        account = profileController.getCurrentAccount();
        bindAccount(account);
    }
    //------------------------------------------event事件通知-----------------------------

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ModuleEvent event) {
        // Every ModuleEvent is received here, but only "account_set_nickname" is handled. Its data
        // is cast to String.
        if (event == null || !"account_set_nickname".equals(event.moduleName))
            return;

        String nickname = (String)event.data;
        // An empty nickname shows the placeholder but does not change the stored account. A
        // non-empty one sets both the screen name and the nickname, then saves the account.
        nicknameView.setText(StringToolUtils.isEmpty(nickname) ? getString(R.string.nick_not_set) : nickname);
        if (!TextUtils.isEmpty(nickname)) {
            account = profileController.getCurrentAccount();
            account.setScreenName(nickname);
            account.setNickname(nickname);
            profileController.saveAccount(account);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyProfileController.CheckUserBindingInfoEvent event) {
        // An event without a message shows no dialog.
        if (null == event || StringToolUtils.isEmpty(event.message)) {
            return;
        }
        // A single-button dialog that cannot be cancelled. Its confirm button opens the login
        // page; the cancel callback does nothing.
        final XiuAlertDialog alertDialog = new XiuAlertDialog(this, "提示", event.message);
        alertDialog.setDialogClickListener(new XiuAlertDialog.onDialogClickListener() {
            @Override
            public void onCancle() {

            }

            @Override
            public void onOk() {
                EcoUserManager.getInstance().openLoginPage();
            }
        });
        alertDialog.setContentGravity(Gravity.CENTER);
        alertDialog.setCancelable(false);
        alertDialog.showSingleButton();
    }


    /**
     * 账号用户点击"退出当前账号"的时候，这里调用
     */
    private void logout5() {
        // Logout runs in this order: the message module logs out, then the user controller, then
        // the old database is cleared. After that the activity is finished and ExitLoginEvent is
        // posted.
        UserController userController = UserController.getInstance();
        IMessageinFunction messageinFunction = ProtocolInterpreter.getDefault().create(IMessageinFunction.class);

        messageinFunction.logout();
        userController.logout(context);
        BaseDatabase.clearDatabase(context);
        this.finish();
        //发送退出登录信息的通知
        EventBus.getDefault().post(new ExitLoginEvent());

    }


    /**
     * A null context falls back to the framework context. Because that context may not be an
     * activity, FLAG_ACTIVITY_NEW_TASK is set, which Android requires when starting an activity
     * from outside an activity. The uid is put in the "formID" extra.
     */
    public static void toPersonalIntent(Context context, int fromWhat, int uid, OnFollowListener listener) {
        if (context == null)
            context = QuavolixFramework.getContext();
        Intent intent = new Intent(context, MyProfileActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("formID", uid);
        context.startActivity(intent);
    }


}
