/*
 * Producer step that serves a web module from disk when possible. The constructor resolves the
 * module directory and its "config.json" path and chains a NetworkProducer for the same source.
 * produce finishes with the config path when that file exists, and otherwise, or when
 * ignoreCheckCache is set, passes the work to the network producer.
 */
package com.oblatia.framework.ui.webview.module;

import android.content.Context;

import com.oblatia.framework.ui.producer.AbstractProducer;
import com.oblatia.framework.ui.producer.NetworkProducer;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;

public class WebModuleDiskProducer extends AbstractProducer {

    private static final String TAG = "DiskProducer";
    /**
     * 配置文件
     **/
    protected static final String mConfigFile = "config.json";
    private boolean mCancel = false;
    private boolean ignoreCheckCache = false;

    public WebModuleDiskProducer(Context context, String moduleName, String url, ProducerListener listener) {
        try {
            if(StringUtils.contains(url,"?")){
                mSource = url.split("\\?")[0];
            }else{
                mSource = url;
            }
            mProducerListener = listener;
            String path = WebModuleUtils.getInstance().getWebModuleDir(context,moduleName);
            mCacheRootdir = path;
            mCache = getCache(mCacheRootdir);
            mNextProducer = new NetworkProducer(mCacheRootdir, mSource, mCache, mProducerListener);
            // The downloaded archive is kept on disk after it is unzipped.
            mNextProducer.setDeleteZipAfterUnZip(false);
        } catch (Exception e) {
            // Setup errors go to the producer's exception path instead of being thrown from the
            // constructor.
            onProduceException(e);
        }
    }

    private String getCache(String mccfCacheRootDir){
        return StringUtils.buildString(mccfCacheRootDir,File.separator,mConfigFile);
    }

    @Override
    public void cancel() {
        mNextProducer.cancel();
        mProducerListener = null;
    }

    public boolean isIgnoreCheckCache() {
        return ignoreCheckCache;
    }

    @Override
    public void produce(Object excuete_tag) {
        File file = new File(mCache);
        if (!file.exists()) {
            LogUtils.i(TAG,"执行WebModule下载Producer");
            mNextProducer.produce(excuete_tag);
        }
        else if(ignoreCheckCache){
            LogUtils.d(TAG,"本地存在，但是由于ignoreChechCache为true,所以执行下载逻辑");
            mNextProducer.produce(excuete_tag);
        }
        else {
            LogUtils.i(TAG,"本地存在" + mSource);
            if(mCancel){
                return;
            }
            onProduceFinish(mCache);
        }
    }
    public void setIgnoreCheckCache(boolean ignoreCheckCache){
        this.ignoreCheckCache = ignoreCheckCache;
    }
}
