/*
 * Turns one synchronous computation into an Observable source: on subscription it emits the result
 * of startOnNext once and completes. Nothing is emitted if the emitter is null or already
 * disposed.
 */
package com.quavolix.calendar.controller.reactivex;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public abstract class ObservableOnSubscriber<T> implements ObservableOnSubscribe<T> {
    @Override
    public void subscribe(ObservableEmitter<T> observableEmitter) throws Exception {
        if (observableEmitter == null || observableEmitter.isDisposed()) {
            return;
        }
        observableEmitter.onNext(startOnNext());
        observableEmitter.onComplete();
    }

    protected abstract T startOnNext();
}
