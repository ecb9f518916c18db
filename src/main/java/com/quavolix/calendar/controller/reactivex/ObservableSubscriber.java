/*
 * Base Observer with empty onNext and onComplete for subclasses to override. When it has a
 * non-empty requestKey, onSubscribe registers the subscription's Disposable with the
 * RxAndroidController singleton under that key, so disposeByKey can later cancel it. onError
 * prints the stack trace and logs a debug line.
 */
package com.quavolix.calendar.controller.reactivex;

import android.text.TextUtils;

import com.oblatia.sdk.core.LogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ObservableSubscriber<T> implements Observer<T> {
    private static final String TAG = "ObservableSubscriber";
    private String description;
    private String requestKey;

    @Override
    public void onComplete() {
    }

    @Override
    public void onNext(T t) {
    }

    public ObservableSubscriber() {
    }

    public ObservableSubscriber(String requestKey) {
        this.requestKey = requestKey;
    }

    public ObservableSubscriber(String requestKey, String description) {
        this(requestKey);
        this.description = description;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        // With a null or empty key nothing is registered, and the subscription cannot be cancelled
        // by key.
        if (!TextUtils.isEmpty(this.requestKey)) {
            RxAndroidController.getInstance().addDisposable(this.requestKey, disposable);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        throwable.printStackTrace();
        // When a description is set, it is logged around the error text; otherwise only the error
        // text is logged.
        if (!TextUtils.isEmpty(this.description)) {
            LogUtils.d(TAG, "====== ~~~~~ -----   " + this.description + "  ==== " + throwable.toString());
            return;
        }
        LogUtils.d(TAG, throwable.toString());
    }
}
