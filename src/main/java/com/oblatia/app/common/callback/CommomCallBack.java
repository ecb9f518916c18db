package com.oblatia.app.common.callback;

/**
 * A callback that hands back one result object.
 */
public interface CommomCallBack {

    void onResult(Object result);
}
