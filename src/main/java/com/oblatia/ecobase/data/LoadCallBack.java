package com.oblatia.ecobase.data;

/**
 * Result of a request whose "data" member is handed on as it is (see DataManager.loadData).
 * loadSuccess and loadSyccess hand on to each other, so an implementation overrides one of them.
 */
public interface LoadCallBack<T> {

    default void loadSuccess(T data) {
        loadSyccess(data);
    }

    default void loadSyccess(T data) {
        loadSuccess(data);
    }

    void loadFail(int code, String msg);
}
