/*
 * First stage of a code-push update: downloads either a bsdiff patch or the full package zip into
 * the task's cache root and hands the file to a BsdiffZipProducer. The constructor picks the
 * source: the diff URL when an old zip exists on disk and a diff URL is given, otherwise the full
 * URL. It records that choice in taskBean.fullPackage for the next stage. Download results arrive
 * through a DownloadReceiver filtered by URL; completion feeds the next producer, and failure is
 * reported to the listener.
 */
package com.oblatia.framework.ui.codepush;

import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.framework.download.DownloadConfig;
import com.oblatia.framework.download.DownloadManager;
import com.oblatia.framework.download.DownloadReceiver;
import com.oblatia.framework.download.DownloadStatus;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.producer.AbstractProducer;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;

/**
 * diff 包下载
 *
 */
public class BsdiffNetworkProducer extends AbstractProducer {

    private static final String TAG = "CodePushPlatform";
    //取消标识
    private boolean cancelled = false;
    private DownloadReceiver downloadReceiver = new DownloadReceiver(FrameworkApplication.getContext()) {
        @Override
        public void onReceive(DownloadStatus downloadStatus, DownloadConfig downloadConfig) {

            // Broadcasts for other downloads are skipped by comparing their URL with this stage's
            // source.
            if (!StringUtils.isSame(downloadConfig.url, mSource)) {
                return;
            }
            if (downloadStatus.value() == DownloadStatus.DOWNLOAD_COMPLETE.value()) {
                // Once cancelled, a late completion or failure broadcast is dropped.
                if (cancelled) return;
                mNextProducer.produce(downloadConfig.file);
            } else if (downloadStatus.value() == DownloadStatus.DOWNLOAD_FAIL.value()) {
                if (cancelled) return;
                onProduceException(new Exception("zip下载失败"));
            }
        }
    };

    public BsdiffNetworkProducer(CodePushTaskBean taskBean, ProducerListener listener) {

        mCacheRootdir = taskBean.cacheRootDir;
        // A failed download is told to the same listener as the later stages.
        mProducerListener = listener;

        // For example, a recorded oldZipPath whose file still exists plus a non-empty diffUrl
        // selects the patch; if that old file has been deleted, the full package is downloaded.
        if (StringUtils.isNotEmpty(taskBean.oldZipPath) && !StringUtils.isEmpty(taskBean.diffUrl) && new File(taskBean.oldZipPath).exists()) {
            // 使用差分包
            mSource = taskBean.diffUrl;
            taskBean.fullPackage = false;

        } else {
            // 直接使用全量包
            mSource = taskBean.fullUrl;
            taskBean.fullPackage = true;

        }


        // Built here, and it subscribes to the event bus in its own constructor, so it is
        // listening before any download starts.
        mNextProducer = new BsdiffZipProducer(taskBean, listener);

    }


    @Override
    public void cancel() {
        downloadReceiver.destory();
        cancelled = true;
        // Also stops the zip stage, which listens on the event bus until cancelled.
        super.cancel();
    }

    @Override
    public void produce(Object data) {
        LogUtils.i(TAG,"开始下载差分包"+mSource+"==>" + mCacheRootdir);
        DownloadConfig config = new DownloadConfig();
        config.isBrocastProgress = true;
        config.dirPath = mCacheRootdir;
        // A failure to create the directory is swallowed, and the download is started anyway.
        File dir = new File(config.dirPath);
        if (!dir.exists()) {
            try {
                dir.mkdirs();
            } catch (Exception e) {
            }
        }

        config.url = mSource;
        DownloadManager.getInstance().startDownload(QuavolixFramework.getContext(), config);
    }
}
