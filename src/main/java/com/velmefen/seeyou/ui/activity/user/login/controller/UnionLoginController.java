/*
 * Shares a login account record between a fixed set of sibling packages through a per-package
 * cache file whose content is decrypted with AESUtils and parsed as a UnionLoginBean.
 * saveCurrentAccount gathers the token, uid, names, phone and avatar from the user stores and lets
 * the bean save itself. readAccount locates a package's file, decrypts and parses it, and flags
 * records whose last login is more than 90 days old as past due. getAccountForLogin tries this
 * app's own record first when the "last_login_popup" switch is on, then other packages' records
 * when "union_login" is on. Both reads run as TaskManager tasks with a 2 second wait, unless the
 * "disable_opt_get_account" config is enabled.
 */
package com.velmefen.seeyou.ui.activity.user.login.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.controller.LoginRegisteTestController;
import com.velmefen.seeyou.account.unionlogin.IUnionLogin;
import com.velmefen.seeyou.account.unionlogin.UnionLoginActivity;
import com.velmefen.seeyou.account.unionlogin.UnionLoginBean;
import com.velmefen.seeyou.account.unionlogin.net.UnionLoginTask;
import com.velmefen.seeyou.account.util_seeyou.AccountHelper;
import com.velmefen.seeyou.account.util_seeyou.UserDao;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.velmefen.seeyou.ui.activity.user.controller.UserPhotoManager;
import com.oblatia.app.common.door.DoorHelper;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.configlist.ConfigHelper;
import com.oblatia.framework.ui.utils.UIDiskCacheUtils;
import com.oblatia.framework.biz.util.CacheDisc;
import com.oblatia.framework.util.DateUtils;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.AESUtils;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.MD5Utils;
import com.oblatia.sdk.core.SDKDiskCacheUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class UnionLoginController implements IUnionLogin {
    /**
     * MD5 of a fixed string. Non-product configs append "_test", so test and product builds keep
     * separate files, and each file access below repeats that suffix rule.
     */
    public static final String cacheFileName = MD5Utils.md5("apptraveler_file");
    /**
     * Candidate packages, in priority order for getUnionAccount. The constructor removes the
     * running package, so after construction it lists only other apps.
     */
    private static ArrayList<String> packageNames = new ArrayList<>();
    private static final String TAG = "UnionLoginController";

    static {
        packageNames.add("com.velmefen.seeyou");
        packageNames.add("com.velmefen.yunqi");
        packageNames.add("com.oblatia.yunqi");
        packageNames.add("com.oblatia.youzijie");
        packageNames.add("com.velmefen.baby");
        packageNames.add("com.velmefen.account");
    }

    private Context context;


    /**
     * The holder class is initialized on the first call, so the shared instance is created lazily
     * and exactly once.
     */
    public static UnionLoginController getInstance() {
        return UnionLoginController.UnionLoginHolder.INSTANCE;
    }

    private static class UnionLoginHolder {
        @SuppressLint("StaticFieldLeak")
        private static final UnionLoginController INSTANCE = new UnionLoginController();
    }

    /**
     * Removing the running package again from another instance changes nothing, since it is
     * already gone.
     */
    public UnionLoginController() {
        this.context = QuavolixFramework.getContext();
        String currentPakageName = QuavolixFramework.getContext().getPackageName();
        packageNames.remove(currentPakageName);
    }

    @Override
    public boolean deleteCurrentCache() {
        // Returns true when no file exists; false only when delete fails or an exception is
        // caught.
        return deleteCache(context.getPackageName());
    }

    @Override
    public void start() {
        // Opens the union login screen only when some account was found, passing the framework
        // context.
        UnionLoginBean unionLoginBean = getAccount();
        if (unionLoginBean != null) {
            UnionLoginActivity.enterActivity(context, unionLoginBean);
        }
    }

    /**
     * Copies the cache file's text unchanged from the CacheDisc directory to the SDKDiskCacheUtils
     * directory under the same name, leaving the source in place. The directories come from the
     * argument, but the product check uses the stored context, and any exception is only printed.
     */
    public void migrateUnionData(Context context) {
        try {
            LogUtils.print(TAG, "迁移联合登录数据");
            String folder = CacheDisc.getCacheDir(context);
            String fileName = cacheFileName;
            if (!ConfigManager.getInstance(this.context).isProduct()) {
                fileName = fileName + "_test";
            }
            File file = new File(folder, fileName);
            if (!file.exists()) {
                LogUtils.print(TAG, "文件不存在，无需迁移");
                return;
            }

            String jsonString = FileUtils.readFile(file);
            String sdFolder = SDKDiskCacheUtils.getCacheDir(context);
            FileUtils.writeFile(sdFolder + "/" + fileName, jsonString, null);
            LogUtils.print(TAG, "迁移成功");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清空所有用户账号数据
     */
    @Override
    public boolean clearAll() {
        // Works on a copy so the static list keeps excluding this app, and adds the running
        // package back so its own file is cleared too. It returns true whatever the individual
        // deletions report.
        ArrayList<String> loopList = new ArrayList<>(packageNames);
        // 清理当前应用
        loopList.add(context.getPackageName());
        for (String packageName : loopList) {
            deleteCache(packageName);
        }
        return true;
    }

    @Override
    public void saveCurrentAccount(Context context) {
        // Lookups use the application context, but the bean is saved with the context passed in.
        Context appContext = context.getApplicationContext();
        UserController userController = UserController.getInstance();
        String token = userController.getAuthToken(appContext);
        int uid = userController.getCurrentUserId(appContext);
        String appName = appContext.getResources().getString(R.string.app_name);
        AccountHelper accounthelper = AccountHelper.getInstance(appContext);
        String type = accounthelper.getUserLoginType();
        String myName = accounthelper.getMyName(); //我的昵称
        String phone = UserDao.getSharedInstance(appContext).getPhoneBinding();
        String thirdEmail = UserDao.getSharedInstance(appContext).getUserNameEmail();
        String nationCode = UserDao.getSharedInstance(appContext).getPhoneBindingNationCode();
        String completePhone = UserDao.getSharedInstance(appContext).getCompletePhoneBinding();
        String loginName = myName;
        // With the test controller on, loginName is the first non-blank of nickname, bound phone
        // and email, else the stored login name. For example, a blank nickname, a blank phone and
        // a set email give the email. With it off, the stored login name is always used.
        if (LoginRegisteTestController.getInstance().isEnabled()) {// 测试逻辑
            if (!StringUtils.isBlank(myName)) {
                loginName = myName;
            } else if (!StringUtils.isBlank(phone)) {
                loginName = phone;
            } else if (!StringUtils.isBlank(thirdEmail)) {
                loginName = thirdEmail;
            } else {
                loginName = accounthelper.getUserLoginName(); // 线上逻辑
            }
        } else {
            loginName = accounthelper.getUserLoginName(); // 线上逻辑
        }
        boolean isSim = accounthelper.isSimLogin();
        boolean oneKeyLogin = accounthelper.isOneKeyLogin();
        String avatar = UserPhotoManager.getInstance().getAvatarUrl(appContext);
        UnionLoginBean unionLoginBean = new UnionLoginBean(appName, type, loginName, avatar, uid + "", token, isSim, oneKeyLogin, myName, phone, thirdEmail, completePhone, nationCode);
        unionLoginBean.save(context);
    }

    public UnionLoginBean getUnionAccount() {
        try {
            // When enabled, the read runs on the caller's thread. Otherwise it runs as a task, and
            // a wait over 2 seconds throws, which the catch turns into null.
            if (ConfigHelper.Companion.isEnabled(context, "disable_opt_get_account")) {
                for (String packageName : packageNames) {
                    UnionLoginBean unionLoginBean = getCachedAccount(packageName);
                    if (unionLoginBean != null) {
                        return unionLoginBean;
                    }
                }
            } else {
                // Each package is read with the past-due check on, so stale records are skipped
                // and the first fresh one in list order wins.
                FutureTask<UnionLoginBean> futureTask = new FutureTask(new Callable<UnionLoginBean>() {
                    @Override
                    public UnionLoginBean call() throws Exception {
                        for (String packageName : packageNames) {
                            UnionLoginBean unionLoginBean = getCachedAccount(packageName);
                            if (unionLoginBean != null) {
                                return unionLoginBean;
                            }
                        }
                        return null;
                    }
                });
                TaskManager.getInstance().submit("UnionLoginController_getAccountUnion", futureTask);
                return futureTask.get(2, TimeUnit.SECONDS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public UnionLoginBean getAccount() {
        // Uses the past-due check, so stale records are never offered here.
        return getAccountForLogin(true, true);
    }

    public UnionLoginBean getLastAccount() {
        // Also filters out past-due records.
        return loadLastAccount(true);
    }

    public UnionLoginBean getAccountForLogin(boolean checkPastdue, boolean fromLogout) {
        // This app's own record wins over other apps' records; only when it is missing, or the
        // switch is off, are siblings consulted.
        if (isLastLoginPopupEnabled(context)) {// 显示当前登录账号到登陆弹窗
            UnionLoginBean unionLoginBean = loadLastAccount(checkPastdue);
            if (unionLoginBean != null) {
                return unionLoginBean;
            }
        } else {
            LogUtils.i(TAG, "显示上次登录功能：关闭");
        }

        if (isUnionLoginEnabled(context)) {// 从其他应用读取账号
            UnionLoginBean unionLoginBean = getUnionAccount();
            if (unionLoginBean != null) {
                return unionLoginBean;
            }
        } else {
            LogUtils.i(TAG, "联合登录功能： 关闭");
        }
        return null;
    }

    public boolean isLastLoginPopupEnabled(Context context) {
        // Defaults to off, while union login below defaults to on.
        return DoorHelper.getStatusOrDefault(context, "last_login_popup", false);
    }

    public boolean isUnionLoginEnabled(Context context) {
        return DoorHelper.getStatusOrDefault(context, "union_login", true);
    }

    public void startUnionLogin(Activity activity, UnionLoginBean unionLoginBean) {
        // Hands the chosen record to UnionLoginTask, which runs the actual login.
        UnionLoginTask unionLoginTask = new UnionLoginTask(activity, unionLoginBean);
        unionLoginTask.executeTask();
    }

    /**
     * 标记当前应用的账户为超三个月账户
     */
    public void markPastdue() {
        // Reads this app's record without the past-due filter, so even an already stale record is
        // marked and saved again. Nothing happens while the popup switch is off.
        try {
            if (isLastLoginPopupEnabled(context)) {// 显示当前登录账号到登陆弹窗
                UnionLoginBean unionLoginBean = loadLastAccount(false);
                if (unionLoginBean != null) {
                    unionLoginBean.isPastdue = true;
                    unionLoginBean.save(QuavolixFramework.getContext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取当前应用上次登录账号的用户信息
     *
     * @param checkPastdue
     * @return
     */
    private UnionLoginBean loadLastAccount(boolean checkPastdue) {
        try {
            UnionLoginBean unionLoginBean;
            // Same synchronous or 2-second task split as getUnionAccount; a timeout ends in the
            // catch and returns null.
            if (ConfigHelper.Companion.isEnabled(context, "disable_opt_get_account")) {
                unionLoginBean = readAccount(context.getPackageName(), checkPastdue);
            } else {
                FutureTask<UnionLoginBean> futureTask = new FutureTask(new Callable<UnionLoginBean>() {
                    @Override
                    public UnionLoginBean call() throws Exception {
                        return readAccount(context.getPackageName(), checkPastdue);
                    }
                });
                TaskManager.getInstance().submit("UnionLoginController_getLastAccount", futureTask);
                unionLoginBean = futureTask.get(2, TimeUnit.SECONDS);
            }
            if (unionLoginBean != null) {
                // Marks the record as this app's own, unlike records from getUnionAccount.
                unionLoginBean.isLocal = true;
            }
            return unionLoginBean;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private UnionLoginBean getCachedAccount(String packageName) {
        return readAccount(packageName, true);
    }

    @Nullable
    private UnionLoginBean readAccount(String packageName, boolean checkPastdue) {
        try {
            LogUtils.debug(TAG, "get account:" + packageName);
            // The folder is resolved by package name, which is how this app reaches a sibling
            // package's cache.
            String folder = CacheDisc.getCacheFolder(QuavolixFramework.getContext(), packageName);
            String fileName = cacheFileName;
            if (!ConfigManager.getInstance(context).isProduct()) {
                fileName = fileName + "_test";
            }
            File file = new File(folder, fileName);
            if (!file.exists()) {
                return null;
            }

            String jsonString = FileUtils.readFile(file);
            // Decryption runs before JSON parsing; a failure in either step is caught and yields
            // null.
            jsonString = AESUtils.decrypt(jsonString);
            UnionLoginBean unionLoginBean = JSON.parseObject(jsonString, UnionLoginBean.class);
            if (unionLoginBean != null) {
                // A record without data is treated as if no file existed.
                if (!unionLoginBean.isHasData()) {
                    return null;
                }
                long lastLoginTime = unionLoginBean.mLastLoginTime;
                // Age is counted from mLastLoginTime to now. For example, 91 days sets
                // isNewPastdue and 90 days does not. A stored flag is kept by the OR, so a recent
                // record already marked by markPastdue stays past due. However, only the age-based
                // result hides a record when checkPastdue is true.
                Calendar lastLoginDate = (Calendar) Calendar.getInstance().clone();
                lastLoginDate.setTimeInMillis(lastLoginTime);
                boolean isNewPastdue = DateUtils.daysBetween(lastLoginDate, Calendar.getInstance()) > 90;
                unionLoginBean.isPastdue = isNewPastdue || unionLoginBean.isPastdue;
                if (checkPastdue && isNewPastdue) {
                    return null;
                }
            }
            return unionLoginBean;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private boolean deleteCache(String packageName) {
        try {
            String folder = CacheDisc.getCacheFolder(context, packageName);
            String fileName = cacheFileName;
            if (!ConfigManager.getInstance(context).isProduct()) {
                fileName = fileName + "_test";
            }
            // A missing file counts as a successful delete; only an exception returns false.
            File file = new File(folder + "/" + fileName);
            if (file.exists()) {
                return file.delete();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


}
