/*
 * Runs the in-app update flow on one shared instance. checkNewVersion fetches update data through
 * AppUpdateManager in a TaskManager task and passes the resulting AppUpdateModel to handleResult
 * on the main thread. handleResult hashes any apk already stored for the model's url. It picks the
 * install dialog when the md5 matches and the update dialog otherwise, each gated by a force flag
 * and a show interval kept in SharedPreferences. The update dialog's download button starts
 * DownloadManager with a DownloadReceiver that sends progress back to that dialog and leads to
 * installing once the md5 checks. The dialogs, the download and cancel flags and the main-thread
 * handler are state shared across these steps.
 */
package com.oblatia.framework.ui.appupdate;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.oblatia.app.common.callback.CommomCallBack;
import com.quavolix.adsdk.util.EventsUtils;
import com.oblatia.app.common.event.NoNewVersonEvent;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.download.DownloadConfig;
import com.oblatia.framework.download.DownloadManager;
import com.oblatia.framework.download.DownloadReceiver;
import com.oblatia.framework.download.DownloadStatus;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.framework.statistics.GaController;
import com.oblatia.framework.ui.configlist.ConfigHelper;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.framework.biz.util.CacheDisc;
import com.oblatia.sdk.common.http.mountain.HttpResult;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * App版本更新的逻辑流程控制
 * 内部会对整个逻辑流程用log进行标注，以便其他人理解
 */
public class AppUpdateController {

    private final static String TAG = "AppUpdateController";
    /**
     * SharedPreferences key for the apk url saved by a manual check. An empty value means nothing
     * is pending; hasPendingDownload reads it and clearHistoryApk blanks it.
     */
    private static final String apkUrlKey = "newDownloadApkUrl";
    /**
     * Created on the first getInstance() call, so every flag and dialog below lives on this one
     * object.
     */
    private static AppUpdateController instance;
    /**
     * Created on the first getUpdateManager() call and reused for every later check.
     */
    private AppUpdateManager updateManager;
    /**
     * Created lazily in getHandler() and bound to the main looper.
     */
    private Handler handler;
    /**
     * Set to true when the user cancels the checking progress dialog. The running request is not
     * stopped; its result is dropped once it returns. Reset at the start of each checkNewVersion
     * that gets past the params and network checks.
     */
    boolean isCancelled = false;
    /**
     * The current update dialog. showUpdateDialog dismisses and replaces it, and the download
     * receiver sends it start, progress, failure and completion updates only while it is showing.
     */
    public AppUpdateDialog updateDialog;
    /**
     * The current install dialog. showInstallDialog dismisses any earlier one before creating a
     * new one.
     */
    public AppInstallDialog installDialog;
    /**
     * Set by the download receiver's start and progress callbacks, and cleared on completion, on
     * failure, or on an exception in startDownload. startDownload returns early while it is true.
     */
    private boolean isDownloading = false;

    /**
     * Sends a dialog event to GaController under "/event", with all three values as strings.
     * Callers pass public_type 1 for a forced update and 2 otherwise, and action 1 when a dialog
     * is shown and 2 when the user acts on it. For example, a click in a forced-update dialog
     * sends (1, 2, name).
     */
    private void trackEvent(int public_type, int action, String event) {
        HashMap<String, String> map = new HashMap<>();
        map.put("public_type", public_type + "");
        map.put("action", action + "");
        map.put("event", event);
        GaController.getInstance(QuavolixFramework.getContext()).onEvent("/event", map);
    }

    /**
     * 将下载apk的url保存到本地
     */
    final void saveDownloadUrl(String url) {
        // Overwrites any earlier url. A failed write is only printed, so the caller carries on as
        // if it had succeeded.
        try {
            SharedPreferencesUtil.saveString(apkUrlKey, url, QuavolixFramework.getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示安装弹窗
     */
    private void showInstallDialog(final Activity activity, final AppUpdateRequestParams params, final AppUpdateModel model) {
        try {
            LogUtils.i(TAG, "==>showInstallDialog");
            // Example: a forced update gives 1 and any other gives 2. This value is the
            // public_type of every event the dialog reports.
            final int dialogType = model.isForceUpdate() ? 1 : 2;
            try {
                // Dismiss any earlier install dialog first so two never stack. A failure here is
                // caught so that the new dialog still shows.
                if (installDialog != null) {
                    installDialog.dismiss();
                    installDialog = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            installDialog = new AppInstallDialog(activity, "新版本下载完成", "立即安装");
            installDialog.setOnDialogClickListener(new AppInstallDialog.onDialogClickListener() {
                @Override
                public void onOk() {
                    // Re-check the file at click time, because it may have been removed or
                    // replaced after the dialog appeared. On a mismatch nothing is installed, but
                    // the click is still reported.
                    if (isApkFileMatched(model)) {
                        AppUpdateUtils.installApk(activity, model.url);
                    } else {
                        LogUtils.w(TAG, "安装前文件md5校验失败，不进行安装");
                    }
                    trackEvent(dialogType, 2, "yygx_az");
                }

                // Cancelling and closing report the same two events, so neither path installs
                // anything or clears the stored file.
                @Override
                public void onCancle() {
                    //友盟汇报
                    EventsUtils.getInstance().trackEvent(QuavolixFramework.getContext(), "fxxbdj", -323, "以后提醒我");
                    trackEvent(dialogType, 2, "yygx_qxaz");
                }

                @Override
                public void onClose() {
                    //友盟汇报
                    EventsUtils.getInstance().trackEvent(QuavolixFramework.getContext(), "fxxbdj", -323, "以后提醒我");
                    trackEvent(dialogType, 2, "yygx_qxaz");
                }
            });
            // The show time is stored before showing. showInstallDialogIfNeeded compares it with
            // model.interval to decide whether a non-forced install dialog may appear again.
            SharedPreferencesUtil.saveLong("no_forced_install_dialog_time", QuavolixFramework.getContext(), Calendar.getInstance().getTimeInMillis());
            installDialog.show();
            // Subscribers get Integer 1 when a dialog is shown, while postNoNewVersionEvent sends
            // Integer 0 when none is.
            if (params.isNotifyEvent) {
                EventBus.getDefault().post(new Integer(1));
            }
            //只有显示时才上报
            trackEvent(dialogType, 1, "yygx_az");
            trackEvent(dialogType, 1, "yygx_qxaz");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示安装弹窗：
     * 1 Md5校验通过，但此时强制安装，进行安装弹窗
     * 2 Md5校验通过，但此时非强制安装，判断弹窗间隔
     * 2.1 不满足弹窗间隔，不弹窗；
     * 2.2 满足弹窗间隔，进行安装弹窗；
     */
    private void showInstallDialogIfNeeded(final Activity activity, final AppUpdateRequestParams params, final AppUpdateModel model) {
        // Dismiss the checking progress dialog on the main thread before one of the three branches
        // below is chosen.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (params.isShowProgressDialog && activity != null) {
                        PhoneProgressDialog.dismiss(activity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Forced updates skip the interval check. Example: an auto check of a non-forced update
        // whose interval has not yet passed shows nothing and only posts the no-new-version
        // events. A manual check (isAutoCheck false) with the same timing reaches the else branch
        // and shows the dialog.
        if (model.isForceUpdate()) {
            LogUtils.i(TAG, "Md5校验成功，此次为强制安装，显示安装弹窗");
            //安装的强制方式 进行安装弹窗
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    showInstallDialog(activity, params, model);
                }
            });
        } else if (!AppUpdateUtils.isIntervalReached(QuavolixFramework.getContext(), "no_forced_install_dialog_time", model.interval) && (params == null || params.isAutoCheck)) {
            LogUtils.i(TAG, "Md5校验成功，此次为非强制安装，不满足弹窗间隔，不弹窗");
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    postNoNewVersionEvent(params);
                }
            });
        } else {
            LogUtils.i(TAG, "Md5校验成功，此次为非强制安装，满足弹窗间隔，显示安装弹窗");
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    showInstallDialog(activity, params, model);
                }
            });
        }
    }

    /**
     * 显示升级弹窗
     */
    private void showUpdateDialog(final Activity activity, final AppUpdateRequestParams params, final AppUpdateModel model) {
        try {
            LogUtils.i(TAG, "==>showUpdateDialog");
            final int dialogType = model.isForceUpdate() ? 1 : 2;
            try {
                if (updateDialog != null) {
                    updateDialog.dismiss();
                    updateDialog = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The title embeds model.versionName and the body is model.content as received from
            // the server.
            updateDialog = new AppUpdateDialog(activity, "发现" + model.versionName + "版本", model.content);
            // A forced update hides the close control, and touches outside are ignored below, so
            // the user is left with the dialog's buttons.
            if (model.isForceUpdate() && updateDialog.getCloseView() != null) {
                updateDialog.getCloseView().setVisibility(View.GONE);
            }
            updateDialog.setOnDialogClickListener(new AppUpdateDialog.onDialogClickListener() {
                @Override
                public void onButtonClick(int mCurrentIndex) {
                    // Index 0 starts the download and keeps the dialog open so it can show
                    // progress. Any other index installs only if isApkFileMatched confirms the
                    // file, then dismisses the dialog.
                    if (mCurrentIndex == 0) {//立即下载
                        EventsUtils.getInstance().trackEvent(QuavolixFramework.getContext(), "fxxbdj", -323, "立即更新");
                        startDownload(activity, params, model);
                        trackEvent(dialogType, 2, "yygx_xz");
                    } else {
                        //安装
                        if (isApkFileMatched(model)) {
                            AppUpdateUtils.installApk(activity, model.url);
                        } else {
                            LogUtils.w(TAG, "安装前文件md5校验失败，不进行安装");
                        }
                        trackEvent(dialogType, 2, "yygx_az");
                        updateDialog.dismiss();
                    }
                }

                @Override
                public void onCancle() {
                    EventsUtils.getInstance().trackEvent(QuavolixFramework.getContext(), "fxxbdj", -323, "以后提醒我");
                    trackEvent(dialogType, 2, "yygx_qxxz");
                }

                @Override
                public void onClose() {
                    EventsUtils.getInstance().trackEvent(QuavolixFramework.getContext(), "fxxbdj", -323, "以后提醒我");
                    trackEvent(dialogType, 2, "yygx_qxxz");
                }
            });
            updateDialog.setCanceledOnTouchOutside(false);
            updateDialog.show();
            // Stored after show. showUpdateDialogIfNeeded uses this time with model.interval to
            // gate the next non-forced update dialog.
            SharedPreferencesUtil.saveLong("no_forced_update_dialog_time", QuavolixFramework.getContext(), Calendar.getInstance().getTimeInMillis());
            // The cancel and download event names are each reported once with action 1 per show,
            // whether or not the Integer 1 event is posted.
            trackEvent(dialogType, 1, "yygx_qxxz");
            if (params.isNotifyEvent) {
                EventBus.getDefault().post(new Integer(1));
            }
            trackEvent(dialogType, 1, "yygx_xz");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示升级弹窗
     *
     * 1 此时为强制安装,进行升级弹窗
     * 2 此时非强制安装,判断弹窗间隔
     * 2.1 不满足弹窗间隔，不弹窗
     * 2.2 满足弹窗间隔，进行升级弹窗
     */
    private void showUpdateDialogIfNeeded(final Activity activity, final AppUpdateRequestParams params, final AppUpdateModel model) {
        // The same progress-dialog cleanup and three-way choice as showInstallDialogIfNeeded, but
        // keyed on the update-dialog show time.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (params.isShowProgressDialog && activity != null) {
                        PhoneProgressDialog.dismiss(activity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        if (model.isForceUpdate()) {
            LogUtils.i(TAG, "此次为强制安装，显示升级弹窗");
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    showUpdateDialog(activity, params, model);
                }
            });
        } else if (!AppUpdateUtils.isIntervalReached(QuavolixFramework.getContext(), "no_forced_update_dialog_time", model.interval) && (params == null || params.isAutoCheck)) {
            LogUtils.i(TAG, "Md5校验成功，此次为非强制安装，不满足弹窗间隔，不弹窗");
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    postNoNewVersionEvent(params);
                }
            });
        } else {
            LogUtils.i(TAG, "此次为非强制安装，满足弹窗间隔，显示升级弹窗");
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    showUpdateDialog(activity, params, model);
                }
            });
        }
    }

    /**
     * 清除本地保存的下载链接，并删除其对应的历史安装包文件
     */
    final void clearHistoryApk() {
        try {
            // Read the stored url before blanking it, so the matching file can still be located.
            String currentUrl = SharedPreferencesUtil.getString(apkUrlKey, QuavolixFramework.getContext());
            //先将SharedPreferences保存的url设置成空，然后再删文件
            SharedPreferencesUtil.saveString(apkUrlKey, "", QuavolixFramework.getContext());
            // Because the key is already blank, hasPendingDownload reports false even if the
            // lookup or delete below throws. An empty stored url means there is no file to remove.
            if (!StringUtils.isEmpty(currentUrl)) {
                File deleteFile = AppUpdateUtils.getApkFile(QuavolixFramework.getContext(), currentUrl);
                if (deleteFile.exists()) {
                    deleteFile.delete();
                    LogUtils.i(TAG, "清除历史文件成功");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取单例实例
     */
    public static AppUpdateController getInstance() {
        // Created on the first call; every later call returns the same object.
        if (instance == null) {
            instance = new AppUpdateController();
        }
        return instance;
    }


    /**
     * 主线程Handler
     */
    final Handler getHandler() {
        // Bound to the main looper so runnables posted from TaskManager tasks can create and show
        // dialogs.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /**
     * 开始下载安装包并监听下载状态，下载完成后进行md5校验及安装弹窗
     */
    private void startDownload(final Activity activity, final AppUpdateRequestParams params, final AppUpdateModel model) {
        try {
            LogUtils.i(TAG, "=>handleDownload isDownloading:" + isDownloading);
            // Blocks a second download. The flag only becomes true after the receiver sees
            // DOWNLOAD_START or DOWNLOAD_ING.
            if (isDownloading) {
                LogUtils.w(TAG, "当前正在下载，return");
                return;
            }
            final DownloadConfig downloadConfig = new DownloadConfig();
            downloadConfig.notify_title = "示例应用";
            // Forced re-download is on unless the disableForceReDownload switch is set.
            downloadConfig.isForceReDownload = !ConfigHelper.Companion.getBoolean(QuavolixFramework.getContext(), "disableForceReDownload");
            downloadConfig.isShowNotificationProgress = true;//显示通知下载进度
            downloadConfig.isBrocastProgress = true;//广播下载进度
            // This controller installs the apk itself after checking its md5, so the download
            // manager must not install it on completion.
            downloadConfig.installApkAfterDownload = false;//下载完成不需要自动安装
            // handleDownloadComplete compares config.file with AppUpdateUtils.getApkFile for this
            // url, but only in the test environment.
            downloadConfig.dirPath = CacheDisc.getCacheDirPath(QuavolixFramework.getContext());
            downloadConfig.url = model.url;
            LogUtils.i(TAG, "=>handleDownload 开始下载 ");
            DownloadManager.getInstance().startDownload(QuavolixFramework.getContext(), downloadConfig);
            LogUtils.i(TAG, "=>handleDownload 开始监听");
            // Built after startDownload is called. Each callback first drops events for a null
            // config or a different url, so broadcasts from other downloads are ignored.
            DownloadReceiver downloadReceiver = new DownloadReceiver(QuavolixFramework.getContext()) {
                @Override
                public void onReceive(DownloadStatus status, DownloadConfig config) {
                    //判断是否当前的下载进度回调
                    if (config == null || !config.url.equals(downloadConfig.url)) {
                        return;
                    }
                    LogUtils.i(TAG, "DownloadStatus:" + status.value() + " progress:" + config.progress);
                    // On completion the flag is cleared and destory() is called whether or not the
                    // file exists. A missing file ends the flow with no dialog.
                    if (status == DownloadStatus.DOWNLOAD_COMPLETE) {
                        LogUtils.i(TAG, "下载完成！");
                        isDownloading = false;
                        //开始安装
                        if (config.file != null && config.file.exists()) {
                            handleDownloadComplete(activity, config.file, params, model);
                        }
                        destory();
                    } else if (status == DownloadStatus.DOWNLOAD_FAIL) {
                        // On failure the update dialog is closed if showing and a toast is shown.
                        // No retry is started here.
                        LogUtils.w(TAG, "下载失败");
                        isDownloading = false;
                        destory();
                        if (updateDialog != null && updateDialog.isShowing()) {
                            updateDialog.dismiss();
                        }
                        ToastUtils.showToastDefault(QuavolixFramework.getContext(), "下载失败");
                    } else if (status == DownloadStatus.DOWNLOAD_ING) {
                        //当前正在下载
                        LogUtils.w(TAG, "下载进度：" + config.progress);
                        // Each progress event keeps the flag set and passes config.progress to the
                        // update dialog while it is visible.
                        isDownloading = true;
                        if (updateDialog != null && updateDialog.isShowing()) {
                            updateDialog.updateProgress(config.progress);
                        }
                    } else if (status == DownloadStatus.DOWNLOAD_START) {
                        //开始下载
                        LogUtils.w(TAG, "下载开始");
                        isDownloading = true;
                        if (updateDialog != null && updateDialog.isShowing()) {
                            updateDialog.onDownloadStart();
                        }
                    }
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
            // An exception during setup clears the flag, so a later startDownload is not blocked.
            isDownloading = false;
        }
    }

    /**
     * 下载完成后,对下载的文件的md5进行校验，以确定apk文件是否完整
     * 1 若下载的文件md5校验成功，则开始进行安装逻辑
     * 2 若下载的文件md5校验失败，则不进行任何安装逻辑处理，return
     */
    private void handleDownloadComplete(final Activity activity, File updateFile, final AppUpdateRequestParams params, final AppUpdateModel model) {
        try {
            LogUtils.i(TAG, "==>handleDownloadComplete");
            // In the test environment only, log whether the downloaded file's path equals the path
            // getApkFile derives from the url. The result does not change the flow.
            if (ConfigManager.getInstance(QuavolixFramework.getContext()).isTestEnv()) {
                //文件路径检测
                File file = AppUpdateUtils.getApkFile(QuavolixFramework.getContext(), model.url);
                if (updateFile.getAbsolutePath().equalsIgnoreCase(file.getAbsolutePath())) {
                    LogUtils.i(TAG, "测试环境：文件路径检测一致");
                } else {
                    LogUtils.w(TAG, "测试环境：文件路径检测不一致，有bug!!!!!");
                }
            }
            // An invalid file, or an md5 that is empty or differs from model.md5, ends the flow
            // here with only a log line, so the user sees no dialog.
            if (AppUpdateUtils.isValidFile(updateFile)) {
                String md5 = AppUpdateUtils.getFileMd5(updateFile);
                LogUtils.i(TAG, "下载的文件md5为：" + md5 + "\n" + " 服务端下发md5为：" + model.md5);
                if (!StringUtils.isEmpty(md5) && StringUtils.isEqual(md5, model.md5)) {
                    //进行安装弹窗
                    LogUtils.w(TAG, "下载的文件md5校验成功，显示安装弹窗");
                    // If the update dialog is still open it switches to its completed state.
                    // Otherwise a separate install dialog is shown.
                    if (updateDialog != null && updateDialog.isShowing()) {
                        updateDialog.onDownloadComplete();
                    } else {
                        showInstallDialog(activity, params, model);
                    }
                } else {
                    LogUtils.w(TAG, "下载的文件md5校验失败，return");
                }
            } else {
                LogUtils.w(TAG, "下载的文件异常，return");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 接口回调结束
     */
    final void finishWithCallback(final Activity activity, final AppUpdateRequestParams params, final AppUpdateModel model, final CommomCallBack callback) {
        //检测并删除历史数据
        clearHistoryApk();
        // Used by every path in checkNewVersion that ends without usable update data. The stored
        // url and its file are already cleared. On the main thread, handleResult then runs with a
        // null model (progress dismissal, no-new-version events, optional dispatch) and the
        // callback receives null.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                handleResult(activity, params, null);
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        });
    }

    /**
     * 请求接口成功后，根据指定条件进行弹窗处理
     * 1 接口回调的url为空时，直接return
     * 2 接口回调url不为空时，根据 isShowInstallOrUpdateDialog 判断是否需要弹窗
     * 2.1 url对应文件存在本地且md5校验成功，进行安装弹窗逻辑
     * 2.2 否则进行升级弹窗逻辑
     */
    final void handleResult(final Activity activity, final AppUpdateRequestParams params, final AppUpdateModel model) {
        try {
            LogUtils.i(TAG, "handleResult");
            // A null model or an empty url dismisses the progress dialog and posts the
            // no-new-version events. When isDispatchOperation is set it also dispatches -8910,
            // then returns.
            if (model == null || StringUtils.isEmpty(model.url)) {
                LogUtils.w(TAG, "AppUpdateModel 为空或者url为空，return");
                if (params.isShowProgressDialog && activity != null) {
                    PhoneProgressDialog.dismiss(activity);
                }
                postNoNewVersionEvent(params);
                if (params.isDispatchOperation) {
                    ExtendOperationController.getInstance().dispatchOperation(-8910, "");
                }
                return;
            }
            LogUtils.i(TAG, "handleResult :" + model.toString());
            // With a usable url the same dispatch happens before the dialog decision, so it fires
            // whether or not a dialog follows.
            if (params.isDispatchOperation) {
                ExtendOperationController.getInstance().dispatchOperation(-8910, "");
            }
            // When dialogs are not allowed, only the progress dialog is dismissed; no EventBus
            // events are posted in this case.
            if (!params.isShowInstallOrUpdateDialog) {
                //需要判断能否进行弹窗
                LogUtils.i(TAG, "isShowInstallOrUpdateDialog 不允许弹窗，return");
                if (params.isShowProgressDialog && activity != null) {
                    PhoneProgressDialog.dismiss(activity);
                }
                return;
            }
            // File lookup and md5 hashing run in a TaskManager task. The branch chosen there posts
            // its UI work back through getHandler().
            TaskManager.getInstance().submitLocal("app-update-result", new Runnable() {
                @Override
                public void run() {
                    File file = AppUpdateUtils.getApkFile(QuavolixFramework.getContext(), model.url);
                    // Example: a local file whose md5 equals model.md5 leads to the install path.
                    // A file with a different or empty md5 leads to the update path, and so does a
                    // missing or invalid file.
                    if (AppUpdateUtils.isValidFile(file)) {
                        LogUtils.i(TAG, "该url存在本地文件，开始校验MD5,验证文件完整性");
                        //将url对应的文件检测md5是否一致，以确定apk的完整性
                        String md5 = AppUpdateUtils.getFileMd5(file);
                        LogUtils.i(TAG, "本地文件md5为：" + md5 + "\n" + " 服务端下发md5为：" + model.md5);
                        if (!StringUtils.isEmpty(md5) && StringUtils.isEqual(md5, model.md5)) {
                            LogUtils.i(TAG, "Md5校验成功，进行安装弹窗逻辑");
                            showInstallDialogIfNeeded(activity, params, model);
                        } else {
                            LogUtils.i(TAG, "Md5校验失败，可能下载不完全，或者文件不匹配，进行更新弹窗逻辑");
                            showUpdateDialogIfNeeded(activity, params, model);
                        }
                    } else {
                        LogUtils.i(TAG, "该url不存在本地文件，进行更新弹窗逻辑");
                        //若当前文件已经删除，则需要走更新更新流程
                        showUpdateDialogIfNeeded(activity, params, model);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 安装前校验url对应的本地文件md5与服务端下发的是否一致
     */
    private boolean isApkFileMatched(AppUpdateModel model) {
        // Uses the same test as handleDownloadComplete: an invalid file, an empty md5 or a
        // different md5 all return false.
        File file = AppUpdateUtils.getApkFile(QuavolixFramework.getContext(), model.url);
        if (!AppUpdateUtils.isValidFile(file)) {
            return false;
        }
        String md5 = AppUpdateUtils.getFileMd5(file);
        return !StringUtils.isEmpty(md5) && StringUtils.isEqual(md5, model.md5);
    }

    private void postNoNewVersionEvent(AppUpdateRequestParams params) {
        try {
            // Posts only when params.isNotifyEvent is set: a NoNewVersonEvent followed by Integer
            // 0, the counterpart of the Integer 1 posted when a dialog is shown.
            if (params.isNotifyEvent) {
                EventBus.getDefault().post(new NoNewVersonEvent());
                EventBus.getDefault().post(new Integer(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断本地是否保存了待安装包的下载链接
     */
    public boolean hasPendingDownload() {
        try {
            // True when the stored url is non-empty. A read failure counts as nothing pending.
            return !StringUtils.isEmpty(SharedPreferencesUtil.getString(apkUrlKey, QuavolixFramework.getContext()));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the flag as last set by the download receiver or by startDownload.
     */
    public boolean isDownloading() {
        return isDownloading;
    }

    public AppUpdateManager getUpdateManager() {
        if (updateManager == null) {
            updateManager = new AppUpdateManager();
        }
        return updateManager;
    }

    /**
     * 从服务器检查版本更新
     */
    public void checkNewVersion(final Activity activity, final AppUpdateRequestParams params, final CommomCallBack callback) {
        try {
            LogUtils.i(TAG, "handleCheckNewVersion");
            // A null params or no network ends the check at once with a null callback result. The
            // stored url and the progress dialog are left alone.
            if (params == null) {
                LogUtils.w(TAG, "AppUpdateRequestParams为空，无需检查版本更新");
                if (callback != null) {
                    callback.onResult(null);
                }
                return;
            }
            if (!NetWorkStatusUtils.isConnected(QuavolixFramework.getContext())) {
                LogUtils.w(TAG, "当前无网络，无需检查版本更新");
                if (callback != null) {
                    callback.onResult(null);
                }
                return;
            }
            // Reset so that a cancel from an earlier check does not discard this one.
            isCancelled = false;
            if (params.isShowProgressDialog && activity != null) {
                PhoneProgressDialog.show(activity, "正在检查版本...", new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        isCancelled = true;
                        LogUtils.i(TAG, "用户取消了");
                    }
                });
            }
            // The request runs in a TaskManager task. Cancelling the progress dialog does not stop
            // it; the flag is checked only after checkUpdate returns.
            TaskManager.getInstance().submitLocal("app-update", new Runnable() {
                @Override
                public void run() {
                    HttpResult result = getUpdateManager().checkUpdate(params.isAutoCheck);
                    // A failed, missing or cancelled result goes through finishWithCallback, which
                    // also clears the stored url and deletes its apk.
                    if (result == null || !result.isSuccess() || isCancelled) {
                        LogUtils.i(TAG, "请求接口失败 isCancled:" + isCancelled);
                        //失败不用进行后续逻辑，需要按照一般流程走
                        finishWithCallback(activity, params, null, callback);
                        return;
                    }
                    LogUtils.i(TAG, "请求接口成功");
                    final AppUpdateModel model = new AppUpdateModel(result.getResult());
                    // A manual check saves a non-empty url and hands the model to handleResult,
                    // where the interval checks do not hold back the dialog. An empty url ends the
                    // same way as a failure.
                    if (params != null && !params.isAutoCheck) {
                        //手动检查，提醒弹窗都不进行逻辑判断
                        LogUtils.i(TAG, "此次为手动检查");
                        if (!StringUtils.isEmpty(model.url)) {
                            //不管此次是否保存过，都进行save操作
                            LogUtils.i(TAG, "保存下载apk链接：" + model.url);
                            saveDownloadUrl(model.url);
                            getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    handleResult(activity, params, model);
                                    if (callback != null) {
                                        callback.onResult(model);
                                    }
                                }
                            });
                        } else {
                            LogUtils.w(TAG, "apk链接为空：" + model.url);
                            finishWithCallback(activity, params, null, callback);
                        }
                    } else {
                        // An auto check treats model.type 1 like a failure. Otherwise an empty url
                        // clears the stored url and file, and handleResult still runs and takes
                        // its no-new-version branch, with the model passed to the callback. This
                        // path never saves the url.
                        if (model.type == 1) {
                            LogUtils.i(TAG, "返回了type==1 不提醒，尝试删除历史文件");
                            finishWithCallback(activity, params, null, callback);
                        } else {
                            if (StringUtils.isEmpty(model.url)) {
                                LogUtils.i(TAG, "返回链接为空，说明没版本更新,尝试清除历史文件");
                                //从本地将url对应的history删除
                                clearHistoryApk();
                            } else {
                                LogUtils.i(TAG, "返回apk链接：" + model.url);
                            }
                            getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    handleResult(activity, params, model);
                                    if (callback != null) {
                                        callback.onResult(model);
                                    }
                                }
                            });
                        }
                    }
                }
            });
        } catch (Exception e) {
            // If setup throws before the task is submitted, the exception is only printed and the
            // callback is never called.
            e.printStackTrace();
        }
    }
}
