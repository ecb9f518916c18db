package com.oblatia.period.base.activity;

import io.reactivex.ObservableTransformer;

/**
 * A screen that ends RxJava chains with its own life: the transformer lets a chain run until the
 * screen reaches the given lifecycle event, then disposes it.
 */
public interface PeriodBaseRxManager {

    <T> ObservableTransformer<T, T> bindUntilEvent(int event);
}
