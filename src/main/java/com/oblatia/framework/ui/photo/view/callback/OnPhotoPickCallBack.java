/*
 * Follows a pick session from start, through selection and change with a cancel flag, to
 * completion. Selection and completion carry isPregranyPaper.
 */
package com.oblatia.framework.ui.photo.view.callback;

public interface OnPhotoPickCallBack {

    /**
     * 开始凭证
     */
    void onPickStart();

    /**
     * 选择了凭证
     */
    void onPickSelect(boolean isPregranyPaper);

    /**
     * @param isCanceled 是否取消
     */
    void onPickChanged(boolean isCanceled);

    /**
     * 凭证完成
     */
    void onPickDone(boolean isPregranyPaper);
}
