/*
 * Asks the server whether a newer build exists and then offers to install an already downloaded
 * APK or shows an update dialog that downloads one. It also records which version codes have run
 * on this device. checkVersion starts a TaskCheckVersion on the thread pool, and its onPostExecute
 * passes the reply to handleServerResponse. That method shows the install dialog when a local APK
 * passes the MD5 check, and the update dialog otherwise. The controller-wide downloadConfig field
 * marks a download in progress: the OK button, checkUpdateDialog and isDownloading read it, while
 * releaseTask, a failed download and cancelDownload clear it. Shown dialogs post Integer 1 on
 * EventBus, and most paths that end without one post NoNewVersonEvent plus Integer 0.
 */
package com.velmefen.seeyou.ui.activity.version;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.LinearLayout;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.velmefen.seeyou.account.protocol.SeeyouToAccountStub;
import com.quavolix.adsdk.util.EventsUtils;
import com.oblatia.app.common.event.NoNewVersonEvent;
import com.oblatia.framework.download.DownloadConfig;
import com.oblatia.framework.download.DownloadManager;
import com.oblatia.framework.download.DownloadReceiver;
import com.oblatia.framework.download.DownloadStatus;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.statistics.GaController;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.configlist.ConfigHelper;
import com.oblatia.framework.ui.listener.OnCallBackListener;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.framework.biz.util.CacheDisc;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.period.base.controller.SeeyouController;
import com.oblatia.sdk.common.download.bizs.DLManager;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VersionController extends SeeyouController {
    private static final String TAG = "VersionController";
    /**
     * Application context, assigned on each checkVersion call and null before the first one; the
     * task methods, the download setup and cancelDownload all read it.
     */
    private Context context;
    /**
     * Tasks started by checkVersion; a task removes itself in dismissDialogs, and cancelCheckTasks
     * cancels and clears the whole list.
     */
    private List<TaskCheckVersion> checkTasks = new ArrayList<>();
    private static final String VERSION_CODE_FILE_NAME = "version_code_file";
    /**
     * Only created when checkVersion is called with isShowDialog true; onPostExecute uses its
     * non-null state to decide whether to dismiss the progress dialog.
     */
    private PhoneProgressDialog progressDialog;// 加载对话框
    /**
     * Config of the download currently running; non-null means "downloading", and the download
     * receiver uses its url to ignore broadcasts for other downloads.
     */
    private DownloadConfig downloadConfig;

    public VersionController() {
        if (context != null) {
            EventBus.getDefault().register(this); //注册事件
        }
    }


    /**
     * Fetches update info in the background, then runs the dialog flow on the UI thread; it keeps
     * the calling activity for dialogs until detachActivity clears it.
     */
    private class TaskCheckVersion extends AsyncTask<Void, Void, HttpResult> {
        private Activity activity;
        public String className;
        public VersionUpdateDialog updateDialog;
        public InstallApkDialog installDialog;  //安装对话框
        /**
         * Used only to log how long the request took, measured in onPostExecute.
         */
        public long startTime;

        public TaskCheckVersion(Activity activity) {
            this.activity = activity;
            className = activity.getClass().getSimpleName();
            startTime = System.currentTimeMillis();
            LogUtils.debug(TAG, "==== 进入构造函数了 ====");
        }

        /**
         * 处理服务端返回数据
         *
         * @param result
         */
        private void handleServerResponse(String result) {
            // An empty reply is treated as "no new version": the task is released and the
            // end-of-check events are posted.
            if (!StringUtils.isEmpty(result)) {
                final VersionModel model = new VersionModel(result);
                // build_v is persisted before any dialog decision, so it is stored even when no
                // dialog is shown afterwards.
                SharedPreferencesUtil.saveString("build_v", model.getBuild_v(), context);
                LogUtils.debug(TAG, "=== 服务端的MD5 === " + model.getMd5_verify());

                // A previously downloaded APK for the same URL is reused when its MD5 matches,
                // which skips a new download.
                File oldApkFile = VersionUpdateUtils.getLocalApkFile(context, model.getDownload_url());
                if (VersionUpdateUtils.isApkFileValid(oldApkFile)) { //有可用的本地文件
                    try {
                        VersionUpdateUtils.checkApkMd5(oldApkFile, model.getMd5_verify(), new OnCallBackListener() {
                            @Override
                            public void onCallBack(Object o) {
                                // On a match, releaseTask clears downloadConfig and unregisters
                                // EventBus before the install dialog. On a mismatch, the flow
                                // falls back to the update dialog, which downloads the file again.
                                if ((Boolean) o) {             //用本地文件，并且安装
                                    releaseTask();
                                    installOrShowDialog(model);
                                } else {        //显示更新对话框
                                    checkUpdateDialog(model);
                                }
                            }
                        });
                    } catch (Exception e) {
                        LogUtils.error(TAG, "=== IRxAppUpdateProtocal doStartDownload Exception === " + e.toString());
                        releaseTask();
                        postNoNewVersionEvent();
                    }

                } else {       //没有可用本地文件,显示更新对话框
                    checkUpdateDialog(model);
                }
            } else {
                releaseTask();
                postNoNewVersionEvent();
            }
        }

        /**
         * 立即更新
         *
         * @param model
         */
        private void startImmediateUpdate(VersionModel model) {
            // Notification progress is enabled for this user-started download, and the receiver is
            // created right after the download starts.
            startDownload(model.getDownload_url(), true);
            LogUtils.debug(TAG, "--- 立即更新 ---");
            registerDownloadReceiver(model);
        }

        /**
         * 计算文件MD5值
         *
         * @param model
         */
        private void checkApkMd5(final VersionModel model) {
            try {
                // Runs after a completed download. The install dialog appears only when the file's
                // hash matches; on a mismatch or exception nothing is shown. Only non-forced
                // updates pass isCanCancel true.
                File localFile = VersionUpdateUtils.getLocalApkFile(context, model.getDownload_url());
                if (VersionUpdateUtils.isApkFileValid(localFile)) {    //有可用的本地文件
                    VersionUpdateUtils.checkApkMd5(localFile, model.getMd5_verify(), new OnCallBackListener() {
                        @Override
                        public void onCallBack(Object o) {
                            if ((Boolean) o) {
                                showInstallDialog(model, !model.isForcedUpdateVersion());
                            }
                        }
                    });
                }
            } catch (Exception e) {
                LogUtils.error(TAG, "=== IRxAppUpdateProtocal doGetApkMD5 Exception === " + e.toString());
            }
        }

        /**
         * 开始下载
         *
         * @param downloadUrl
         */
        private void startDownload(String downloadUrl, boolean isShowNotificationProgress) {
            // Replaces the shared downloadConfig, which then serves as both the "downloading"
            // marker and the URL filter in the receiver.
            downloadConfig = new DownloadConfig();
            downloadConfig.notify_title = "示例应用";
            // Forces a fresh download unless the "disableForceReDownload" config switch is
            // enabled.
            downloadConfig.isForceReDownload = !ConfigHelper.Companion.isEnabled(QuavolixFramework.getContext(), "disableForceReDownload");
            downloadConfig.isShowNotificationProgress = isShowNotificationProgress;
            // Progress broadcasts feed the DownloadReceiver. Automatic install is off because
            // installation goes through the MD5 check and the install dialog.
            downloadConfig.isBrocastProgress = true;
            downloadConfig.installApkAfterDownload = false;
            downloadConfig.dirPath = CacheDisc.getCacheDir(context);
            downloadConfig.url = downloadUrl;
            DownloadManager.getInstance().startDownload(context, downloadConfig);
        }

        /**
         * 注册下载监听器
         */
        private void registerDownloadReceiver(final VersionModel model) {
            // The receiver object is not stored; all handling happens in onReceive.
            new DownloadReceiver(context) {
                @Override
                public void onReceive(DownloadStatus downloadStatus, DownloadConfig downloadConfig) {
                    // Here downloadConfig is the broadcast parameter and the field is
                    // VersionController.this.downloadConfig. Broadcasts are dropped once the field
                    // is cleared, for example after releaseTask.
                    if (downloadConfig != null && VersionController.this.downloadConfig != null) {
                        //下载进行中，此处过滤当前进行中的下载链接
                        if (!downloadConfig.url.equals(VersionController.this.downloadConfig.url)) {
                            return;
                        }
                        LogUtils.i(TAG, "DownloadService------------------->:" + downloadStatus.value() + "------->progress:" + downloadConfig.progress);
                        if (downloadStatus == DownloadStatus.DOWNLOAD_COMPLETE) {  //下载完成
                            LogUtils.debug(TAG, "=== 下载完成了 === " + (downloadConfig.file != null ? downloadConfig.file.getAbsolutePath() : null));
                            // releaseTask clears the field first, so any later broadcast for this
                            // download is ignored by the null check above.
                            releaseTask();
                            if (downloadConfig.file != null && downloadConfig.file.exists()) {
                                checkApkMd5(model);
                            }
                            destory();    //释放引用
                            dismissDialogs();   //释放更新和弹框
                        }
                        // On failure the marker is cleared, so tapping "update now" again can
                        // restart the download; no end-of-check event is posted here.
                        if (downloadStatus == DownloadStatus.DOWNLOAD_FAIL) {
                            LogUtils.debug(TAG, "=== 下载失败 === ");
                            clearDownloadConfig();
                            destory();    //释放引用
                            dismissDialogs();   //释放更新和弹框
                        }

                    }
                }
            };
        }

        /**
         * 销毁可能弹框
         */
        private void dismissDialogs() {
            // Besides dismissing both dialogs, this clears the update dialog's activity reference
            // and drops this task from checkTasks.
            if (updateDialog != null) {
                updateDialog.dismiss();
                updateDialog.activity = null;
            }
            if (installDialog != null) {
                installDialog.dismiss();
            }
            if (checkTasks.contains(this)) {
                checkTasks.remove(this);
            }
        }

        /**
         * 清除下载配置
         */
        private void clearDownloadConfig() {
            downloadConfig = null;
        }

        /**
         * 显示安装对话框
         *
         * @param model
         * @param isCanCancel 是否记录本次弹框时间
         */
        private void showInstallDialog(final VersionModel model, boolean isCanCancel) {

            // activity is null after detachActivity or cancelCheckTasks; the check then ends with
            // the no-new-version events instead of a dialog.
            if (activity == null) {
                postNoNewVersionEvent();
                return;
            }
            // dialogType is 1 for forced and 2 for non-forced updates and becomes public_type in
            // reportEvent.
            final int dialogType;
            if (model.isForcedUpdateVersion()) {
                dialogType = 1;
            } else {
                dialogType = 2;
            }
            installDialog = new InstallApkDialog(activity, "", "新版本已下载好");
            installDialog.setTitleVisible(false);
            installDialog.getContentView().setTextSize(14);
            installDialog.setContentLineSpacing(DeviceUtils.dpToPx(QuavolixFramework.getContext(), 6), 1.0f);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) installDialog.getContentView().getLayoutParams();
            params.topMargin = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 7);
            params.bottomMargin = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 10);
            params.leftMargin = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 16);
            params.rightMargin = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 16);
            installDialog.setCanceledOnTouchOutside(false);
            installDialog.setCancelText("以后提醒");
            installDialog.setOkText("立即安装");
            installDialog.setCancelTextColor(context.getResources().getColor(R.color.black_b));
            installDialog.setOnClickListener(new XiuAlertDialog.onDialogClickListener() {
                @Override
                public void onOk() {
                    // Installing does not release the task, whereas "remind later" does.
                    VersionUpdateUtils.installApk(activity, model.getDownload_url());
                    reportEvent(dialogType, 2, "yygx_az");
                }

                @Override
                public void onCancle() {
                    releaseTask();
                    EventsUtils.getInstance().trackEvent(context, "fxxbdj", -323, "以后提醒我");
                    reportEvent(dialogType, 2, "yygx_qxaz");
                }
            });
            // Only non-forced dialogs store this timestamp, which shouldShowDialog later reads
            // together with interval_time.
            if (isCanCancel) {   //非强制更新，记录显示时间
                SharedPreferencesUtil.saveLong("no_forced_install_dialog_time", context, Calendar.getInstance().getTimeInMillis());
            }
            installDialog.show();
            // Integer 1 tells EventBus listeners that a dialog is showing, as opposed to the
            // Integer 0 posted when a check ends.
            EventBus.getDefault().post(new Integer(1));
            AnalysisClickAgent.trackEventSimple(context, "xbyxcx");
            // Both the install and the cancel action are reported with action 1 when the dialog
            // appears; each button press reports its own action with 2.
            reportEvent(dialogType, 1, "yygx_az");
            reportEvent(dialogType, 1, "yygx_qxaz");

        }

        /**
         * 显示安装或更新视图
         *
         * @param model
         */
        private void installOrShowDialog(VersionModel model) {
            // Forced updates always show the install dialog. Non-forced ones are throttled by
            // interval_time under "no_forced_install_dialog_time", a key kept separate from the
            // update dialog's.
            if (model.isForcedUpdateVersion()) {   //强制安装
                showInstallDialog(model, false);
            } else {   //无强制安装
                if (VersionUpdateUtils.shouldShowDialog(context, "no_forced_install_dialog_time", model.getInterval_time())) {

                    showInstallDialog(model, true);
                } else {
                    postNoNewVersionEvent();
                }
            }
        }

        /**
         * 显示更新框
         *
         * @param model
         */
        private void showUpdateDialog(final VersionModel model) {

            // Both the activity for the dialog and the context for preferences and tracking are
            // required.
            if (activity != null && context != null) {
                final int dialogType;
                if (model.isForcedUpdateVersion()) {
                    dialogType = 1;
                } else {
                    dialogType = 2;
                }
                updateDialog = new VersionUpdateDialog(activity, "发现" + model.getVersion() + "版本",
                        model.isForcedUpdateVersion());

                // The whats_new text is split into pieces, and each one is added as a view to the
                // dialog's content layout before its height is adjusted.
                VersionUpdateUtils.addContentViews(activity, updateDialog.getContentLayout(), VersionUpdateUtils.splitContent(model.getWhats_new()));
                updateDialog.adjustContentHeight();
                updateDialog.setOnDialogClickListener(new VersionUpdateDialog.onDialogClickListener() {
                    @Override
                    public void onOk() {     //立即更新
                        EventsUtils.getInstance().trackEvent(context, "fxxbdj", -323, "立即更新");
                        // Ignores a repeated tap while a download started from this or another
                        // dialog is still marked in downloadConfig.
                        if (downloadConfig != null) {
                            LogUtils.debug(TAG, "=== 正在下载中了 ===");
                            return;
                        }
                        startImmediateUpdate(model);
                        reportEvent(dialogType, 2, "yygx_xz");
                    }

                    @Override
                    public void onCancle() {
                        releaseTask();
                        EventsUtils.getInstance().trackEvent(context, "fxxbdj", -323, "以后提醒我");
                        reportEvent(dialogType, 2, "yygx_qxxz");
                    }
                });

                updateDialog.setCanceledOnTouchOutside(false);
                // The forced branch uses showWithoutButtons and records no timestamp. Only the
                // non-forced branch reports the cancel action as shown.
                if (model.isForcedUpdateVersion()) {
                    updateDialog.showWithoutButtons();
                } else {
                    updateDialog.show();
                    SharedPreferencesUtil.saveLong("no_forced_update_dialog_time", context, Calendar.getInstance().getTimeInMillis());
                    reportEvent(dialogType, 1, "yygx_qxxz");
                }
                EventBus.getDefault().post(new Integer(1));
                AnalysisClickAgent.trackEventSimple(context, "fxxbcx");
                reportEvent(dialogType, 1, "yygx_xz");

            } else {
                postNoNewVersionEvent();
            }
        }


        /**
         * 检测更新
         */
        private void checkUpdateDialog(final VersionModel model) {
            // Returns without posting any event while a download is in progress.
            if (isDownloading()) {
                return;
            }
            if (model.isForcedUpdateVersion()) {   //强制安装
                showUpdateDialog(model);
            } else {   //无强制安装
                // Non-forced update dialogs are throttled under their own key,
                // "no_forced_update_dialog_time".
                if (VersionUpdateUtils.shouldShowDialog(context, "no_forced_update_dialog_time", model.getInterval_time())) {
                    showUpdateDialog(model);
                } else {
                    postNoNewVersionEvent();
                }
            }
        }

        /**
         * 释放对Activity的引用
         */
        public void detachActivity() {
            // After this, onPostExecute and showInstallDialog show nothing and only post the
            // no-new-version events.
            this.activity = null;
        }

        @Override
        protected HttpResult doInBackground(Void... params) {
            LogUtils.debug(TAG, "==== 开始读取接口数据 ====");
            // Runs off the UI thread with the application context captured by checkVersion.
            return AccountManager.getInstance().fetchUpdate(context);
        }

        @Override
        protected void onCancelled() {
            // Called instead of onPostExecute after cancel, for example from the progress dialog's
            // cancel listener or from cancelCheckTasks.
            super.onCancelled();
            postNoNewVersionEvent();
            releaseTask();
            dismissDialogs();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(HttpResult result) {
            LogUtils.debug(TAG, "=== 接口请求耗时 === " + (System.currentTimeMillis() - startTime));
            if (activity == null) {
                postNoNewVersionEvent();
                dismissDialogs();
                return;
            }
            try {
                // The progress dialog is dismissed through the activity, so this must happen
                // before the activity reference is dropped.
                if (progressDialog != null) {
                    PhoneProgressDialog.dismissDialog(activity);
                }
                // A null or unsuccessful result ends the check without parsing.
                if (result == null || !result.isSuccess()) {
                    LogUtils.debug(TAG, "=== Result is null ===");
                    releaseTask();
                    postNoNewVersionEvent();
                    dismissDialogs();
                    return;
                }
                LogUtils.debug(TAG, "=== HttpResult === " + result.getResult().toString());
                LogUtils.debug(TAG, "=== result.getStatusCode === " + result.getStatusCode());
                LogUtils.debug(TAG, "=== 开始执行版本更新逻辑 ====");

                // When the account stub reports isHaveWXDialog, the whole update flow is skipped
                // for this check.
                if (ProtocolInterpreter.getDefault().create(SeeyouToAccountStub.class).isHaveWXDialog()) {//微信关注弹窗
                    releaseTask();
                    postNoNewVersionEvent();
                    dismissDialogs();
                    return;
                }
                handleServerResponse(result.getResult().toString());
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.debug(TAG, "=== Result is Exeception ===");
                releaseTask();
                postNoNewVersionEvent();
                dismissDialogs();
            }
        }

        /**
         * Clears the controller-wide downloadConfig, not just this task's state, and unregisters
         * the controller from EventBus.
         */
        public void releaseTask() {
            clearDownloadConfig();
            unregisterEventBus();
        }
    }

    /**
     * Sends public_type (the dialog type), action (1 when shown, 2 when a button is pressed) and
     * the event name to the "/event" tracker.
     */
    public static void reportEvent(int type_parm, int osType, String action) {
        HashMap hashMap = new HashMap();
        hashMap.put("public_type", "" + type_parm);
        hashMap.put("action", "" + osType);
        hashMap.put("event", action);
        GaController.getInstance(QuavolixFramework.getContext()).onEvent("/event", hashMap);
    }

    /**
     * Holder is initialised on the first getInstance call, and the JVM's class-initialisation
     * locking creates exactly one instance.
     */
    private static class Holder {
        private static VersionController instance = new VersionController();
    }

    public static VersionController getInstance() {
        return Holder.instance;
    }

    /**
     * 已经安装所有版本列表
     *
     * @param context
     * @return
     */
    @SuppressWarnings("unchecked")
    private List<Integer> readVersionCodes(Context context) {
        try {
            // Any read error yields an empty list; callers still guard against null.
            return (List<Integer>) FileUtils.readObject(context, VERSION_CODE_FILE_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * 发送事件通知 没有新版本
     */
    private void postNoNewVersionEvent() {
        // Two events are posted: NoNewVersonEvent, then Integer 0 marking the end of the check.
        EventBus.getDefault().post(new NoNewVersonEvent());
        EventBus.getDefault().post(new Integer(0)); //提示检测更新结束
    }

    /**
     * 保存最新版本文件名到Config文件
     *
     * @param context
     * @param fileName
     */
    public void saveVersionFileName(Context context, String fileName) {
        try {
            // The stored path is what deleteNewVersionFile later reads and deletes.
            SharedPreferencesUtil.saveString("new_version_file_name", fileName, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 取消Event事件注册
     */
    public void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this); //注销事件
        }
    }

    /**
     * 取消检测版本的task
     */
    public void cancelCheckTasks() {
        try {
            if (checkTasks == null || checkTasks.isEmpty()) {
                return;
            }
            // Each task is released and detached before cancel(true), so a later callback sees a
            // null activity and shows no dialog.
            for (TaskCheckVersion task : checkTasks) {
                if (task != null) {
                    task.releaseTask();
                    task.detachActivity();
                    task.cancel(true);
                }
            }
            checkTasks.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelDownload() {
        if (downloadConfig != null) {
            // Pauses the download by URL through DLManager, then clears the marker so
            // isDownloading returns false.
            DLManager.getInstance(context).pauseTaskByUrl(downloadConfig.url);
            downloadConfig = null;
        }
    }

    /**
     * 获取最新版本文件名称
     *
     * @param context
     * @return
     */
    public String getVersionFileName(Context context) {
        try {
            return SharedPreferencesUtil.getString("new_version_file_name", context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns an empty string when reading fails; deleteNewVersionFile treats that as nothing
        // to delete.
        return "";
    }

    /**
     * 检测版本
     *
     * @param activity     此方法必定在UI线程中执行
     * @param isShowDialog 是否显示正在检测版本对话框
     */
    public boolean checkVersion(Activity activity, boolean isShowDialog) {
        // The controller keeps only the application context; the task holds the activity itself.
        context = activity.getApplicationContext();
        try {
            // Without a network connection, no task starts and no end-of-check event is posted.
            if (!NetWorkStatusUtils.isNetworkAvailable(context)) {
                return false;
            }

            final TaskCheckVersion task = new TaskCheckVersion(activity);
            // THREAD_POOL_EXECUTOR runs the task in parallel rather than on AsyncTask's default
            // serial executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
            checkTasks.add(task);
            if (isShowDialog) {
                progressDialog = new PhoneProgressDialog();
                PhoneProgressDialog.showMessageDialog(activity, "正在检查版本...", new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling the progress dialog cancels the task, which leads to
                        // onCancelled.
                        if (task != null) {
                            task.cancel(true);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // true only means a check was started, not that an update exists.
        return true;
    }

    /**
     * 删除新的版本更新文件
     *
     * @param context
     */
    public void deleteNewVersionFile(Context context) {
        try {
            String newApkFileName = getVersionFileName(context);
            // A blank stored name means there is nothing to delete.
            if (!StringUtils.isBlank(newApkFileName)) {
                File file = new File(newApkFileName);
                if (file.exists() && file.delete()) {
                    LogUtils.print(TAG, "删除新版本文件成功：" + newApkFileName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 记录安装版本code
     *
     * @param context
     */
    public void recordVersionCode(Context context) {
        try {
            // Appends the running version code only if it is not recorded yet, keeping first-seen
            // order. For example, [100] running 101 becomes [100, 101] and is saved, while [100,
            // 101] running 100 stays unchanged and is not rewritten.
            int currentVersionCode = PackageUtil.getVersionCode(context);
            List<Integer> versionFileList = readVersionCodes(context);
            boolean isInstallNewApk = false;
            if (versionFileList != null) {
                for (int i : versionFileList) {
                    if (i == currentVersionCode) {
                        isInstallNewApk = true;
                        break;
                    }
                }
            }
            if (versionFileList == null) {
                versionFileList = new ArrayList<>();
            }
            //当前版本号未记录过时才追加
            if (!isInstallNewApk) {
                versionFileList.add(currentVersionCode);
                FileUtils.saveObject(context, versionFileList, VERSION_CODE_FILE_NAME);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 记录安装版本号并删除安装文件
     *
     * @param context
     */
    public void recordVersionAndDeleteFile(Context context) {
        // The current version is recorded before the stored APK file is deleted.
        recordVersionCode(context);
        deleteNewVersionFile(context);
    }


    /**
     * 是否正在下载
     *
     * @return
     */
    public boolean isDownloading() {
        return downloadConfig != null;
    }

    /**
     * 是否已经安装了最新版本
     *
     * @param context
     * @return
     */
    public boolean isLatestVersionInstalled(Context context) {
        // True only with two or more records whose last entry is the running code. For example,
        // [100, 101] on 101 gives true, [101] gives false (first install) and [100, 101] on 100
        // gives false.
        int currentVersionCode = PackageUtil.getVersionCode(context);
        List<Integer> versionFileList = readVersionCodes(context);
        if (versionFileList == null || versionFileList.isEmpty()) {
            return false;
        }
        int latestVersionCode = versionFileList.get(versionFileList.size() - 1);
        // 版本记录多于一个，且当前版本号和最后一个版本号相同
        return versionFileList.size() > 1 && latestVersionCode == currentVersionCode;
    }


    /**
     * More than one record means the app has run under at least two different version codes.
     */
    public boolean hasMultipleVersionRecords(Context context) {
        List<Integer> versionFileList = readVersionCodes(context);
        return versionFileList != null && versionFileList.size() > 1;
    }
}
