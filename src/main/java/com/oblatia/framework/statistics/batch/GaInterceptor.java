package com.oblatia.framework.statistics.batch;

/**
 * @ClassName com.oblatia.framework.statistics.batch.GaInterceptor
 */

public abstract class GaInterceptor {
    /**
     * 拦截前回调
     */
    public  void intercept(){


    }
    /**
     * 清除
     */
    public abstract void onReset();
}
