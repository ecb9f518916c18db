/*
 * Downloads the bundle zip for the source url into the cache directory, unpacks it there and
 * reports the cache entry. produce only starts the download. The download receiver, which watches
 * this url only, hands a finished zip to ZipManager, and onZipEvent reports the unpack result.
 * cancel stops both callbacks through the shared cancelled flag.
 */
package com.oblatia.framework.ui.producer;

import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.framework.download.DownloadConfig;
import com.oblatia.framework.download.DownloadManager;
import com.oblatia.framework.download.DownloadReceiver;
import com.oblatia.framework.download.DownloadStatus;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.zip.ZipEvent;
import com.oblatia.framework.ui.zip.ZipManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;

/**
 * The download stage: fetches the zip at the source url into the cache directory, unpacks it
 * there and finishes the chain with the cache entry.
 */
public class NetworkProducer extends AbstractProducer {

    /**
     * Set by cancel. Both callbacks check it, so the listener gets no result after cancelling.
     */
    private boolean cancelled;
    private File zipFile;
    private final DownloadReceiver downloadReceiver = new DownloadReceiver(FrameworkApplication.getContext()) {
        @Override
        public void onReceive(DownloadStatus downloadStatus, DownloadConfig downloadConfig) {
            // Broadcasts for other downloads are ignored, as is everything once this producer is
            // cancelled.
            if (downloadConfig.url == null || !downloadConfig.url.equals(mSource) || cancelled) {
                return;
            }
            if (downloadStatus.value() == DownloadStatus.DOWNLOAD_COMPLETE.value()) {
                zipFile = downloadConfig.file;
                // The subscription is made before unZip starts, so a zip event posted quickly is
                // not missed.
                registerEventBus();
                ZipManager.getInstance().unZip(mSource, downloadConfig.file, mCacheRootdir);
            } else if (downloadStatus.value() == DownloadStatus.DOWNLOAD_FAIL.value()) {
                onProduceException(new Exception("download failed: " + mSource));
            }
        }
    };

    public NetworkProducer(String cacheRootdir, String source, String cache, ProducerListener listener) {
        this.mCacheRootdir = cacheRootdir;
        this.mSource = source;
        this.mCache = cache;
        this.mProducerListener = listener;
    }

    @Override
    public void produce(Object data) {
        // The download lands in this folder and is unpacked into it, so the folder must exist
        // first.
        File dir = new File(mCacheRootdir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        DownloadConfig config = new DownloadConfig();
        config.isBrocastProgress = true;
        config.dirPath = mCacheRootdir;
        config.url = mSource;
        DownloadManager.getInstance().startDownload(QuavolixFramework.getContext(), config);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZipEvent(ZipEvent event) {
        // Events for other sources leave the subscription in place. The matching event ends it,
        // even after cancelling.
        if (event.source == null || !event.source.equals(mSource)) {
            return;
        }
        unregisterEventBus();
        if (cancelled) {
            return;
        }
        if (event.success) {
            // zipFile is set only when the download completes, and the zip is deleted only after a
            // successful unpack.
            if (deleteZipAfterUnZip && zipFile != null) {
                zipFile.delete();
            }
            onProduceFinish(mCache);
        } else {
            onProduceException(new Exception("unzip failed: " + mSource));
        }
    }

    @Override
    public void cancel() {
        cancelled = true;
        downloadReceiver.destory();
        unregisterEventBus();
        mProducerListener = null;
    }
}
