/*
 * Process-wide singleton that groups Disposables by string key so related subscriptions can be
 * cancelled together. Observers add their disposable through addDisposable. The disposeByKey and
 * disposeAll methods dispose those groups and drop them from the map. The static helpers build
 * Observables from an on-subscribe source and switch threads with RxJava2Manager's ioToMainThread
 * transformer. All map access locks on the controller instance.
 */
package com.quavolix.calendar.controller.reactivex;

import android.os.Debug;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;

import com.velmefen.seeyou.reactivex.RxJava2Manager;
import com.oblatia.period.base.activity.PeriodBaseRxManager;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class RxAndroidController {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile RxAndroidController instance = null;
    private ArrayMap<String, CompositeDisposable> disposablesByKey = new ArrayMap<>();

    private RxAndroidController() {
    }

    public static <T> void subscribeUntilEvent(PeriodBaseRxManager periodBaseRxManager, RxJava2OnSubscriber<T> rxJava2OnSubscriber, RxJava2Observer<T> rxJava2Observer) {
        // The thread transformer is applied first, then the lifecycle binding from
        // bindUntilEvent(4), then the observer subscribes.
        Observable.create(rxJava2OnSubscriber).compose(RxJava2Manager.castTransformer(RxJava2Manager.getInstance().ioToMainThread())).compose(RxJava2Manager.castTransformer(periodBaseRxManager.bindUntilEvent(4))).subscribe(rxJava2Observer);
    }

    public static <T> void subscribeOnIo(ObservableOnSubscriber<T> observableOnSubscriber, ObservableSubscriber<T> observableSubscriber) {
        // No lifecycle binding here; cancellation relies on the ObservableSubscriber registering
        // itself under its requestKey.
        Observable.create(observableOnSubscriber).compose(RxJava2Manager.castTransformer(RxJava2Manager.getInstance().ioToMainThread())).subscribe(observableSubscriber);
    }

    public static RxAndroidController getInstance() {
        if (instance == null) {
            synchronized (RxAndroidController.class) {
                if (instance == null) {
                    instance = new RxAndroidController();
                }
            }
        }
        return instance;
    }

    /**
     * Creates the key's group lazily and always returns true.
     */
    private synchronized boolean ensureDisposableGroup(String key) {
        if (this.disposablesByKey.get(key) == null) {
            CompositeDisposable compositeDisposable = new CompositeDisposable();
            this.disposablesByKey.put(key, compositeDisposable);
        }
        return true;
    }

    public void addDisposable(String key, Disposable disposable) {
        // A disposable that is already disposed is not stored.
        if (disposable.isDisposed() || !ensureDisposableGroup(key)) {
            return;
        }
        synchronized (this) {
            this.disposablesByKey.get(key).add(disposable);
        }
    }

    public synchronized void disposeByKey(String key) {
        SimpleArrayMap<String, CompositeDisposable> simpleArrayMap = this.disposablesByKey;
        // An unknown key or an empty map leaves everything unchanged.
        if (simpleArrayMap != null && !simpleArrayMap.isEmpty() && this.disposablesByKey.containsKey(key)) {
            CompositeDisposable compositeDisposable = this.disposablesByKey.get(key);
            if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
                // Disposing the group disposes every member; removing the key afterwards means a
                // later addDisposable gets a fresh group, since a disposed CompositeDisposable
                // would immediately dispose anything added to it.
                compositeDisposable.dispose();
            }
            this.disposablesByKey.remove(key);
        }
    }

    public synchronized void disposeAll() {
        SimpleArrayMap<String, CompositeDisposable> simpleArrayMap = this.disposablesByKey;
        if (simpleArrayMap != null && !simpleArrayMap.isEmpty()) {
            for (String key : this.disposablesByKey.keySet()) {
                CompositeDisposable compositeDisposable = this.disposablesByKey.get(key);
                if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
                    compositeDisposable.dispose();
                }
            }
            // The map is cleared after the loop rather than entries being removed while iterating.
            this.disposablesByKey.clear();
        }
    }

    /**
     * Error handler that rethrows the error as a RuntimeException only while a debugger is
     * attached and otherwise swallows it. With tag "Load", an IOException becomes the message
     * "Load----- >java.io.IOException…".
     */
    public static class RxErrorConsumer implements Consumer<Throwable> {
        private String tag;

        public RxErrorConsumer(String tag) {
            this.tag = tag;
        }

        @Override
        public void accept(Throwable throwable) throws Exception {
            // Only surfaces the error while a debugger is attached
            if (Debug.isDebuggerConnected()) {
                String message = throwable.toString();
                if (!TextUtils.isEmpty(this.tag)) {
                    message = this.tag + "----- >" + message;
                }
                throw new RuntimeException(message);
            }
        }
    }
}
