package com.oblatia.framework.ui.producer;

import android.content.Context;

import java.io.File;

/**
 * First stage of getting a React bundle ready: a bundle already unpacked on disk for the source
 * url finishes at once; otherwise the bundle is downloaded and unpacked there (NetworkProducer).
 * Bundles live in the app's files, folder "react", one folder per source url.
 */
public class DiskProducer extends AbstractProducer {
    static final String BUNDLE_FILE = "index.android.bundle";

    public DiskProducer(Context context, String source, ProducerListener listener) {
        this.mSource = source;
        this.mProducerListener = listener;
        this.mCacheRootdir = new File(new File(context.getFilesDir(), "react"),
                Integer.toHexString(source == null ? 0 : source.hashCode())).getAbsolutePath();
        this.mCache = new File(mCacheRootdir, BUNDLE_FILE).getAbsolutePath();
    }

    @Override
    public void produce(Object data) {
        if (mSource == null || mSource.isEmpty()) {
            onProduceException(new Exception("no bundle source"));
            return;
        }
        if (new File(mCache).exists()) {
            onProduceFinish(mCache);
            return;
        }
        mNextProducer = new NetworkProducer(mCacheRootdir, mSource, mCache, mProducerListener);
        mNextProducer.setDeleteZipAfterUnZip(deleteZipAfterUnZip);
        mNextProducer.produce(data);
    }
}
