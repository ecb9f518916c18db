/*
 * Plain holder of an enabled flag and a tag, both set by the constructor and both publicly
 * mutable.
 */
package com.oblatia.framework.ui.subscribe.model;

/**
 * Vip ab请求的model
 *
 */

public class VipAbParams {

    public VipAbParams(boolean enabled, String tag){
        this.enabled = enabled;
        this.tag = tag;
    }

    //是否开启
    public boolean enabled;

    //代码tag，注意重复
    public String tag;
}
