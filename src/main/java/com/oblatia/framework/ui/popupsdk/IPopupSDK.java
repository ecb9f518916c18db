package com.oblatia.framework.ui.popupsdk;

/**
 * 弹窗流程SDK接口类
 */
public interface IPopupSDK {

    /**
     * 弹窗流程SDK标识，用于区分每一个模块，不能重复，且不能为空
     */
    String getName();

    /**
     * 弹窗SDK的显示入口
     * @param popupResult 弹窗流程 传递数据
     * @param callback 各个模块返回流程的回调，通过实现该接口，来通知弹窗流程结束，以及传递数据给下一个弹窗使用
     */
    void show(PopupResult popupResult, PopupCallback callback);

    /**
     * 弹窗模块的超时时间
     * @return 大于0时，该毫秒数后流程将直接进入下一个弹窗；0则不处理
     */
    long getDelay();

    /**
     * 额外的参数类，可以让子类自己扩展
     */
    IPopupSDKExtraParams getExtraParams();
}
