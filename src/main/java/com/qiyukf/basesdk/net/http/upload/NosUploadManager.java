/*
 * Uploads files through a process-wide singleton that gives each upload a token from a locally
 * persisted pool. The upload method picks a token and starts the upload at once, or parks the
 * runnable in pendings until addTokens brings more tokens. When the pool is down to ten or fewer,
 * a batch of thirty is requested, and the fetching flag blocks further requests until addTokens or
 * cancelAll clears it. Each run resumes from a stored upload context and its token when the cache
 * holds one for the path. CallbackWrapper passes results to the caller's callback and keeps the
 * per-path resume records in UploadCache.
 */
package com.qiyukf.basesdk.net.http.upload;

import android.text.TextUtils;

import com.qiyukf.basesdk.BaseSdk;
import com.qiyukf.basesdk.net.http.upload.model.CallRet;
import com.qiyukf.basesdk.net.http.upload.model.Callback;
import com.qiyukf.basesdk.net.http.upload.model.NosToken;
import com.qiyukf.basesdk.net.http.upload.model.WanNOSObject;
import com.qiyukf.basesdk.net.http.upload.protocol.NosUploadConf;
import com.qiyukf.basesdk.net.http.upload.util.LBSStorage;
import com.qiyukf.basesdk.net.http.upload.wrapper2.NosUploadExecutor;
import com.qiyukf.basesdk.net.http.upload.wrapper2.UploadTask;
import com.qiyukf.basesdk.net.http.util.NosUtil;
import com.qiyukf.basesdk.utils.string.StringUtil;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class NosUploadManager {
    private static final int BATCH_SIZE = 30;

    /**
     * Set while a token request is outstanding, so fetchTokens asks at most once until addTokens
     * or cancelAll clears it.
     */
    private AtomicBoolean fetching = new AtomicBoolean(false);
    /**
     * Pool of unused tokens, restored from the cache at construction and written back after each
     * take or add; the last element is handed out first. It also serves as the lock for changes to
     * the pool.
     */
    private List<NosToken> tokens;
    private UploadCache cache = new UploadCache();
    /**
     * Uploads still waiting for a token; the set itself is the lock for every change to it.
     */
    private Set<UploadRunnable> pendings;

    private static final String TAG = "NosUploadManager";

    private static NosUploadConf conf;

    /**
     * The check runs before a token is removed. With a pool of 11, one pick leaves 10 without
     * fetching, and the next pick triggers the fetch.
     */
    private void checkTokenSize() {
        if (tokens.size() <= 10) {
            fetchTokens();
        }
    }

    private void fetchTokens() {
        // compareAndSet lets only the first caller through, so concurrent picks do not send
        // duplicate requests.
        if (fetching.compareAndSet(false, true)) {
            BaseSdk.fetchTokens(BATCH_SIZE);
        }
    }

    public static NosUploadConf getConf() {
        if (null == conf) {
            conf = new NosUploadConf();
        }
        return conf;
    }

    /**
     * Holder idiom: the instance is built when InstanceHolder is first loaded, that is, on the
     * first getInstance call.
     */
    public static final NosUploadManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Restores the pool that saveTokens persisted and tops it up if it is already low.
     */
    private void loadTokens() {
        tokens = NosToken.load(cache.queryTokens());
        checkTokenSize();
    }

    /**
     * Runs when a token request returns nothing. If the pool is empty, every waiting upload fails
     * with code 408 and is dropped; if tokens remain, the waiters stay queued.
     */
    private void onGetNosTokenFailed() {
        if (tokens.size() == 0 && pendings.size() > 0) {

            synchronized (pendings) {
                for (UploadRunnable runn : pendings) {
                    if (runn.callback != null) {
                        runn.callback.onFailure(runn.key, 408, null);
                    }
                }
                pendings.clear();
            }
        }
    }

    /**
     * Takes the last token and persists the smaller pool, so a restart does not hand out the same
     * token again. Returns null on an empty pool, leaving the caller to queue or refetch.
     */
    private NosToken pickToken() {
        checkTokenSize();
        synchronized (this.tokens) {
            if (this.tokens.size() > 0) {
                NosToken t = this.tokens.remove(this.tokens.size() - 1);
                saveTokens();
                return t;
            } else {
                return null;
            }

        }
    }

    private void saveTokens() {
        String t = NosToken.save(this.tokens);
        this.cache.saveTokens(t);
    }

    /**
     * A runnable still waiting in pendings is only dropped, so it never starts; one already
     * started has its task cancelled.
     */
    public void abort(Runnable r) {
        synchronized (this.pendings) {
            if (this.pendings.contains(r)) {
                this.pendings.remove(r);
                return;
            }
        }
        if (r instanceof UploadRunnable) {
            UploadRunnable ur = (UploadRunnable) r;
            ur.abort();
        }
    }

    /**
     * Delivery point for fetched tokens, and an empty list counts as a failed fetch. Otherwise the
     * tokens are stored and waiting uploads start one by one. This stops when the queue is empty
     * or the pool runs dry, in which case another fetch is requested and the rest keep waiting.
     */
    public void addTokens(List<NosToken> ts) {
        fetching.set(false);

        if (ts.size() == 0) {
            onGetNosTokenFailed();
            return;
        }

        synchronized (tokens) {
            this.tokens.addAll(ts);
            saveTokens();
        }

        synchronized (this.pendings) {
            while (this.pendings.size() > 0) {
                // A fresh iterator each pass takes whatever element the HashSet yields first, so
                // waiters do not start in arrival order.
                Iterator<UploadRunnable> it = this.pendings.iterator();
                UploadRunnable r = it.next();
                r.token = pickToken();
                if (r.token == null) {
                    fetchTokens();
                    break;
                }
                // run is called on this thread while pendings is locked, and the entry is removed
                // only after run returns.
                r.run();
                it.remove();
            }
        }
    }

    /**
     * Drops waiting uploads, clears the fetch flag so a later request can go out, and shuts down
     * the upload executor.
     */
    public void cancelAll() {
        synchronized (this.pendings) {
            this.pendings.clear();
        }
        this.fetching.set(false);
        NosUploadExecutor.shutdown();
    }

    /**
     * Discards every held token and requests a new batch; the 403 branch of CallbackWrapper calls
     * this.
     */
    public void refreshTokens() {
        synchronized (this.tokens) {
            this.tokens.clear();
        }
        fetchTokens();
    }

    public UploadRunnable upload(String filepath, String md5, Object key, UploadCallback callback) {
        UploadRunnable runnable = new UploadRunnable(filepath, md5, key, callback);
        NosToken token = pickToken();
        if (token == null) {
            // Picking again under the pendings lock covers a race. addTokens could add tokens and
            // drain an empty queue between the first failed pick and the add, which would leave
            // this runnable waiting with tokens available.
            synchronized (this.pendings) {
                token = pickToken();
                if (token == null) {
                    this.pendings.add(runnable);
                }
            }
        }
        if (token != null) {
            runnable.token = token;
            runnable.run();
        }
        // Returned whether started or queued, so the caller can pass it to abort.
        return runnable;
    }


    /**
     * One file upload. The manager sets token before run, and task holds the executor's handle
     * once started.
     */
    public class UploadRunnable implements Runnable {

        private String path;
        private String md5;
        private Object key;
        private UploadCallback callback;
        private NosToken token;
        private UploadTask task;

        UploadRunnable(String path, String md5, Object key, UploadCallback callback) {
            super();
            this.path = path;
            this.md5 = md5;
            this.key = key;
            this.callback = callback;
        }

        /**
         * Has an effect only after run has created the task.
         */
        public void abort() {
            if (task != null) {
                task.cancel();
            }
        }

        @Override
        public void run() {

            // A saved context for this path means an earlier upload was interrupted. It is passed
            // on to the executor, and the token stored with it replaces the picked one, which is
            // not put back in the pool.
            String context = NosUploadManager.this.cache.queryFileContext(this.path);
            if (!TextUtils.isEmpty(context)) {
                // has break upload record, resume with its token
                NosToken t = NosUploadManager.this.cache.queryBreakUploadToken(this.path);
                if (t != null) {
                    this.token = t;
                }
            }

            WanNOSObject object = new WanNOSObject(this.token.getToken(), this.token.getBucket(),
                    this.token.getObjectName(), md5, null);

            final String mime = StringUtil.getMimeType(this.path);
            object.setContentType(mime);

            try {
                // The wrapper gets the token actually used, so the success URL and any new resume
                // record match it.
                this.task = NosUploadExecutor.upload(BaseSdk.getContext(), new File(path), key, context, object, new CallbackWrapper(path, token, callback));
            } catch (Exception e) {
                // An exception while starting is reported as code 1000 with its message.
                if (callback != null) {
                    callback.onFailure(key, 1000, "exception: " + e.getMessage());
                }
            }
        }

    }

    /**
     * Restores the token pool from the cache when the singleton is created.
     */
    private NosUploadManager() {
        loadTokens();
        pendings = new HashSet<>();
    }


    private static class InstanceHolder {

        private static NosUploadManager instance = new NosUploadManager();
    }


    /**
     * Adapts the executor's callback to UploadCallback and maintains the resume records for the
     * file path.
     */
    private class CallbackWrapper implements Callback {

        private String path;
        private UploadCallback callback;
        private NosToken token;

        CallbackWrapper(String path, NosToken token, UploadCallback callback) {
            super();
            this.path = path;
            this.token = token;
            this.callback = callback;
        }

        @Override
        public void onCanceled(CallRet request) {
            if (this.callback != null) {
                this.callback.onCanceled(request.getFileParam());
            }
        }

        @Override
        public void onFailure(CallRet request) {
            if (this.callback != null) {
                this.callback.onFailure(request.getFileParam(), request.getHttpCode(), request.getResponse());
            }
            // A 403 drops all tokens, fetches new ones and discards this path's resume records so
            // the next attempt starts over. Any other failure clears the addresses kept by
            // LBSStorage instead.
            if (request.getHttpCode() == 403) {
                NosUploadManager.getInstance().refreshTokens();
                cache.removeFileContext(this.path);
                cache.removeBreakUploadToken(this.path);
            } else {
                LBSStorage.clearLbsIP(BaseSdk.getContext());
            }
        }

        @Override
        public void onProcess(Object param, long uploadByteCount, long totalBytes) {
            if (this.callback != null) {
                this.callback.onProgress(param, uploadByteCount, totalBytes);
            }
        }

        @Override
        public void onSuccess(CallRet request) {
            // Resume records are removed before the caller is told, and the returned URL is built
            // from this upload's token.
            cache.removeFileContext(this.path);
            cache.removeBreakUploadToken(this.path);
            if (this.callback != null) {
                this.callback.onSuccess(request.getFileParam(), NosUtil.makeUrl(this.token));
            }
        }

        @Override
        public void onUploadContextCreate(Object param, String uploadId, String context) {
            // The context and token are saved together so a later run for the same path can resume
            // with both.
            cache.saveFileContext(this.path, context);
            cache.saveBreakUploadToken(this.path, token);
        }

    }
}
