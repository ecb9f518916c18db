/*
 * Delivers one loaded serializable result, or an error code and message.
 */
package com.quavolix.eco.presenter;

import java.io.Serializable;

/**
 * 接口数据回调
 */
public interface LoadCallBack<T extends Serializable> {
    public void onSuccess(T t);
    public void onError(int code, String errorString);
}
