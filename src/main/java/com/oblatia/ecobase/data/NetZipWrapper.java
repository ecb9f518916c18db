package com.oblatia.ecobase.data;

import java.util.Map;

/**
 * One request of a NetLoader.zip: the URL (method), its parameters, whether it goes out as POST,
 * the class its "data" is parsed into, and an optional callback that hears this request's own
 * result too.
 */
public class NetZipWrapper<T> implements LoadDataSource<T> {
    private final String method;
    private final Map<String, ?> params;
    private final boolean post;
    private final Class<T> dataClass;
    private final ReLoadCallBack<T> callBack;

    public NetZipWrapper(String method, Map<String, ?> params, boolean post, Class<T> dataClass, ReLoadCallBack<T> callBack) {
        this.method = method;
        this.params = params;
        this.post = post;
        this.dataClass = dataClass;
        this.callBack = callBack;
    }

    @Override
    public Map<String, ?> getParamsMap() {
        return params;
    }

    @Override
    public boolean isPost() {
        return post;
    }

    @Override
    public String getMethod() {
        return method;
    }

    public Class<T> getDataClass() {
        return dataClass;
    }

    public ReLoadCallBack<T> getCallBack() {
        return callBack;
    }
}
