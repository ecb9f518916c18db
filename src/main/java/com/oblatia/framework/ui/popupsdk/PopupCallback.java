package com.oblatia.framework.ui.popupsdk;

/**
 * 这个是传给各个模块的回调方法
 */
public interface PopupCallback {

    /**
     * 当模块完成自己的流程的时候需要调用
     * @param result 最终返回的结果，不可以为空，否则会有异常
     */
    public void onResult(PopupResult result);
}
