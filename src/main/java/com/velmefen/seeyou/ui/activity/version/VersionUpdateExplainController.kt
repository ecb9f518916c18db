/*
 * Asks the server whether a newer app version exists and stores that version's name in shared
 * preferences, under a key scoped to the installed version name, so hasNewVersion can report it
 * later. In download mode it then checks for a local APK whose MD5 matches and offers to install
 * it; otherwise it offers an update dialog. Confirming that dialog starts a download and registers
 * a receiver, and on completion the file is verified again before the install dialog appears. The
 * isDownloading flag ties these paths together and suppresses repeat dialogs and downloads. Each
 * change to the stored name is followed by dispatchOperation(-8910, "").
 */
package com.velmefen.seeyou.ui.activity.version

import android.app.Activity
import android.content.Context
import android.widget.LinearLayout
import com.velmefen.seeyou.account.R
import com.velmefen.seeyou.account.http.manager.AccountManager
import com.velmefen.seeyou.ui.activity.utils.runInBackgroundThenOnUi
import com.quavolix.adsdk.util.EventsUtils
import com.oblatia.app.common.util.ExtendOperationController
import com.oblatia.framework.download.DownloadConfig
import com.oblatia.framework.download.DownloadManager
import com.oblatia.framework.download.DownloadReceiver
import com.oblatia.framework.download.DownloadStatus
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.http.LingganDataWrapper
import com.oblatia.framework.io.SharedPreferencesUtil
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher
import com.oblatia.framework.statistics.AnalysisClickAgent
import com.oblatia.framework.ui.configlist.ConfigHelper
import com.oblatia.framework.ui.utils.ToastUtils
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog
import com.oblatia.framework.biz.util.CacheDisc
import com.oblatia.framework.util.PackageUtil
import com.oblatia.sdk.common.http.HttpResult
import com.oblatia.sdk.core.DeviceUtils
import com.oblatia.sdk.core.LogUtils
import com.oblatia.sdk.core.NetWorkStatusUtils
import com.oblatia.sdk.core.StringUtils
import org.greenrobot.eventbus.EventBus

class VersionUpdateExplainController {

    private val TAG = "VersionUpdateExplainController"

    /**
     * Set only in startImmediateUpdate. It is cleared when no update exists, on MD5 success, on
     * update-dialog cancel, on download completion or failure, and on a verification exception.
     */
    var isDownloading: Boolean = false

    companion object {

        /**
         * The lazy value builds one shared controller on first access. The constructor is still
         * public, so the isDownloading flag is shared only among callers that go through instance.
         */
        val instance: Lazy<VersionUpdateExplainController> = lazy {
            VersionUpdateExplainController()
        }
    }

    /**
     * 显示或点击检查版本
     */
    fun handleCheckNewVersionExplain(activity: Activity?, isDownloadLogic: Boolean) {
        // A null activity returns silently, with no toast and no dialog.
        if (activity == null) return
        try {
            val mContext = activity.applicationContext

            // When offline, only a toast is shown and nothing is fetched or stored.
            if (!NetWorkStatusUtils.isNetworkConnected(mContext)) {
                ToastUtils.showToastDefault(activity, activity.resources.getString(R.string.network_error_no_network))
            } else {
                // The progress dialog appears only in download mode, but the dismiss calls below
                // run in both modes.
                if(isDownloadLogic){
                    PhoneProgressDialog.showMessageNoCancel(activity, "正在检查版本...")
                }
                runInBackgroundThenOnUi({
                    AccountManager.getInstance().fetchVersion()
                }) { result ->
                    val httpResult = result as? HttpResult<LingganDataWrapper<*>>
                    if (httpResult != null) {
                        if (isValidResponse(httpResult)) {
                            // The payload is compared as a string: an empty string or "{}" means
                            // the server reports no newer version.
                            val data = httpResult.result.data.toString()
                            if (StringUtils.isEmpty(data) || "{}" == data) {
                                hideProgressDialog(activity)
                                if (isDownloadLogic) {
                                    ToastUtils.showToastDefault(mContext, "您当前已经是最新版本了哦~")
                                }
                                clearDownloading()
                                // Storing "" makes hasNewVersion return false.
                                saveLastVersionName(mContext, "")
                                ExtendOperationController.getInstance().dispatchOperation(-8910, "")
                            } else {
                                val versionModel = VersionModel()
                                versionModel.parseVersionExplainModel(data)
                                // Storing the server's version name makes hasNewVersion return
                                // true unless it equals the installed version name.
                                saveLastVersionName(mContext, versionModel.version)
                                ExtendOperationController.getInstance().dispatchOperation(-8910, "")
                                // With isDownloadLogic false, the check only records the version
                                // and shows no dialog.
                                if (isDownloadLogic) {
                                    downloadAndVerify(activity, versionModel)
                                } else {
                                    hideProgressDialog(activity)
                                }
                            }
                        } else {
                            // For a failed or incomplete response, the dialog is dismissed and the
                            // stored name is left unchanged.
                            hideProgressDialog(activity)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 验证本地已下载的安装包
     * 如果md5验证通过，弹框提示用户安装
     * 如果md5校验失败，弹框提示用户是否要升级，点击升级开始下载
     */
    private fun downloadAndVerify(activity: Activity, versionModel: VersionModel) {
        // The local file is derived from download_url, so the same URL always resolves to the same
        // path, here and in checkDownloadedApkMd5.
        val file = VersionUpdateUtils.getLocalApkFile(activity.applicationContext, versionModel.download_url)

        if (VersionUpdateUtils.isApkFileValid(file)) {
            try {
                val timeStart = System.currentTimeMillis()
                // If the callback reports a match, the flag is cleared and the install dialog
                // opens. Otherwise the update dialog is offered, unless a download is already
                // running. The progress dialog is dismissed after either branch.
                VersionUpdateUtils.checkApkMd5(file, versionModel.md5_verify) { isVerify ->
                    val costTime = System.currentTimeMillis() - timeStart
                    LogUtils.i(TAG, "验证文件完整性耗时： $costTime")
                    if (isVerify as Boolean) {
                        clearDownloading()
                        showInstallDialog(activity, versionModel)
                    } else {
                        showUpdateVersionDialogIfIdle(activity, versionModel)
                    }
                    hideProgressDialog(activity)
                }
            } catch (e: Exception) {
                // An exception while starting verification dismisses the progress dialog and
                // clears the flag, but shows no dialog.
                LogUtils.error(TAG, "=== IRxAppUpdateProtocal doStartDownload Exception === $e")
                hideProgressDialog(activity)
                clearDownloading()
            }

        } else {
            // With no usable local file, the user is asked to update, and the APK will be
            // downloaded.
            hideProgressDialog(activity)
            showUpdateVersionDialogIfIdle(activity, versionModel)
        }
    }

    /**
     * 弹框提示用户立即去更新
     */
    private fun showUpdateVersionDialog(activity: Activity, versionModel: VersionModel) {
        val dialog = VersionUpdateDialog(
                activity, "发现${versionModel.version}版本", versionModel.isForcedUpdateVersion
        )
        // The whats_new text is split into pieces that are added as content views. Height
        // adjustment must follow, once every piece is in place.
        VersionUpdateUtils.addContentViews(activity, dialog.contentLayout, VersionUpdateUtils.splitContent(versionModel.whats_new))
        dialog.adjustContentHeight()
        dialog.setOnDialogClickListener(object : VersionUpdateDialog.onDialogClickListener {

            // Cancelling clears the flag and leaves the stored version name in place, so
            // hasNewVersion still reports the update.
            override fun onCancle() {
                clearDownloading()
                EventsUtils.getInstance().trackEvent(activity.applicationContext, "fxxbdj", -323, "以后提醒我")
                VersionController.reportEvent(3, 2, "yygx_qxxz")
            }

            override fun onOk() {
                EventsUtils.getInstance().trackEvent(activity.applicationContext, "fxxbdj", -323, "立即更新")
                // Guards against a second tap starting another download while one is in progress.
                if (isDownloading) {
                    LogUtils.record(TAG, "=== 正在下载中了 ===")
                    return
                }
                startImmediateUpdate(activity, versionModel)
                VersionController.reportEvent(3, 2, "yygx_xz")
            }
        })
        dialog.setCanceledOnTouchOutside(false)
        // Forced versions use showWithoutButtons. Touching outside the dialog never closes it in
        // either case.
        if (versionModel.isForcedUpdateVersion) {
            dialog.showWithoutButtons()
        } else {
            dialog.show()
        }

        // Posts Integer 1 on the default bus. showInstallDialog does the same when it opens.
        EventBus.getDefault().post(1)
        AnalysisClickAgent.trackEventSimple(activity.applicationContext, "fxxbcx")
        // Both event names are reported with 1 when the dialog appears and with 2 from the
        // matching button.
        VersionController.reportEvent(3, 1, "yygx_xz")
        VersionController.reportEvent(3, 1, "yygx_qxxz")
    }

    /**
     * 未在下载时，弹框提示用户立即去更新
     */
    private fun showUpdateVersionDialogIfIdle(activity: Activity, versionModel: VersionModel) {
        // While a download runs, the dialog is skipped entirely.
        if (isDownloading) return

        showUpdateVersionDialog(activity, versionModel)
    }

    private fun startImmediateUpdate(activity: Activity, versionModel: VersionModel) {
        // The flag is raised before the download starts, so a repeat onOk or a new check returns
        // early. Clearing the stored name makes hasNewVersion false during the download.
        isDownloading = true
        saveLastVersionName(activity.applicationContext, "")
        ExtendOperationController.getInstance().dispatchOperation(-8910, "")
        startDownloadTask(activity.applicationContext, versionModel.download_url, true)
        LogUtils.record(TAG, "--- 立即更新 ---")
        // The receiver is created after the download is started. No reference to it is kept; it
        // destroys itself on completion or failure.
        getDownloadReceiver(activity,versionModel)
    }

    /**
     * 获取本地文件的md5值，验证文件是否下载完全
     * 如果完全，弹出安装
     */
    private fun checkDownloadedApkMd5(activity: Activity, versionModel: VersionModel) {
        // Runs after a completed download. A failed MD5 check or an invalid file shows nothing,
        // and no progress dialog is involved.
        try {
            val file = VersionUpdateUtils.getLocalApkFile(activity.applicationContext, versionModel.download_url)
            if(VersionUpdateUtils.isApkFileValid(file)){
                VersionUpdateUtils.checkApkMd5(file, versionModel.md5_verify) { isVerify ->
                    if (isVerify as Boolean) {
                        showInstallDialog(activity, versionModel)
                    }
                }
            }
        } catch (e: Exception) {
            LogUtils.error(TAG, "=== IRxAppUpdateProtocal doGetApkMD5 Exception === $e")
        }
    }

    /**
     * 开始下载app安装包
     */
    private fun startDownloadTask(context: Context, url: String, isShowNotificationProgress: Boolean) {
        val downloadConfig = DownloadConfig()
        val notification = "晴空"
        downloadConfig.notify_title = notification
        val frameworkContext = QuavolixFramework.getContext()
        // Re-downloading is forced unless the "disableForceReDownload" config exists.
        val disableForce = ConfigHelper.hasConfig(frameworkContext, "disableForceReDownload")!!
        downloadConfig.isForceReDownload = !disableForce
        downloadConfig.isShowNotificationProgress = isShowNotificationProgress
        // Progress is broadcast so the receiver from getDownloadReceiver can observe status
        // changes. Automatic install is off because installation goes through the MD5 check and
        // the install dialog.
        downloadConfig.isBrocastProgress = true
        downloadConfig.installApkAfterDownload = false
        downloadConfig.dirPath = CacheDisc.getCacheDir(context)
        downloadConfig.url = url
        DownloadManager.getInstance().startDownload( context, downloadConfig)
    }

    private fun getDownloadReceiver(activity: Activity, versionModel: VersionModel){
        try{
            object : DownloadReceiver(activity.applicationContext) {
                override fun onReceive(downloadStatus: DownloadStatus, _downloadConfig: DownloadConfig) {
                    // Ignores broadcasts for any other download URL.
                    if (_downloadConfig.url != versionModel.download_url) {
                        return
                    }
                    LogUtils.i(TAG, "DownloadService------------------->:" + downloadStatus.value() + "------->progress:" + _downloadConfig.progress)
                    // On completion, the flag is cleared and the file is verified only if it
                    // exists. The receiver is then destroyed, so it handles only one final status.
                    if (downloadStatus == DownloadStatus.DOWNLOAD_COMPLETE) {
                        LogUtils.record(TAG, "=== 下载完成了 === " + _downloadConfig.file?.absolutePath)
                        ExtendOperationController.getInstance().dispatchOperation(-8910, "")
                        clearDownloading()
                        if (_downloadConfig.file != null && _downloadConfig.file.exists()) {
                            checkDownloadedApkMd5(activity,versionModel)
                        }
                        destory()
                    }
                    // On failure, the flag is cleared and the receiver destroyed without telling
                    // the user.
                    if (downloadStatus == DownloadStatus.DOWNLOAD_FAIL) {
                        LogUtils.record(TAG, "=== 下载失败 === ")
                        clearDownloading()
                        destory()
                    }
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Example: with installed "8.1.0" and stored "8.2.0", it returns true. A missing or "" value
     * returns false, and so does a stored "8.1.0". After an app upgrade, the key changes and old
     * entries are no longer read.
     */
    fun hasNewVersion(context: Context?): Boolean {
        val currentVersion = PackageUtil.getVersionName(context)
        val key = "new_version_explain_name_$currentVersion"
        val lastVersion = SharedPreferencesUtil.getString(key, context)
        return if (!StringUtils.isEmpty(lastVersion)) {
            !StringUtils.isEqual(currentVersion, lastVersion)
        } else {
            false
        }
    }

    /**
     * All five conditions must hold: the HTTP call succeeded, the wrapper is present and
     * successful, and its data is non-null.
     */
    private fun isValidResponse(httpResult: HttpResult<LingganDataWrapper<*>>?): Boolean {
        if (httpResult != null && httpResult.isSuccess
                && httpResult.result != null && httpResult.result!!.isSuccess && httpResult.result!!.data != null) {
            return true
        }
        return false
    }

    private fun hideProgressDialog(activity: Activity?) {
        if (activity != null) {
            PhoneProgressDialog.dismissDialog(activity)
        }
    }

    private fun clearDownloading() {
        isDownloading = false
    }

    private fun showInstallDialog(element: Activity?, versionModel: VersionModel) {
        // Falls back to the top activity when the given one is null or destroyed, since a download
        // can finish after the starting screen has gone.
        val activity = if (element == null || element.isDestroyed) {
            QuavolixWatcher.getInstance().actvityWatcher.topActivity
        } else {
            element
        }
        val dialog = XiuAlertDialog(activity, "", "新版本已下载好")
        dialog.setTopLayoutVisible(false)
        dialog.contentView.textSize = 14f
        dialog.setContentLineSpacing(DeviceUtils.dpToPx(QuavolixFramework.getContext(), 6f).toFloat(), 1f)
        // The content view's existing LinearLayout params are changed in place, with dp values
        // converted to pixels.
        val params = dialog.contentView.getLayoutParams() as LinearLayout.LayoutParams
        params.topMargin = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 7f)
        params.bottomMargin = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 10f)
        params.leftMargin = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 16f)
        params.rightMargin = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 16f)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelText("以后提醒")
        dialog.setOkText("立即安装")
        dialog.setCancelTextColor(activity.resources.getColor(R.color.black_b))
        dialog.setDialogClickListener(object : XiuAlertDialog.onDialogClickListener {
            // Cancelling keeps the stored version name, so the update is still reported later.
            override fun onCancle() {
                EventsUtils.getInstance().trackEvent(activity.applicationContext, "fxxbdj", -323, "以后提醒我")
                VersionController.reportEvent(3, 2, "yygx_qxaz")
            }

            override fun onOk() {
                // Installs from the same URL-derived file, then clears the stored name so
                // hasNewVersion turns false.
                VersionUpdateUtils.installApk(activity, versionModel.download_url)
                saveLastVersionName(activity.applicationContext, "")
                ExtendOperationController.getInstance().dispatchOperation(-8910, "")
                VersionController.reportEvent(3, 2, "yygx_az")
            }
        })
        dialog.show()

        EventBus.getDefault().post(1)
        AnalysisClickAgent.trackEventSimple(activity.applicationContext, "xbyxcx")
        VersionController.reportEvent(3, 1, "yygx_az")
        VersionController.reportEvent(3, 1, "yygx_qxaz")
    }

    /**
     * The key embeds the installed version name, so each installed version keeps its own entry.
     * Storing "" means no pending update.
     */
    fun saveLastVersionName(context: Context?, currentVersionName: String?) {
        val currentVersion = PackageUtil.getVersionName(context)
        SharedPreferencesUtil.saveString("new_version_explain_name_$currentVersion", currentVersionName, context)
    }
}
