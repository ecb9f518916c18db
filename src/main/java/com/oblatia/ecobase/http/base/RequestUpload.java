/*
 * Contract for callbacks that record a request's source and its HTTP outcome for reporting.
 */
package com.oblatia.ecobase.http.base;

import com.oblatia.ecobase.data.LoadDataSource;
import com.oblatia.sdk.common.http.HttpResult;

/**
 * 
 * 统计请求信息相关
 */
public interface RequestUpload {

    <T> void reportResult(HttpResult<T> httpResult);

    /**
     * Takes the URL and parameters from the data source that issued the request.
     */
    void reportSource(LoadDataSource dataSource);
}
