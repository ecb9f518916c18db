/*
 * Hooks for capturing a request's raw HttpResult and its request method and parameters.
 */
package com.oblatia.eco_youpin_base.http.requesback;

import com.oblatia.ecobase.data.LoadDataSource;
import com.oblatia.sdk.common.http.HttpResult;

public interface RequestUpload {
    <T> void receiveResult(HttpResult<T> result);
    void recordRequest(LoadDataSource mLoadDataSource);
}
