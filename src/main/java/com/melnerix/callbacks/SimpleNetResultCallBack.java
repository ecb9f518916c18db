package com.melnerix.callbacks;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;

/**
 * A {@link NetResultCallBack} that does nothing with the result; subclasses override only what
 * they handle (a fire-and-forget request passes it as is).
 */
public class SimpleNetResultCallBack<T> extends NetResultCallBack<T> {

    public SimpleNetResultCallBack() {
        super();
    }

    public SimpleNetResultCallBack(LifecycleOwner owner, Lifecycle.State minState) {
        super(owner, minState);
    }

    @Override
    public void onSuccess(T data) {
    }

    @Override
    public void onFailure(int code, String msg) {
    }
}
