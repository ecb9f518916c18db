/*
 * Receives the outcomes of the photo bottom menu dialog: custom-item, camera, album and cancel
 * clicks, plus separate notices when the dialog is dismissed or cancelled.
 */
package com.oblatia.framework.ui.photo.view.callback;

public interface OnPhotoBottomMenuClickListener {
    /**
     * dialog 的自定义点击item 回调方法
     */
    void onCustomItemClick();

    /**
     * 点击了拍照按钮
     */
    void onCameraClick(boolean isTongJi);

    /**
     * 点击了取消按钮
     */
    void onCancelClick();

    /**
     * dialog框被dismiss了，并不代表点击了取消按钮
     */
    void onDismissed();

    /**
     * dialog框被cancel了，并不代表点击了取消按钮
     */
    void onCancelled();

    /**
     * 从相册选择
     */
    void onAlbumClick();
}
