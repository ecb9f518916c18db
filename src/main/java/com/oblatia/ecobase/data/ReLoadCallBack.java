package com.oblatia.ecobase.data;

/**
 * Result of a request that DataManager parses into the callback's data class.
 * Callers name the success method either loadSuccess or loadSyccess; each one hands on to the other,
 * so an implementation overrides one of them.
 */
public interface ReLoadCallBack<T> {

    default void loadSuccess(String code, T data) {
        loadSyccess(code, data);
    }

    default void loadSyccess(String code, T data) {
        loadSuccess(code, data);
    }

    void loadFail(int code, String msg);

    /**
     * The class the "data" member of the answer is parsed into; null hands on the raw JSON text.
     */
    default Class<T> getDataClass() {
        return null;
    }
}
