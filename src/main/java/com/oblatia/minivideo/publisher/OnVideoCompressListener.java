package com.oblatia.minivideo.publisher;

/**
 * Callbacks for one video compression job; the output path arrives in VideoCompressResultParams.
 */
public interface OnVideoCompressListener {
    /**
     * 压缩成功
     */
    void onSuccess(VideoCompressResultParams params);

    /**
     * 压缩失败
     *
     * @param message 异常消息
     */
    void onError(String message);

    /**
     * 压缩进度
     *
     * @param percent 当前压缩进度
     */
    void onProgress(float percent);

    /**
     * 压缩取消
     */
    void onCancel();
}
