/*
 * Drives a download button for an APK offered by a web page. It folds three inputs into one of its
 * own int status codes plus a percentage: download-manager events, whether the package is
 * installed, and whether a downloaded file exists. It then shows a matching label and bar on the
 * progress view. Callers push events through updateUI, after initDownloadApkInfo if the installed
 * and file checks should apply. Clicks on the view read mCurrentStatus and pause, resume, retry,
 * install, open, or hand off to the wait listener. The view-side calls share mCurrentStatus,
 * mProgress and mDownloadConfig with updateState.
 */
package com.oblatia.framework.ui.webview;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.oblatia.framework.download.DownloadApkInfo;
import com.oblatia.framework.download.DownloadConfig;
import com.oblatia.framework.download.DownloadManager;
import com.oblatia.framework.download.DownloadStatus;
import com.oblatia.framework.download.DownloadSyncInfo;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.summer.Callback;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.protocol.StatisticsFactory;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.widgets.DownLoadScheduleView;
import com.oblatia.framework.util.FileProviderUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;

/**
 * 网页apk下载控制器
 */
public class WebApkDownloadController {
    private static final String TAG = "WebApkDownloadController";
    //开始
    public static final int START = 0;
    //下载中
    public static final int DOWNING = 1;
    //暂停
    public static final int PAUSE = 2;
    //下载失败
    public static final int FAIL = 3;
    //下载完成
    public static final int COMPELETE = 4;
    //可以打开app
    public static final int CANOPEN = 5;
    //未知
    public static final int NONE = -1;
    //待下载
    public static final int WAIT_DOWNLOAD = 7;
    //已有apk文件
    public static final int HASAPK = 6;

    /**
     * Set only by waitDownload; while null, a click in the WAIT_DOWNLOAD state does nothing.
     */
    private WaitDownloadListener waitDownloadListener = null;
    /**
     * Lets the owner start the download when the user taps the "立即下载" label; the controller itself
     * starts nothing in that state.
     */
    public interface WaitDownloadListener {
        void startDownload();
    }
    //progress
    LinearLayout llDownloadProgress;
    /**
     * Receives the label text and bar value from setProgressTextInfo; each constructor attaches
     * progressListener to it when it is non-null.
     */
    DownLoadScheduleView stvDownloadProgress;
    // 是否隐藏下载ui
    private boolean isHideDownloadUI = false;

    /**
     * Percentage shown on the bar: copied from the config for DOWNLOAD_ING and DOWNLOAD_PAUSE,
     * forced to 100 for installed, existing APK or complete, and reset to 0 on wait, retry or a
     * rejected download.
     */
    private int mProgress = 0;
    /**
     * Holds one of the int codes above and starts at NONE, so the row stays hidden until the first
     * update; the click handler switches on it.
     */
    private int mCurrentStatus = NONE;
    /**
     * While null, updateState skips the installed and existing-file checks, and installApp and
     * openApp fall back to NONE.
     */
    private DownloadApkInfo mDownloadApkInfo = null;
    /**
     * Stays null until an update with a non-null status passes the installed and file checks;
     * pause, start and retry do nothing while it is null.
     */
    private DownloadConfig mDownloadConfig = null;

    /**
     * Same as the three-argument form with isHideDownloadUI false; mUrl and mGuiId stay null and
     * are passed as such to the install statistics.
     */
    public WebApkDownloadController(LinearLayout llDownloadProgress, DownLoadScheduleView stvDownloadProgress) {
        this.llDownloadProgress = llDownloadProgress;
        this.stvDownloadProgress = stvDownloadProgress;
        if (stvDownloadProgress != null) {
            // progressListener is a field initializer, which Java runs before the constructor
            // body, so it is already assigned here even though it is declared further down.
            stvDownloadProgress.setOnClickListener(progressListener);
        }

    }

    public WebApkDownloadController(LinearLayout llDownloadProgress, DownLoadScheduleView stvDownloadProgress, boolean isHideDownloadUI) {
        this.llDownloadProgress = llDownloadProgress;
        this.stvDownloadProgress = stvDownloadProgress;
        this.isHideDownloadUI = isHideDownloadUI;
        if (stvDownloadProgress != null) {
            stvDownloadProgress.setOnClickListener(progressListener);
        }
    }

    private String mUrl;
    private String mGuiId;
    /**
     * url and guiId are used only for the startInstall statistics call in the click handler.
     */
    public WebApkDownloadController(LinearLayout llDownloadProgress, DownLoadScheduleView stvDownloadProgress, boolean isHideDownloadUI,String url,String guiId) {
        this.llDownloadProgress = llDownloadProgress;
        this.stvDownloadProgress = stvDownloadProgress;
        this.isHideDownloadUI = isHideDownloadUI;
        if (stvDownloadProgress != null) {
            stvDownloadProgress.setOnClickListener(progressListener);
        }
        this.mUrl = url;
        this.mGuiId = guiId;
    }

    /**
     * 进度条点击处理
     */
    private View.OnClickListener progressListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // START and NONE fall to default, so taps before the first progress event or while
            // hidden are ignored.
            switch (mCurrentStatus) {
                case DOWNING:
                    pauseDownload();
                    break;
                case PAUSE:
                    startDownload();
                    break;
                case WAIT_DOWNLOAD:
                    if (waitDownloadListener != null) {
                        waitDownloadListener.startDownload();
                    }
                    break;
                case CANOPEN:
                    openApp();
                    break;
                case COMPELETE:
                case HASAPK:
                    // A finished download and an APK found on disk both install; the callback
                    // reports the install start with the local path before the installer activity
                    // launches.
                    installApp(new Callback(){
                        @Override
                        public Object call(Object... args) {
                            String apkLocalPath = null;
                            // Takes the path only when the first argument is a String; otherwise
                            // null is reported.
                            if(args.length > 0){
                                if(args[0] instanceof String){
                                    apkLocalPath = (String)args[0];
                                }
                            }
                            // Statistics errors are caught so they cannot stop the installer from
                            // starting.
                            try {
                                ProtocolInterpreter.getDefault().create(StatisticsFactory.class).startInstall(mUrl,mGuiId,apkLocalPath);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            return null;
                        }
                    });
                    break;
                case FAIL:
                    retryDownload();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 安装
     */
    public void installApp(Callback callback) {
        // Installs only when the recorded file still exists; otherwise the state is rebuilt from
        // the installed and file checks alone.
        if (mDownloadApkInfo != null && mDownloadApkInfo.isFileExists()) {
            if(callback != null){
                // The callback runs before the installer starts and receives getFilePath() as
                // its first argument.
                callback.call(mDownloadApkInfo.getFilePath());
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Builds the view intent through the file-provider helper with the APK MIME type, so
            // the installer gets a shareable URI for the local file.
            FileProviderUtil.setIntentDataAndType(QuavolixFramework.getContext(), intent, "application/vnd.android.package-archive", new File(mDownloadApkInfo.getFilePath()), true);
            // An activity started from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            QuavolixFramework.getContext().startActivity(intent);
        } else {
            // updateUI with a null status reruns only the installed and file checks, so the result
            // may still be CANOPEN or HASAPK; if both fail, NONE hides the row.
            mCurrentStatus = NONE;
            updateUI(null, null, "");
        }
    }

    /**
     * 打开app
     */
    public void openApp() {
        Context mCtx = QuavolixFramework.getContext();
        if (mDownloadApkInfo != null && mDownloadApkInfo.isInstalled(mCtx)) {
            Intent mIntent = mCtx.getPackageManager().getLaunchIntentForPackage(mDownloadApkInfo.getPackageName());
            mCtx.startActivity(mIntent);
            if (mDownloadConfig != null) {
                try {
                    // Open statistics are sent only when a config has been captured, using its
                    // object field.
                    ProtocolInterpreter.getDefault().create(StatisticsFactory.class).openApp(mDownloadConfig.object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            mCurrentStatus = NONE;
            updateUI(null, null, "");
        }
    }

    /**
     * Asks the web-view download manager directly by url and ignores this controller's own status;
     * true only for an in-progress or paused download.
     */
    public boolean isDownloadState(String url) {
        DownloadSyncInfo info = WebViewController.getInstance().getWebViewDownloadManager().getDownloadStatus(url);
        if (info == null) {
            return false;
        }
        return info.status == DownloadStatus.DOWNLOAD_ING || info.status == DownloadStatus.DOWNLOAD_PAUSE;
    }

    /**
     * 暂停下载
     */
    private void pauseDownload() {
        // The status changes locally without waiting for a manager event; the label becomes "继续下载"
        // and the bar keeps the last percentage.
        if (mDownloadConfig != null) {
            WebViewController.getInstance().getWebViewDownloadManager().pauseDownloadApk(mDownloadConfig);
            mCurrentStatus = PAUSE;
            updateProgress();
        }
    }

    /**
     * 开始下载
     */
    private void startDownload() {
        if (mDownloadConfig != null) {
            // Used to resume from PAUSE, so mProgress is kept and the label shows the old
            // percentage until the next progress event.
            WebViewController.getInstance().getWebViewDownloadManager().startDownloadApk(mDownloadConfig);
            mCurrentStatus = DOWNING;
            updateProgress();
        }
    }

    private void retryDownload() { //重新下载
        if (mDownloadConfig != null) {
            WebViewController.getInstance().getWebViewDownloadManager().startDownloadApk(mDownloadConfig);
            mCurrentStatus = DOWNING;
            // Unlike startDownload, progress restarts at 0, so the label reads "0%" right away.
            mProgress = 0;
            updateProgress();
        }
    }

    /**
     * 更新进度条数据
     */
    private void updateProgress() {
        try {
            if (llDownloadProgress != null) {
                LogUtils.log(TAG, "updateProgress  not null ");
                LogUtils.log(TAG, "updateProgress  isHideDownloadUI:" + isHideDownloadUI);
                LogUtils.log(TAG, "updateProgress   mCurrentStatus:" + mCurrentStatus);
                if (!isHideDownloadUI) {
                    // The row is visible for any code but NONE, unless hiding was requested in the
                    // constructor, in which case it is always gone.
                    llDownloadProgress.setVisibility(mCurrentStatus == NONE
                            ? View.GONE : View.VISIBLE);
                } else {
                    llDownloadProgress.setVisibility(View.GONE);
                }
                // NONE has no case, so the label and bar keep their previous values while hidden.
                switch (mCurrentStatus) {
                    case START:
                    case DOWNING:
                        setProgressTextInfo(mProgress + "%");
                        break;
                    case PAUSE:
                        setProgressTextInfo("继续下载");
                        break;
                    case FAIL:
                        // The toast shows on every refresh in FAIL, e.g. once per repeated fail
                        // event.
                        ToastUtils.showToast(QuavolixFramework.getContext(), "下载失败，请点击重新下载");
                        setProgressTextInfo("重新下载");
                        break;
                    case COMPELETE:
                        setProgressTextInfo("点击安装");
                        break;
                    case CANOPEN:
                        setProgressTextInfo("打开应用");
                        break;
                    case WAIT_DOWNLOAD:
                        setProgressTextInfo("立即下载");
                        break;
                    case HASAPK:
                        setProgressTextInfo("点击安装");
                        break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置进度
     */
    private void setProgressTextInfo(String progressText) {
        if (stvDownloadProgress != null) {
            stvDownloadProgress.setText(progressText);
            // The bar always gets mProgress, e.g. PAUSE at 40 shows "继续下载" over a bar at 40.
            stvDownloadProgress.setProgress(mProgress);
        }
    }

    public void initDownloadApkInfo(DownloadApkInfo mDownloadApkInfo) {
        this.mDownloadApkInfo = mDownloadApkInfo;
    }

    /**
     * State is resolved first and then rendered; any exception is printed and swallowed, so
     * callers never see failures.
     */
    public void updateUI(DownloadStatus downloadStatus, DownloadConfig downloadConfig, String localPath) {
        try {
            updateState(downloadStatus, downloadConfig, localPath);
            updateProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新下载数据
     */
    private void updateState(DownloadStatus downloadStatus, DownloadConfig downloadConfig, String localPath) {//进度更新
        // Priority is installed app, then an existing .apk file, then the reported download
        // status; the first two return early and leave mDownloadConfig untouched.
        try {
            if (mDownloadApkInfo != null) {
                LogUtils.log(TAG, "updateState mDownloadApkInfo not null");
                if (mDownloadApkInfo.isInstalled(QuavolixFramework.getContext())) {
                    mProgress = 100;
                    mCurrentStatus = CANOPEN;//已安装
                    LogUtils.log(TAG, "updateState app已安装");
                    return;
                }
                // An existing file whose path lacks ".apk" does not count as an APK and falls
                // through to the status handling.
                if (mDownloadApkInfo.isFileExists()) {
                    if(mDownloadApkInfo.getFilePath() != null && mDownloadApkInfo.getFilePath().contains(".apk")){
                        mProgress = 100;
                        mCurrentStatus = HASAPK;//已下载apk
                        LogUtils.log(TAG, "updateState 非apk");
                        return;
                    }else {
                        LogUtils.log(TAG, "updateState apk");
                    }
                } else {
                    LogUtils.log(TAG, "不满足以上条件1");
                }
            } else {
                LogUtils.log(TAG, "updateState mDownloadApkInfo is null");
            }
            // With a null status nothing below runs, so the status and config from earlier calls
            // remain.
            if (downloadStatus != null) {
                LogUtils.log(TAG, "updateState downloadStatus:" + downloadStatus.value());
                // The config is replaced even when null, as waitDownload passes, which disables
                // pause, start and retry until a later update supplies one.
                mDownloadConfig = downloadConfig;
                if (downloadStatus == DownloadStatus.DOWNLOAD_COMPLETE) {
                    LogUtils.log(TAG, "updateState downloadStatus DOWNLOAD_COMPLETE");
                    mCurrentStatus = COMPELETE;
                    mProgress = 100;
                    // With a local path, the saved record decides: a missing file also clears the
                    // record for that path, a non-.apk path or no record resets to NONE, and
                    // otherwise COMPELETE at 100 stays; an empty path keeps COMPELETE.
                    if (StringUtils.isNotEmpty(localPath)) {
                        DownloadApkInfo downloadApkInfo = DownloadManager.getInstance().getDownloadApkInfo(localPath);
                        if (downloadApkInfo != null && !downloadApkInfo.isFileExists()) {
                            mCurrentStatus = NONE;
                            mProgress = 0;
                            DownloadManager.getInstance().saveDownloadApkInfo(localPath, null);
                            LogUtils.log(TAG, "updateState downloadStatus NONE 文件不存在");
                        } else if (downloadApkInfo != null && downloadApkInfo.getFilePath() != null && !downloadApkInfo.getFilePath().contains(".apk")) {
                            mCurrentStatus = NONE;
                            mProgress = 0;
                            LogUtils.log(TAG, "updateState downloadStatus NONE 不是apk");
                        }else if(downloadApkInfo == null){
                            mCurrentStatus = NONE;
                            mProgress = 0;
                            LogUtils.log(TAG, "updateState downloadApkInfo不存在");
                        }
                    }
                } else if (downloadStatus == DownloadStatus.DOWNLOAD_FAIL) {
                    mCurrentStatus = FAIL;
                    LogUtils.log(TAG, "updateState downloadStatus FAIL");
                } else if (downloadStatus == DownloadStatus.DOWNLOAD_START) {
                    // Progress resets only when coming from NONE, e.g. a start event after PAUSE
                    // at 40 still shows "40%".
                    if (mCurrentStatus == NONE) {
                        mProgress = 0;
                    }
                    mCurrentStatus = START;
                    if(mDownloadConfig != null){
                        String url = mDownloadConfig.url;
                        // Downloads whose url lacks ".apk" are treated as not APK downloads and
                        // hide the row.
                        if(url != null && !url.contains(".apk")){
                            mCurrentStatus = NONE;
                            mProgress = 0;
                            LogUtils.log(TAG, "updateState 非apk downloadStatus NONE");
                            return;
                        }
                    }
                    LogUtils.log(TAG, "updateState downloadStatus START");
                } else if (downloadStatus == DownloadStatus.DOWNLOAD_ING) {
                    mCurrentStatus = DOWNING;
                    // Progress comes straight from the config's progress field supplied with this
                    // event.
                    mProgress = mDownloadConfig.progress;
                    LogUtils.log(TAG, "updateState downloadStatus DOWNING");
                } else if (downloadStatus == DownloadStatus.DOWNLOAD_PAUSE) {
                    mCurrentStatus = PAUSE;
                    mProgress = mDownloadConfig.progress;//计算进度
                    LogUtils.log(TAG, "updateState downloadStatus PAUSE");
                } else if (downloadStatus == DownloadStatus.DOWNLOAD_WAIT) {
                    // Waiting shows "立即下载" with an empty bar; the click then goes to
                    // waitDownloadListener.
                    mCurrentStatus = WAIT_DOWNLOAD;
                    mProgress = 0;
                    LogUtils.log(TAG, "updateState downloadStatus WAIT_DOWNLOAD");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the listener, then switches to WAIT_DOWNLOAD unless the app is installed or an APK
     * file already exists.
     */
    public void waitDownload(WaitDownloadListener listener) {
        waitDownloadListener = listener;
        updateUI(DownloadStatus.DOWNLOAD_WAIT, null, null);
    }

    /**
     * Returns the raw int code, one of the constants above.
     */
    public int getDownloadStatus() {
        return mCurrentStatus;
    }
}
