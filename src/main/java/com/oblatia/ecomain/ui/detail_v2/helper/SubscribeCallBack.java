/*
 * Declares a single no-argument callback, onSuccess, with no failure counterpart.
 */
package com.oblatia.ecomain.ui.detail_v2.helper;

public interface SubscribeCallBack{

    void onSuccess();
}
