package com.quavolix.calendar.controller.reactivex;

import io.reactivex.ObservableOnSubscribe;

/**
 * The source that RxAndroidController.subscribeUntilEvent creates its Observable from; subclasses
 * emit in subscribe().
 */
public abstract class RxJava2OnSubscriber<T> implements ObservableOnSubscribe<T> {
}
