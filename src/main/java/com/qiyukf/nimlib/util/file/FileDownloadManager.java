/*
 * Tracks file-message attachment downloads through one lazily created instance, which registers
 * message-status and attachment-progress observers with the SDK when it is built. download starts
 * a transfer and records its future under the message UUID. The progress observer stores the
 * latest progress for tracked UUIDs and forwards it to the listener. The status observer reports
 * success or failure, then drops the UUID from both maps. The static helpers check whether the
 * file exists locally and whether the attachment has expired.
 */
package com.qiyukf.nimlib.util.file;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.qiyukf.nimlib.sdk.AbortableFuture;
import com.qiyukf.nimlib.sdk.NIMClient;
import com.qiyukf.nimlib.sdk.Observer;
import com.qiyukf.nimlib.sdk.msg.MsgService;
import com.qiyukf.nimlib.sdk.msg.MsgServiceObserve;
import com.qiyukf.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.qiyukf.nimlib.sdk.msg.model.AttachmentProgress;
import com.qiyukf.nimlib.sdk.msg.model.IMMessage;
import com.qiyukf.unicorn.api.msg.attachment.FileAttachment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 管理文件消息附件的下载
 */
public class FileDownloadManager {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static FileDownloadManager downloadManager;
    private DownloadListener listener;
    /**
     * Keyed by message UUID. A key here marks a download this manager started, and both observers
     * require one before acting.
     */
    private Map<String, AbortableFuture<Void>> downloadMap = new HashMap<>();
    /**
     * Holds the latest progress per UUID. Only the progress observer fills it, and entries are
     * cleared on success, failure or cancel.
     */
    private Map<String, AttachmentProgress> progressMap = new HashMap<>();

    private FileDownloadManager() {
        registerObservers(true);
    }

    public static FileDownloadManager getInstance() {
        if (downloadManager == null) {
            downloadManager = new FileDownloadManager();
        }
        return downloadManager;
    }

    /**
     * The attachment is cast to FileAttachment, so callers must pass a file message. An empty
     * path, or a path to a missing file, counts as not downloaded.
     */
    public static boolean hasDownload(@NonNull IMMessage item) {
        FileAttachment attachment = (FileAttachment) item.getAttachment();
        String path = attachment.getPath();
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            return file.exists();
        }
        return false;
    }

    public static boolean isOutOfDate(@NonNull IMMessage item) {
        FileAttachment attachment = (FileAttachment) item.getAttachment();
        long expire = attachment.getExpire();
        // With no expiry set, the attachment is treated as expiring seven days (604,800,000 ms)
        // after the message time.
        if (expire <= 0) {
            expire = item.getTime() + 7 * 24 * 60 * 60 * 1000L;
        }
        return (System.currentTimeMillis() > expire);
    }

    private void registerObservers(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver, register);
        NIMClient.getService(MsgServiceObserve.class).observeAttachmentProgress(attachmentProgressObserver, register);
    }

    private void remove(IMMessage message) {
        downloadMap.remove(message.getUuid());
        progressMap.remove(message.getUuid());
    }

    public void cancelDownload(IMMessage message) {
        // The entry is removed before aborting, so the observers no longer recognise the UUID and
        // any events arriving after the abort are not forwarded.
        AbortableFuture<Void> future = downloadMap.remove(message.getUuid());
        progressMap.remove(message.getUuid());
        if (future != null) {
            future.abort();
        }
    }

    public void download(IMMessage message) {
        // Downloading the same message twice replaces the stored future with the newer one.
        AbortableFuture<Void> future = NIMClient.getService(MsgService.class).downloadAttachment(message, false);
        downloadMap.put(message.getUuid(), future);
    }

    public AttachmentProgress getProgress(IMMessage message) {
        return progressMap.get(message.getUuid());
    }

    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    public interface DownloadListener {
        void onSuccess(IMMessage message);

        void onFail(IMMessage message);

        void onProgress(AttachmentProgress progress);
    }

    private Observer<IMMessage> statusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            if (!downloadMap.containsKey(message.getUuid())) {
                return;
            }
            // With no listener set, the event is dropped but the UUID stays tracked, so a later
            // status event can still complete it.
            if (listener == null) {
                return;
            }
            // Success also requires the file to exist at its path. A transferred status without
            // the file, or any status other than transferred or fail, leaves the entry in place.
            if (message.getAttachStatus() == AttachStatusEnum.transferred && hasDownload(message)) {
                listener.onSuccess(message);
                remove(message);
            } else if (message.getAttachStatus() == AttachStatusEnum.fail) {
                listener.onFail(message);
                remove(message);
            }
        }
    };

    private Observer<AttachmentProgress> attachmentProgressObserver = new Observer<AttachmentProgress>() {
        @Override
        public void onEvent(AttachmentProgress progress) {
            if (!downloadMap.containsKey(progress.getUuid())) {
                return;
            }
            progressMap.put(progress.getUuid(), progress);
            if (listener != null) {
                listener.onProgress(progress);
            }
        }
    };
}
