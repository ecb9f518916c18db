package com.oblatia.dilutions.interfaces;

import com.oblatia.dilutions.data.DilutionsData;

/**
 * URI 调用拦截器：intercept 返回 true 时，这次调用到此为止。优先级高的先执行。
 */
public interface DilutionsInterceptor<T> {

    boolean intercept(DilutionsData<T> data);

    /** Interceptors run highest priority first. */
    default int getPriority() {
        return 0;
    }
}
