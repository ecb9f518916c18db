/*
 * Reports whether a requested popup was skipped or shown and then dismissed.
 */
package com.oblatia.ecomain.ui.videochannel.listener;

/**
 * 弹框显示 监听
 */
public interface OnDialogShowListener {

    void onSkipped();

    void onDismissed();

}
