/*
 * Plain Observer with empty onNext, onComplete and onSubscribe, so its subscriptions are never
 * registered with RxAndroidController. onError prints the stack trace and logs a debug line,
 * adding the description when one is given.
 */
package com.quavolix.calendar.controller.reactivex;

import android.text.TextUtils;

import com.oblatia.sdk.core.LogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class RxJava2Observer<T> implements Observer<T> {
    /**
     * Uses the same tag value as ObservableSubscriber, so both classes log under one tag.
     */
    private static final String TAG = "ObservableSubscriber";
    private String description;

    @Override
    public void onComplete() {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onSubscribe(Disposable disposable) {
    }

    public RxJava2Observer() {
    }

    public RxJava2Observer(String description) {
        this.description = description;
    }

    @Override
    public void onError(Throwable throwable) {
        throwable.printStackTrace();
        if (!TextUtils.isEmpty(this.description)) {
            LogUtils.d(TAG, "====== ~~~~~ -----   " + this.description + "  ==== " + throwable.toString());
            return;
        }
        LogUtils.d(TAG, throwable.toString());
    }
}
