/*
 * Makes sure a set of native library files is on disk and downloads them only when one is missing.
 * The constructor strips any query from the source URL and hashes the rest into a per-URL
 * directory under the disk cache path. It then builds a NetworkProducer that downloads into that
 * directory and deletes the zip after unzipping. produce checks that every listed file exists
 * there. If so it finishes with the directory path; otherwise it hands the call to the network
 * producer, which reports to the same listener.
 */
package com.oblatia.framework.ui.dynamicsoloader;

import android.content.Context;
import android.util.Base64;

import com.oblatia.framework.ui.producer.AbstractProducer;
import com.oblatia.framework.ui.producer.NetworkProducer;
import com.oblatia.framework.ui.utils.UIDiskCacheUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.MD5Utils;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * 磁盘缓存生产者
 */
public class DynamicSoDiskProducer extends AbstractProducer {
    /**
     * Each name is resolved relative to the cache directory in isCached, so names are file names,
     * not paths.
     */
    private String soFileNames;// 多个so 用逗号分割
    private static final String LOG_TAG = "DynamicSoDiskProducer";
    private boolean skipFinish = false;// 是否跳过onProduceFinish
    /**
     * When true, isCached always answers false, so every produce call goes to the network
     * producer.
     */
    private boolean ignoreCache;

    /**
     * @param context
     * @param source          下载地址
     * @param soFileNames     so文件名，多个用逗号分割
     * @param producerListner
     */
    @Deprecated
    public DynamicSoDiskProducer(Context context, String source, String soFileNames, ProducerListener producerListner) {
        this(context, source, soFileNames, false, producerListner);
    }

    /**
     * @param context
     * @param source          下载地址
     * @param soFileNames     so文件名，多个用逗号分割
     * @param ignoreCache     是否忽略本地缓存
     * @param producerListner
     */
    public DynamicSoDiskProducer(Context context, String source, String soFileNames, boolean ignoreCache, ProducerListener producerListner) {
        try {
            this.soFileNames = soFileNames;
            // Besides the directory, this sets mSource to the query-stripped URL, so it must run
            // before the NetworkProducer below is built or that producer would get no source.
            mCacheRootdir = resolveCacheDir(context, source);
            this.ignoreCache = ignoreCache;
            mProducerListener = producerListner;
            LogUtils.d(LOG_TAG, "缓存目录：" + mCacheRootdir + " isIgnoreCache:" + this.ignoreCache);
            mCache = mCacheRootdir;
            // The same directory serves as both cache and root, and the listener is shared, so
            // download results reach the caller directly.
            mNextProducer = new NetworkProducer(mCache, mSource, mCacheRootdir, mProducerListener);
            mNextProducer.setDeleteZipAfterUnZip(true);
        } catch (Exception e) {
            // Constructor failures are passed to onProduceException instead of being thrown to the
            // caller.
            onProduceException(e);
        }
    }

    /**
     * The URL's UTF-8 bytes are hashed, so each distinct URL gets its own directory name.
     */
    private String hashName(String input) throws UnsupportedEncodingException {
        return md5Base64(input.getBytes("UTF-8"));
    }

    private String joinPath(String dir, String name) {
        return StringUtils.buildString(dir, File.separator, name);
    }

    //获取存储目录
    private String resolveCacheDir(Context context, String mSource) {
        try {
            if (StringUtils.contains(mSource, "?")) {
                // split takes a regex, so the question mark is escaped, and only the part before
                // the first one is kept.
                String[] sp = mSource.split("\\?");
                this.mSource = sp[0];// 去掉问号后面
            } else {
                this.mSource = mSource;
            }
            mCacheRootdir = createCacheDir(UIDiskCacheUtils.getDiskCachePath(context), this.mSource);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCacheRootdir;
    }

    /**
     * Returns the absolute path of root/hash(url), creating the directory if it does not exist
     * yet.
     */
    private String createCacheDir(String root, String url) throws Exception {
        String dir = hashName(url);
        String cacheDir = StringUtils.buildString(root, File.separator, dir);
        File file = new File(cacheDir);
        LogUtils.i(LOG_TAG, "缓存目录:" + file.getAbsolutePath());
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * 判断so文件是否已存在于本地
     */
    private boolean isCached() {
        try {
            if (ignoreCache) {
                return false;
            }
            // Example: "a.so,b.so" checks both files, while "a.so" takes the single-file branch
            // below.
            if (soFileNames.contains(",")) {
                String[] files = soFileNames.split(",");
                File file = null;
                for (String fname : files) {
                    String filepath = joinPath(mCacheRootdir, fname);
                    file = new File(filepath);
                    boolean isExist = file.exists();
                    LogUtils.d(LOG_TAG, "本地" + (isExist ? "存在" : "不存在") + file.getAbsolutePath());
                    if (!isExist) {
                        return false;
                    }
                }
                return true;
            } else {
                String filepath = joinPath(mCacheRootdir, soFileNames);
                File file = new File(filepath);
                boolean isExist = file.exists();
                LogUtils.d(LOG_TAG, "本地" + (isExist ? "存在" : "不存在") + file.getAbsolutePath());
                return isExist;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * URL_SAFE swaps '+' and '/' for '-' and '_'; NO_WRAP drops the newline and NO_PADDING drops
     * '=', so the result is usable as a directory name. Any failure is rethrown unchecked.
     */
    private String md5Base64(byte[] input) {
        try {
            MessageDigest sha = MD5Utils.getDigest();
            sha.update(input, 0, input.length);
            byte[] digest = sha.digest();
            String digestStr = Base64.encodeToString(digest, Base64.URL_SAFE
                    | Base64.NO_WRAP | Base64.NO_PADDING);
            return digestStr;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void cancel() {
        // Stops the pending download and drops the listener so no later callback reaches the
        // caller.
        mNextProducer.cancel();
        mProducerListener = null;
    }

    @Override
    public void produce(Object obj) {
        // obj is passed to the network producer unchanged.
        if (!isCached()) {// 缓存不存在
            LogUtils.d(LOG_TAG, "本地文件不存在，执行下载：" + mSource);
            mNextProducer.produce(obj);
        } else {// so存在，走完流程
            LogUtils.i(LOG_TAG, "本地已存在，无需下载" + mSource);
            if (skipFinish) {
                return;
            }
            // Finishes with the cache directory path, not with a single file path.
            onProduceFinish(mCache);
        }
    }
}
