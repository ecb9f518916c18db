/*
 * Callback with no arguments, invoked when the skin is updated.
 */
package com.quavolix.adsdk.listener;

/**
 * 换肤更新监听
 *
 */
public interface OnSkinUpdateListener {

    public void onSkinUpdate();
}
