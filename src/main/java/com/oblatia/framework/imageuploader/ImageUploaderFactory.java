/*
 * Picks a concrete uploader by comparing the requested type's value with the OSS and Qiniu values
 * and passes on the context and config; any other type yields null.
 */
package com.oblatia.framework.imageuploader;

import android.content.Context;

/**
 * 类描述：ImageUploader 工厂类
 */
public class ImageUploaderFactory {
    /**
     * 创建uploader
     */
    public static AbstractImageUploader createUploader(Context context, ImageupLoaderType type, ImageUploaderConfig imageUploaderConfig) {
        if (type.value() == ImageupLoaderType.OSS.value()) {
            return new OSSImageUploader(context, imageUploaderConfig);
        } else if (type.value() == ImageupLoaderType.QINIU.value()) {
            return new QiniuImageUploader(context, imageUploaderConfig);
        }
        return null;
    }
}
