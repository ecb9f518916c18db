/*
 * List form of LoadCallBack: onSuccess receives serializable items, and onError receives a code
 * and message.
 */
package com.quavolix.eco.presenter;

import java.io.Serializable;
import java.util.List;

/**
 * 列表数据回调
 */
public interface LoadListCallBack<T extends Serializable> {
    public void onSuccess(List<T> ts);
    public void onError(int code, String errorString);
}
