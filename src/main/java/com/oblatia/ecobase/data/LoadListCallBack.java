package com.oblatia.ecobase.data;

import java.util.List;

/**
 * Result of a request whose "data" member is a JSON array (see DataManager.loadListData).
 * loadSuccess and loadSyccess hand on to each other, so an implementation overrides one of them.
 */
public interface LoadListCallBack<T> {

    default void loadSuccess(String code, List<T> data) {
        loadSyccess(code, data);
    }

    default void loadSyccess(String code, List<T> data) {
        loadSuccess(code, data);
    }

    void loadFail(int code, String msg);
}
