/*
 * Callbacks for dialog operations, expand toggles, show and dismiss; EcoBaseDialog calls only
 * onShow and onDismiss.
 */
package com.oblatia.ecobase.view.dialog;

/**
 * Dialog 相关
 */
public interface OnDialogOperateListener {

    /**
     * 弹窗操作
     */
    void onOperate(int dialogOperate, Object object);

    void onToggle(boolean isExpand);

    void onDismiss();

    void onShow();
}
