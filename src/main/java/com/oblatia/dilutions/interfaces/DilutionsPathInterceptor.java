/*
 * Base for path interceptors that fixes getPriority at DEFAULT_PRIORITY, 0; subclasses implement
 * the rest of DilutionsInterceptor.
 */
package com.oblatia.dilutions.interfaces;

/**
 * URI 路径拦截器，默认优先级为 0
 */
public abstract class DilutionsPathInterceptor implements DilutionsInterceptor {

    public static final int DEFAULT_PRIORITY = 0;

    @Override
    public int getPriority(){
        return DEFAULT_PRIORITY;
    }

}
