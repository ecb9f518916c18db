/*
 * Manages the app's account session as a singleton: it gets a virtual user when nobody is logged
 * in, restores or parses accounts, and tells registered listeners when an account becomes active.
 * A virtual id request runs in the background, and on success it saves the id and token, switches
 * the user database, syncs, and logs in as a type-1 account. Login events go through EventBus into
 * onAccountLoggedIn, which first calls the immediate status callbacks and then the delayed ones in
 * a network task. init must run before the EventBus handlers fire and before the "protocol"
 * callback is present.
 */
package com.oblatia.youzijie.controller.user;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.velmefen.seeyou.account.util_seeyou.AccountHelper;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.velmefen.seeyou.ui.activity.user.controller.UserSyncManager;
import com.velmefen.seeyou.ui.activity.user.login.LoginActivity;
import com.oblatia.app.common.dbold.BaseDatabase;
import com.oblatia.app.common.event.ExitLoginEvent;
import com.oblatia.app.common.event.VirtualIdEvent;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.app.common.util.Contants;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.app.common.util.Helper;
import com.oblatia.ecobase.event.EcoUserLoginEvent;
import com.oblatia.ecobase.utils.EcoDeviceUtils;
import com.oblatia.ecobase.utils.EcoNetWorkStatusUtils;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.StringToolUtils;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.io.FastPersistenceDAO;
import com.oblatia.framework.io.FileStoreProxy;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.collect.CollectInfoController;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.util.Base64Str;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.period.base.event.TokenInvalidEvent;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.wrapper.task.HttpRunnable;
import com.oblatia.youzijie.app.AppInitManager;
import com.oblatia.youzijie.app.usopp.PushInit;
import com.oblatia.youzijie.controller.notify.NotifySettingController;
import com.oblatia.youzijie.data.user.AccountDO;
import com.oblatia.youzijie.http.AccountStatusCallback;
import com.oblatia.youzijie.http.HttpProtocolHelper;
import com.oblatia.youzijie.manager.UserAvatarManager;
import com.oblatia.youzijie.message.IMessageinFunction;
import com.oblatia.youzijie.message.MessageinFunctionHelper;
import com.oblatia.youzijie.protocol.AccountLoginStub;
import com.oblatia.youzijie.utils.DataSaveHelper;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountController extends PsUserController {

  public UserAvatarManager avatarManager;
  private AccountHelper accountHelper;
  /**
   * Volatile so the double-checked locking in getInstance sees a fully published reference without
   * taking the lock on every call.
   */
  private static volatile AccountController instance;
  private static final String TAG = "AccountController";

  private boolean virtualIdRequesting = false;
  /**
   * TreeMap keyed by name, so callbacks run in ascending key order, and putting an existing key
   * replaces the earlier callback. These run synchronously inside onAccountLoggedIn.
   */
  Map<String, AccountStatusCallback> statusCallbacks = new TreeMap<>();
  /**
   * Run after the immediate callbacks, from a network task submitted by onAccountLoggedIn. They
   * have the same key ordering and replacement rules.
   */
  Map<String, AccountStatusCallback> delayedStatusCallbacks = new TreeMap<>();

  private AccountController() {
    super();
    avatarManager = new UserAvatarManager();
    instance = this;
  }

  public static AccountController getInstance() {
    if (instance == null) {
      synchronized (AccountController.class) {
        if (instance == null) {
          instance = new AccountController();
        }
      }
    }
    return instance;
  }

  /**
   * 请求虚拟用户id，返回412时用返回的时间重新请求
   */
  private void requestVirtualUserId(final Context context, final long userId) {
    // While a request is outstanding, further calls are dropped. The flag is cleared at the top of
    // onFinish whatever the result, so a failed or null result does not block later attempts.
    if (virtualIdRequesting) return;
    virtualIdRequesting = true;
    ThreadUtil.addTask(context.getApplicationContext(), new ThreadUtil.ITasker() {
      @Override
      public Object onExcute() {
        // The token is built inside the background task, so device id, version name and the socket
        // token are read off the calling thread.
        String authToken = buildVirtualIdToken(context, userId);
        return AccountManager.getInstance().getVirtualUserId(context, authToken);
      }

      @Override
      public void onFinish(Object result) {
        try {
          // Cleared before the 412 retry below so the recursive call is not rejected by the guard.
          virtualIdRequesting = false;
          if (result == null) return;
          HttpResult httpResult = (HttpResult) result;
          // Success needs both an OK result and a non-empty body. The body's toString is parsed as
          // JSON by handleVirtualUserResponse.
          if (httpResult.isSuccess()
              && !StringUtils.isNull(httpResult.getResult().toString())) {
            handleVirtualUserResponse(context, httpResult.getResult().toString());
            LogUtils.debug("SSSSSSS", "AccountInit->initVirtualUserId---请求返回-->");
            IMessageinFunction protocol = ProtocolInterpreter.getDefault().create(IMessageinFunction.class);
            protocol.setNewUserPushEnable(true);
          } else if (httpResult.getCode() == 412) {
            long userId = StringUtils.parseLong(httpResult.getErrorMessage());
            requestVirtualUserId(context, userId);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });

  }

  /**
   * The order matters: the id and token are saved and the events posted before the current user id
   * is read and the database switched. Sync and the virtual login then run against that database.
   * Any JSON or downstream exception is swallowed, so a bad body leaves the login unfinished.
   */
  private void handleVirtualUserResponse(Context context, String resultJson) {
    try {
      UserController userController = UserController.getInstance();
      JSONObject jsonObject = new JSONObject(resultJson);
      String token = EcoStringUtils.getJsonString(jsonObject, "authentication_token");
      // Read as int here but widened to long for loginWithVirtualUser.
      int id = EcoStringUtils.getJsonInt(jsonObject, "user_id");
      AccountHelper.getInstance(context).saveVirtualUserId(id, token);
      LogUtils.print(TAG, "获取虚拟id成功，进行登录：" + id);
      EventBus.getDefault().post(new VirtualIdEvent());
      EventBus.getDefault().post(new TokenInvalidEvent(false));

      // Read from UserController after the virtual id was saved above. The database switch and the
      // debug toast use whatever id it reports at this point.
      int userId = userController.getCurrentUserId(context);
      if (Contants.DEBUG) { //调试环境下通过Toast提示获得的虚拟id
        ToastUtils.showToast(context, "调试信息：获取虚拟ID成功：" + userId);
      }
      BaseDatabase.switchUser(context, userId);
      LogUtils.i(TAG, "拿到虚拟授权头之后有未同步的数据");
      // 如果有虚拟账号未同步完成的操作，手动触发同步
      UserSyncManager.getInstance().sync();

      // 用虚拟账号登录
      loginWithVirtualUser(context, token, id);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Refreshes the session, then installs a type-1 account with the virtual token. Collection,
   * notify settings upload, user data init, push registration and messaging login follow in that
   * order.
   */
  private void loginWithVirtualUser(Context context, String authToken, long userId) {
    // 此处传递的AuthToken为虚拟账号
    UserController.getInstance().refreshSession(context);
    // Makes the virtual account current before the notify settings and user data init that follow.
    saveLoginAccount(authToken, userId);
    CollectInfoController.getInstance().start();;
    notifyLoginSettings(context, authToken, userId);
    AppInitManager.getInstance().initUserData(context);// 初始化用户数据
    // Push registration is skipped once PushInit reports it has started, so repeated virtual
    // logins do not register twice.
    if (!PushInit.started) {
      PushInit pushInit = new PushInit();// 推送初始化
      pushInit.registerPush(QuavolixFramework.getContext() );
    }
    //启动消息中心
    MessageinFunctionHelper.get().login((int) userId, false);
    // Stores the virtual id under this key in shared preferences, and each successful virtual
    // login overwrites it.
    EcoSPHepler.getInstance().putLong("getVirtualUserIdEver", userId);
  }

  /**
   * Does the same upload as notifyLoginSettings but takes an int id. Only the logout event handler
   * uses it.
   */
  private void updateNotifySettings(Context context, int id, String authToken) {
    NotifySettingController notifySettingController = NotifySettingController.getInstance();
    boolean isPushMessageOpen = notifySettingController.isPushMessageOpen(context);
    boolean isDisturbTimeOpen = notifySettingController.isDisturbTimeOpen(context);
    NotifySettingController.getInstance()
        .uploadNotifySetting(context, id, authToken, isPushMessageOpen, isDisturbTimeOpen, true);
  }


  /**
   * Sets the file store's user id before any callback runs, then calls the immediate callbacks on
   * this thread and queues the delayed ones. An exception in one callback does not stop the
   * others.
   */
  private void onAccountLoggedIn(final AccountDO account) {
    FileStoreProxy.setUserId(String.valueOf(account.getUserId()));
    notifyStatusCallbacks(statusCallbacks, account);

    // The delayed callbacks get the same account object captured here, even if the current account
    // changes before the task runs.
    TaskManager.getInstance().submitNetworkWithFlag("after login", "manager", new HttpRunnable() {
      @Override
      public void run() {
        // 登录后的异步回调
        notifyStatusCallbacks(delayedStatusCallbacks, account);
      }
    }, false);
  }

  /**
   * 当前用户的本地头像地址，没有则返回null
   */
  public String getLocalAvatarUri() {
    // The avatar name is used as a file name prefix. An empty name means there is no avatar, and
    // no file lookup is made.
    String currentAvatarName = getCurrentAccount().getAvatar(); // [currentAvatarName用作缓存的key]
    if (StringToolUtils.isEmpty(currentAvatarName))
      // 没有头像，返回空
      return null;
    // 本地头像名
    String localAvatarPath = FileStoreProxy.getString("user_avatar_local_path");
    if (TextUtils.isEmpty(localAvatarPath)) return null;
    File localFile = new File(localAvatarPath);
    if (localFile.exists() && localFile.getName().startsWith(currentAvatarName)) {
      return Uri.fromFile(localFile).toString();
    }
    return null;
  }

  /**
   * 获取虚拟token：拼接设备id、版本号、时间和token后base64编码
   */
  public String buildVirtualIdToken(Context context, long userId) {
    // The result is plain Base64 of the query-like string
    // "deviceid=D&client_version=V&time=T&token=X". T is the userId argument: epoch seconds from
    // fetchVirtualUserIdIfNeeded, or the value returned with a 412.
    AccountLoginStub loginStub = new AccountLoginStub();
    String tempToken = loginStub.getSocketVirtualToken(userId);
    String tokenInfo =
        "deviceid=" + EcoDeviceUtils.getDeviceId(context) + "&client_version=" + PackageUtil.getVersionName(context)
            + "&time=" + userId + "&token=" + tempToken;
    // getBytes uses the platform default charset.
    String token = new String(Base64Str.encode(tokenInfo.getBytes()));
    return token;
  }

  public String getUserHeadPicUrl() {
    // 检查登录
    if (!getAccountManager().isNormalAccount()) return getDefaultAvatarUri();
    String currentAvatarName = getCurrentAccount().getAvatar(); // [currentAvatarName用作缓存的key]

    syncUserAvatar(false);

    // When the reload flag is set, the remote URL is used even if a matching local file exists.
    boolean isReload = FileStoreProxy.getBoolean("user_avatar_reload_flag", false);
    LogUtils.print(TAG, "getUserHeadPicUrl: headPicUrl reload = " + isReload);
    String headPicUrl = getLocalAvatarUri();     // 判断是否有缓存,获得本地的缓存路径
    LogUtils.print(TAG, "getUserHeadPicUrl: loaclFile = " + headPicUrl);
    // For example, with no local file, a network connection and avatar "abc", this returns the URL
    // built from "abc" and starts a background load of size 1. With no network or no avatar name
    // it falls back to the default avatar.
    if (TextUtils.isEmpty(headPicUrl) || isReload) { // 缓存不存在,或有更新，使用网络地址，并异步更新缓存
      if (EcoNetWorkStatusUtils.isNetworkAvailable() && !TextUtils.isEmpty(currentAvatarName)) {
        headPicUrl = avatarManager.buildAvatarUrl(currentAvatarName);
        refreshAvatar(currentAvatarName, 1);
      } else { // 没网络或没有头像时，显示默认头像
        headPicUrl = getDefaultAvatarUri();
      }
    }
    LogUtils.print(TAG, "getUserHeadPicUrl: headPicUrl = " + headPicUrl);
    return headPicUrl;
  }


  /**
   * 判断是否登陆，未登陆跳转到登陆页面
   */
  @Deprecated
  public boolean requireLoginOrRedirect(Context context, String msg) {
    // The return value is inverted from ensureLoggedIn: true means the user was not logged in and
    // was sent to the login screen.
    if (!UserController.getInstance().isLoggedIn(context)) {
      ToastUtils.showToast(context, msg);
      YouMentEventUtils.getInstance().trackClickEvent(context, "tc-dlcz", -334, "");
      Helper.startActivity(context, LoginActivity.class);
      return true;
    }
    return false;
  }

  public void init() {
    LogUtils.i("SSSSSSS", "AccountController--init->");
    // EventBus throws if an already registered subscriber registers again, so repeated init calls
    // are harmless here.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    HttpProtocolHelper protocolHelper = new HttpProtocolHelper();
    // Re-running init replaces the "protocol" callback rather than adding a second one, because
    // keys are unique.
    statusCallbacks.put("protocol", protocolHelper);
  }

  /**
   * The synchronized block covers only submitting the task, not the load itself. The result is
   * just logged.
   */
  public synchronized void refreshAvatar(final String avatarName, final int avatarSize) {
    ThreadUtil.addTaskWithDialog(getAppContext(), false, "", new ThreadUtil.ITasker() {
      @Override
      public Object onExcute() {
        return avatarManager.loadAvatarFile(getAppContext(), avatarName, avatarSize);
      }

      @Override
      public void onFinish(Object o) {
        LogUtils.print(TAG, "onFinish: o = " + o);
      }
    });
  }

  /**
   * 退出登录
   */
  public void logout4(Context context) {
    // 关闭相关服务
    IMessageinFunction protocol = ProtocolInterpreter.getDefault().create(IMessageinFunction.class);
    // Messaging is shut down first, then the user session and database are reset. The
    // ExitLoginEvent posted last reaches this controller's own handler below when it is
    // registered.
    protocol.logout();
    // 恢复默认ＤＢ
    UserController.getInstance().logout(context);
    BaseDatabase.reset(context);
    // 发送广播
    EventBus.getDefault().post(new ExitLoginEvent());
  }

  /**
   * 将账号相关数据解析到 AccountDO 中
   */
  public AccountDO parseAccountDO(JSONObject jsonObject) {
    // Parse failures are caught, so the caller always gets an AccountDO, filled only up to the
    // field that failed.
    AccountDO account = new AccountDO();
    try {
      account.setAuthToken(EcoStringUtils.getJsonString(jsonObject, "authentication_token"));
      account.setUserId(EcoStringUtils.getJsonLong(jsonObject, "user_id"));
      account.setPlatform(EcoStringUtils.getJsonInt(jsonObject, "platform"));
      // user对象
      JSONObject userObject = jsonObject.optJSONObject("user");
      long userId = userObject.optInt("id");
      // The top-level platform wins. The nested one is used only when the top-level value is zero
      // or negative.
      if (account.getPlatform() <= 0) {
        account.setPlatform(EcoStringUtils.getJsonInt(userObject, "platform"));
      }
      account.setUserId(userId);
      account.setAvatar(EcoStringUtils.getJsonString(userObject, "avatar"));
      account.setNickname(EcoStringUtils.getJsonString(userObject, "nickname"));
      account.setScreenName(EcoStringUtils.getJsonString(userObject, "screen_name"));
      account.setBirthday(EcoStringUtils.getJsonString(userObject, "birthday"));
      // An empty height becomes "0.0". A non-numeric string makes Float.valueOf throw, which skips
      // every field after this one.
      account.setHeight(Float.valueOf(
          EcoStringUtils.getJsonString(userObject, "height").equals("") ?
              "0.0" : EcoStringUtils.getJsonString(userObject, "height")));
      account.setIsMarried(EcoStringUtils.getJsonBoolean(userObject, "is_married"));
      account.setDurationOfMenstruation(
          EcoStringUtils.getJsonInt(userObject, "duration_of_menstruation"));
      account.setMenstrualCycle(EcoStringUtils.getJsonInt(userObject, "menstrual_cycle"));
      account.setRoleMode(
          EcoStringUtils.getJsonInt(userObject, "mode"));
      account.setBindingPhone(EcoStringUtils.getJsonString(userObject, "phone_number"));
      account.setBindingQq(EcoStringUtils.getJsonString(userObject, "qq"));
      account.setContactEmail(EcoStringUtils.getJsonString(userObject, "contact_email"));
      account.setLocation(EcoStringUtils.getJsonString(userObject, "location"));
      // Any positive "isvip" counts as VIP. Zero, negative or missing does not.
      account.setIsvip(EcoStringUtils.getJsonInt(userObject, "isvip") > 0 ? true : false);
      account.setHospital(EcoStringUtils.getJsonString(userObject, "hospital"));
      account.setHospitalCityId(EcoStringUtils.getJsonInt(userObject, "hospital_city_id"));
      account.setDuedate(EcoStringUtils.getJsonString(userObject, "duedate"));
      String contactEmail = EcoStringUtils.getJsonString(userObject, "email");
      // Overwrites the "contact_email" value set earlier with the "email" field, even when "email"
      // is empty.
      account.setContactEmail(contactEmail);
      // "email" is set as the login platform only when none is set yet and an email was present.
      if (TextUtils.isEmpty(account.getLoginPlatform()) && !TextUtils.isEmpty(contactEmail)) {
        account.setLoginPlatform("email");
      }
      account.setBabyNick(EcoStringUtils.getJsonString(userObject, "baby_nick"));
      account.setBabySex(EcoStringUtils.getJsonInt(userObject, "baby_sex"));
      account.setBabyWeight(EcoStringUtils.getJsonInt(userObject, "baby_weight"));
      account.setIsEutocia(EcoStringUtils.getJsonInt(userObject, "is_eutocia"));
      account.setGravidityValue(EcoStringUtils.getJsonInt(userObject, "gravidity_value"));
      EcoStringUtils.getJsonInt(userObject, "diary_number");
      EcoStringUtils.getJsonBoolean(userObject, "skip_quick_setting");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return account;
  }

  public void notifyLoginSettings(Context context, String authToken, long userId) {
    UserController userController = UserController.getInstance();
    NotifySettingController notifySettingController = NotifySettingController.getInstance();
    boolean isPushMessageOpen = notifySettingController.isPushMessageOpen(context);
    boolean isDisturbTimeOpen = notifySettingController.isDisturbTimeOpen(context);
    // The long id is cast to int, so ids beyond int range wrap.
    NotifySettingController.getInstance()
        .uploadNotifySetting(context, (int) userId, authToken, isPushMessageOpen,
            isDisturbTimeOpen, true);
  }

  /**
   * 从缓存中恢复Account，存在则通知登录回调
   */
  public void restoreAccount() {
    // Uses the superclass's accountManager field directly. When no account is cached, no callbacks
    // fire.
    AccountDO current = accountManager.getCurrentAccount();
    if (current != null) {
      onAccountLoggedIn(current);
    }
  }

  /**
   * 更新Token，在刷新Token后回调
   */
  public void updateAuthToken(String authToken) {
    try {
      // Null or empty tokens are ignored. Otherwise the same current account object is updated and
      // switched to again so the manager stores the new token.
      if (!StringUtils.isNull(authToken)) {
        AccountDO currentAccount = getCurrentAccount();
        currentAccount.setAuthToken(authToken);
        getAccountManager().switchAccount(currentAccount, 0);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 刷新Token
   */
  public void refreshToken(Context context) {
    RefreshTokenController.getInstance().tryRefreshToken(context);
  }

  public void fetchVirtualUserIdIfNeeded(Context context) {
    try {
      UserController userController = UserController.getInstance();
      // Only users who are neither logged in nor local-only get a virtual id.
      if (!userController.isLoggedIn(context) && !userController.isLocalOnly(context)) {
        LogUtils.print(TAG, "未登录，进行获取虚拟id");
        // Epoch seconds are used as the initial "time" value. For example, 12,345,678 ms gives
        // 12,345.
        long userId = System.currentTimeMillis() / 1000;
        LogUtils.debug("SSSSSSS", "AccountInit->initVirtualUserId---发起请求");
        requestVirtualUserId(context, userId);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 补充会员状态
   */
  public void syncUserVipInfo(Context context) {
    final Context appContext = context.getApplicationContext();
    UserController controller = UserController.getInstance();
    boolean haveNetWork = NetWorkStatusUtils.isNetworkAvailable(appContext);
    // Without a network connection or a login, nothing is fetched and the cached VIP state stays
    // as it is.
    if (!haveNetWork || !controller.isLoggedIn(context)) {
      return;
    }
    ThreadUtil.addTask(appContext, new ThreadUtil.ITasker() {
      @Override
      public Object onExcute() {
        return AccountManager.getInstance().fetchUserVipInfo(context);
      }

      @Override
      public void onFinish(Object data) {
        if (data == null) return;
        try {
          HttpResult httpResult = (HttpResult) data;
          // On success, rank, active days, baby sex, account type and VIP flag are all stored
          // before the VIP hook is dispatched with the new flag.
          if (httpResult.isSuccess()) {
            JSONObject jsonObject = new JSONObject(httpResult.getResult().toString());
            int isVip = EcoStringUtils.getJsonInt(jsonObject, "isvip");
            int userRank = EcoStringUtils.getJsonInt(jsonObject, "userrank");
            int actDays = EcoStringUtils.getJsonInt(jsonObject, "actdays");
            int babySex = EcoStringUtils.getJsonInt(jsonObject, "baby_sex");
            int userType = EcoStringUtils.getJsonInt(jsonObject, "user_type");
            //记录到AccountHelper中
            AccountHelper accountHelper = AccountHelper.getInstance(context);
            accountHelper.setUserRank(userRank);
            accountHelper.setActDays(actDays);
            accountHelper.setBabySex(babySex);//宝宝性别
            //保存用户信息
            DataSaveHelper.getInstance(context).setUserOblatiaAccount(
                userType);
            //记录VIP会员
            boolean vip = isVip > 0;
            accountHelper.setVip(vip);
            //isVIP状态变化后hook
            ExtendOperationController.getInstance().dispatchOperation(-1060002,vip);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * 读取已缓存的account数据
   */
  public AccountDO loadCachedAccount(){
    AccountDO loadedAccount = new AccountDO();
    try {
      // Reads the cached raw account JSON and parses it with parseAccountDO. It marks the account
      // as type 0, unlike the type-1 virtual account, and makes it current.
      String accountCache = FastPersistenceDAO.getString(getAppContext(), "account_result");
      JSONObject jsonObject = new JSONObject(accountCache);
      loadedAccount = parseAccountDO(jsonObject);
      loadedAccount.setType(0);
      getAccountManager().switchAccount(loadedAccount, 0);

      EcoUserLoginEvent event = new EcoUserLoginEvent(true, loadedAccount);
      // Posting this login event reaches this controller's handler when it is registered, which
      // runs onAccountLoggedIn with the loaded account.
      EventBus.getDefault().post(event);
    } catch (JSONException e) {
      // Only JSON errors are caught. In that case the blank AccountDO created above is returned
      // without being made current.
      e.printStackTrace();
    }
    return loadedAccount;
  }

  /**
   * 获取虚拟id成功后构造一个账号并登录
   */
  public void saveLoginAccount(String authToken, long userId) {
    // Holds only type 1, status 0, token and id. The profile fields stay at their defaults until a
    // full account replaces it.
    AccountDO account = new AccountDO();
    account.setType(1);
    account.setStatus(0);
    account.setAuthToken(authToken);
    account.setUserId(userId);
    getAccountManager().switchAccount(account, 0);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(EcoUserLoginEvent<AccountDO> event) {
    // Events that are not logins, or that carry no account, are ignored.
    if (event.isLogin) {
      if (event.data != null) {
        AccountDO account = event.data;
        onAccountLoggedIn(account);
      }
    }
  }

  public boolean ensureLoggedIn(Context context, String loginHint) {
    Context appContext = context.getApplicationContext();
    // Returns false and redirects when the user is not logged in. The toast, tracking and activity
    // start all use the application context.
    if (!UserController.getInstance().isLoggedIn(appContext)) {
      // 显示登录
      ToastUtils.showToast(appContext, loginHint);
      YouMentEventUtils.getInstance().trackClickEvent(appContext, "tc-dlcz", -334, "");
      Helper.startActivity(appContext, LoginActivity.class);
      return false;
    } else {
      return true;
    }
  }

  public void notifyStatusCallbacks(Map<String, AccountStatusCallback> callbacks, AccountDO account) {
    // Callbacks are called in the map's key order.
    for (AccountStatusCallback callback : callbacks.values()) {
      try {
        callback.onAccountUpdated(account);
      } catch (Exception ex) {
        // 不能去掉catch，防止一个监听器出错，影响后面的监听器
        LogUtils.error(ex.getLocalizedMessage());
      }
    }
  }

  public AccountHelper getAccountHelper() {
    // Created lazily from the application context on first use and cached afterwards.
    if (accountHelper == null) {
      accountHelper = AccountHelper.getInstance(getAppContext());
    }
    return accountHelper;
  }

  public String getDefaultAvatarUri() {
    String avatarLocalPath = avatarManager.createDefaultAvatar(getAppContext(), 1);
    return Uri.fromFile(new File(avatarLocalPath)).toString();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(ExitLoginEvent event) {
    // Runs only while a normal account is active, so it is skipped for virtual or absent accounts.
    if (getAccountManager().isNormalAccount()) { //登出
      Context context = QuavolixFramework.getContext();
      IMessageinFunction protocol = ProtocolInterpreter.getDefault().create(IMessageinFunction.class);
      protocol.logout();
      AccountController.getInstance().getAccountManager().logout();
      // The id and token are read after logout, so what gets recorded is what the manager
      // holds once the account is cleared. parseInt throws if the id is outside int range.
      int userId = Integer.parseInt(String.valueOf(getAccountManager().getUserId()));
      String token = getAccountManager().getAuthToken();
      //记录虚拟ID
      AccountHelper.getInstance(context).saveVirtualUserId(userId, token);
      // The notify settings upload and the messaging login use the id and token read above.
      updateNotifySettings(context,userId, getAccountManager().getAuthToken());

      MessageinFunctionHelper.get().login(userId, false);
    }
  }

}
