/*
 * Reports only whether a pen-based fetch succeeded or failed.
 */
package com.quavolix.frescopainter;

public interface PainterFetchCallBack {

    public void onSuccess();

    public void onFail();

}
