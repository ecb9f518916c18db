package com.oblatia.framework.ui.producer;

import org.greenrobot.eventbus.EventBus;

/**
 * One stage of a chain that gets a resource ready (look in the disk cache, download, patch,
 * unzip): produce works on what the stage before handed on and either hands its result to the
 * next stage or finishes the chain; the listener hears the end or the first failure.
 */
public abstract class AbstractProducer {

    public interface ProducerListener {
        /** The chain is done; result is where the resource now is. */
        void onFinish(String result);

        void onException(String message, Exception e);
    }

    protected ProducerListener mProducerListener;
    /** The url the resource comes from. */
    protected String mSource;
    /** The directory the resource is kept in, and the cache entry inside it. */
    protected String mCacheRootdir;
    protected String mCache;
    protected AbstractProducer mNextProducer;
    /** An unzipping stage deletes the zip once it is unpacked. */
    protected boolean deleteZipAfterUnZip;

    public abstract void produce(Object data);

    /** Stops the chain: no more stages run and the listener hears nothing more. */
    public void cancel() {
        if (mNextProducer != null) {
            mNextProducer.cancel();
        }
        mProducerListener = null;
    }

    public void setDeleteZipAfterUnZip(boolean deleteZipAfterUnZip) {
        this.deleteZipAfterUnZip = deleteZipAfterUnZip;
    }

    protected void onProduceFinish(String result) {
        if (mProducerListener != null) {
            mProducerListener.onFinish(result);
        }
    }

    protected void onProduceException(Exception e) {
        if (mProducerListener != null) {
            mProducerListener.onException(e == null ? null : e.getMessage(), e);
        }
    }

    protected void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    protected void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
