package com.oblatia.dilutions.data;

/**
 * Hooks for URI calls that each answer with a boolean: preparing the DilutionsData, intercepting
 * the call, and judging by scheme or path string alone.
 */
public interface DilutionsGlobalListener {

    /**
     * 执行uri调用前，对数据进行处理
     */
    boolean handleData(DilutionsData dilutionsData);

    /**
     * 执行拦截,uri调用的一些特殊处理
     */
    boolean onIntercept(DilutionsData dilutionsData);

    /**
     * scheme拦截
     */
    boolean interceptScheme(String scheme);

    /**
     * path拦截
     */
    boolean interceptPath(String path);
}
