package com.oblatia.framework.ui.photo.view.callback;

import com.oblatia.framework.ui.photo.model.PhotoModel;

/**
 * onPhotoCheck runs before a camera or pick click; its result says whether the click may proceed.
 */
public interface OnPhotoCamaraCallBack {

    /**
     * 点击 拍照/凭证  执行之前检查 是否允许 点击行为
     */
    boolean onPhotoCheck(PhotoModel model);

    /**
     * 拍照 结果。包括取消或成功拍照
     */
    void onCameraResult(boolean isPregranyPaper);

    /**
     * 开始 拍照
     */
    void onCameraBegin();

    /**
     * 凭证 结果。包括取消或成功凭证。
     */
    void onPickResult(boolean isPregranyPaper);

    /**
     * 拍照是否允许
     */
    boolean isCameraAllowed();

}
