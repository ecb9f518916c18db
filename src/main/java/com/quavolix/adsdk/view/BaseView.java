/*
 * A base class whose empty applySkin hook subclasses override to restyle themselves.
 */
package com.quavolix.adsdk.view;

/**
 * 上层UI需要设置皮肤，统一处理
 */
public class BaseView {
    protected void applySkin(){

    }
}
