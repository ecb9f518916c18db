package com.velmefen.seeyou.common;

/**
 * Hands one result back to the caller of an asynchronous step.
 */
public abstract class CallBack<T> {

    public abstract void call(T object);
}
