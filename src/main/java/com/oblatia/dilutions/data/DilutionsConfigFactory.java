/*
 * Creates a DilutionsConfig.Builder already filled with a callback, interceptor and data that
 * share one type T. The caller then calls build().
 */
package com.oblatia.dilutions.data;

import com.oblatia.dilutions.interfaces.DilutionsCallBack;
import com.oblatia.dilutions.interfaces.DilutionsInterceptor;

/**
 * URI 调用工厂，通过此工厂，构造相应的 {@link DilutionsConfig} 对象，构造通过回调、拦截器和附带数据
 */
public class DilutionsConfigFactory {

    /**
     * Any argument may be null; the setters store it as given, so the matching getter on the built
     * config returns null.
     */
    public static <T> DilutionsConfig.Builder create(DilutionsCallBack<T> callBack, DilutionsInterceptor<T> interceptor, T data) {
        return new DilutionsConfig.Builder<>()
            .setCallBack(callBack)
            .setInterceptor(interceptor)
            .setData(data);
    }

}
