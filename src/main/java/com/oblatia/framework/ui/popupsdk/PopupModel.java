package com.oblatia.framework.ui.popupsdk;

/**
 * 弹窗流程中的一项
 */
public class PopupModel {

    /**
     * 标识当前的弹窗模块名称
     */
    public String name;

    /**
     * 各个弹窗SDK的对象
     */
    public IPopupSDK popupSDK;
}
