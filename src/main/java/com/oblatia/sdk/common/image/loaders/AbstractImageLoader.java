package com.oblatia.sdk.common.image.loaders;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.quavolix.frescopainter.IFrescoImageView;
import com.oblatia.sdk.common.image.ImageLoadParams;

/**
 * Loader contract. Each load reports back through onCallBack, and callers may pass null for it.
 */
public abstract class AbstractImageLoader {
    /**
     * 加载圆角图片
     */
    public abstract void loadRoundedUrl(Context context, IFrescoImageView roundedImageView, String url, ImageLoadParams singleImageOptions, onCallBack listener);

    /**
     * 加载图片
     */
    public abstract void loadUrl(Context context, IFrescoImageView imageView, String url, ImageLoadParams singleImageOptions, onCallBack listener);

    public abstract void loadResource(Context context, IFrescoImageView imageView, int resId, ImageLoadParams singleImageOptions, onCallBack listener);

    /**
     * The Fresco implementation ignores both arguments and pauses its whole pipeline.
     */
    public abstract void pauseLoading(Context context, Object object);

    public abstract void stopGifs(Context context, Object object);

    public abstract void resumeLoading(Context context, Object object);

    public abstract void startGifs(Context context, Object object);

    /**
     * Extra values travel in objects. For view loads, the Fresco loader puts the decoded width and
     * height there, in that order.
     */
    public interface onCallBack {
        /**
         * 加载成功
         */
        public abstract void onSuccess(ImageView imageView, Bitmap imageBitmap, String imagePath, Object... objects);

        /**
         * 加载失败
         */
        public abstract void onFail(String imageUrl, Object... objects);

        /**
         * 正在加载中
         */
        public abstract void onProgress(int max, int progress);

        /**
         * 预留callback扩展接口，加载过程中的需要的回调可使用这个方法扩展
         */
        public abstract void onExtend(Object... objects);

    }

    /**
     * 加载本地文件
     */
    public abstract void loadFile(String localPath, ImageLoadParams singleImageOptions, onCallBack listener);
}
