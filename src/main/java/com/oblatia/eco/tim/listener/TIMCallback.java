package com.oblatia.eco.tim.listener;

/** The outcome of an IM step (init, login, join): the error with its module and code, or the result. */
public interface TIMCallback<T> {

    void onError(String module, int code, String msg);

    void onSuccess(T t);
}
