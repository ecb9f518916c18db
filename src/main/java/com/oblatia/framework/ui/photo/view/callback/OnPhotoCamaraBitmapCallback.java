/*
 * Hooks around taking a photo: a gate checked before shooting, start and end notices, the trigger
 * itself, cancellation, and a boolean handler for the resulting PhotoModel.
 */
package com.oblatia.framework.ui.photo.view.callback;

import com.oblatia.framework.ui.photo.model.PhotoModel;

public interface OnPhotoCamaraBitmapCallback {

    /**
     * 回调处理图片需要的Bitmap
     */
    boolean onBitmapSelected(PhotoModel photoModel);

    /**
     * 拍照开始
     */
    void onCameraStart();

    /**
     * 拍照结束
     */
    void onCameraEnd();

    /**
     * 拍照是否允许
     */
    boolean isCameraEnabled();

    /**
     * 执行拍照操作
     */
    void doPhotoFromCamara();

    /**
     * 点击取消返回
     */
    void onCameraCancel();
}
