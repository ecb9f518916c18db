/*
 * Declares a single-method callback that hands back an untyped result object.
 */
package com.oblatia.youzijie.utils;

public interface OnCallBackListener {
    // 回调方法，由其他实现。
    public void onCallBack(Object obj);
}
