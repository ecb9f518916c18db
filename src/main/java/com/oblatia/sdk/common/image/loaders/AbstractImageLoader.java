/*
 * Base for the image loaders. Each default load checks the view type, then hands the request to
 * the overridable method for that type or reports onFail. When no listener is given, nothing is
 * reported. Animation start and stop work only on an ImageView whose drawable is Animatable. A
 * local file is decoded with optional power-of-two downsampling. Subclasses replace these
 * defaults, and the static helpers give them drawables and the shared OkHttp client.
 */
package com.oblatia.sdk.common.image.loaders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.quavolix.frescopainter.IFrescoImageView;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageOKHttpClient;
import com.oblatia.sdk.common.image.LoaderImageView;

import okhttp3.OkHttpClient;

/**
 * Loader contract. Each load reports back through onCallBack, and callers may pass null for it.
 * Two forms stand here: the current one (loadUrl, loadRoundedUrl, pauseLoading...) and the older
 * one of FrescoLoader and PicassoLoader (load, loadRounded, pause, resume into a LoaderImageView).
 * Each form's default calls the other, so a loader written in either form serves both.
 */
public abstract class AbstractImageLoader {
    /**
     * 加载圆角图片
     */
    public void loadRoundedUrl(Context context, IFrescoImageView roundedImageView, String url, ImageLoadParams singleImageOptions, onCallBack listener) {
        // Only a LoaderImageView can go through the older form; any other view fails at once, with
        // the url as the reported value.
        if (roundedImageView instanceof LoaderImageView) {
            loadRounded(context, (LoaderImageView) roundedImageView, url, singleImageOptions, listener);
        } else if (listener != null) {
            listener.onFail(url);
        }
    }

    /**
     * 加载图片
     */
    public void loadUrl(Context context, IFrescoImageView imageView, String url, ImageLoadParams singleImageOptions, onCallBack listener) {
        if (imageView instanceof LoaderImageView) {
            load(context, (LoaderImageView) imageView, url, singleImageOptions, listener);
        } else if (listener != null) {
            listener.onFail(url);
        }
    }

    public void loadResource(Context context, IFrescoImageView imageView, int resId, ImageLoadParams singleImageOptions, onCallBack listener) {
        // The resource is set directly on the view with no loading library, so success is reported
        // straight away with a null bitmap and a null path.
        if (imageView instanceof ImageView) {
            ((ImageView) imageView).setImageResource(resId);
            if (listener != null) {
                listener.onSuccess((ImageView) imageView, null, null);
            }
        } else if (listener != null) {
            // On failure the resource id is passed to the listener as text, for example 2131165184
            // becomes "2131165184".
            listener.onFail(String.valueOf(resId));
        }
    }

    public void pauseLoading(Context context, Object object) {
        pause(context, object);
    }

    public void stopGifs(Context context, Object object) {
        // Does nothing unless the object is an ImageView currently showing an Animatable drawable.
        Animatable animatable = animatableOf(object);
        if (animatable != null) {
            animatable.stop();
        }
    }

    public void resumeLoading(Context context, Object object) {
        resume(context, object);
    }

    public void startGifs(Context context, Object object) {
        Animatable animatable = animatableOf(object);
        if (animatable != null) {
            animatable.start();
        }
    }

    private static Animatable animatableOf(Object object) {
        Drawable drawable = object instanceof ImageView ? ((ImageView) object).getDrawable() : null;
        return drawable instanceof Animatable ? (Animatable) drawable : null;
    }

    /** The older form: loads path into the view and reports the decoded width and height. */
    public void load(Context context, LoaderImageView imageView, String path, ImageLoadParams imageLoadParams, onCallBack callBack) {
        // The default hands the request back to loadUrl, and loadUrl calls load again for a
        // LoaderImageView, so a subclass must override one side of each such pair.
        loadUrl(context, imageView, path, imageLoadParams, callBack);
    }

    public void loadRounded(Context context, LoaderImageView imageView, String path, ImageLoadParams imageLoadParams, onCallBack callBack) {
        loadRoundedUrl(context, imageView, path, imageLoadParams, callBack);
    }

    public void pause(Context context, Object tag) {
        pauseLoading(context, tag);
    }

    public void resume(Context context, Object tag) {
        resumeLoading(context, tag);
    }

    protected static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    /** The shared image client (disk cache, referer). */
    protected static OkHttpClient getHttpClient(Context context) {
        // Passes null as the second argument. Every loader calling this shares the client that
        // ImageOKHttpClient holds.
        return ImageOKHttpClient.getOrCreateClient(context, null);
    }

    public interface onCallBack {
        /**
         * 加载成功
         */
        public abstract void onSuccess(ImageView imageView, Bitmap imageBitmap, String imagePath, Object... objects);

        /** The older loaders' success: the decoded width and height, handed on as objects. */
        default void onSuccess(int width, int height) {
            // The first three arguments are null and the size travels as the trailing objects, so
            // an implementer of the full method finds width at index 0 and height at index 1.
            onSuccess(null, null, null, width, height);
        }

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
    public void loadFile(String localPath, ImageLoadParams singleImageOptions, onCallBack listener) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Downsampling is done only when both target dimensions are positive. Otherwise the file
        // is decoded at full size.
        if (singleImageOptions != null && singleImageOptions.width > 0 && singleImageOptions.height > 0) {
            options.inJustDecodeBounds = true;
            // Bounds-only decoding fills outWidth and outHeight without allocating pixels.
            BitmapFactory.decodeFile(localPath, options);
            int sample = 1;
            // The sample doubles while halving it once more still covers the target. Example: a
            // 4000x3000 file with a 1000x700 target steps 1 to 2 to 4 and stops before 8, because
            // 4000/8 is below 1000. The decode is about 1000x750.
            while (options.outWidth / (sample * 2) >= singleImageOptions.width
                    && options.outHeight / (sample * 2) >= singleImageOptions.height) {
                sample *= 2;
            }
            // Fresh options clear inJustDecodeBounds. Without this reset the real decode below
            // would return no bitmap.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
        }
        // A null path skips decoding and counts as a failure.
        Bitmap bitmap = localPath == null ? null : BitmapFactory.decodeFile(localPath, options);
        // Decoding still happens when there is no listener; only the report is skipped.
        if (listener == null) {
            return;
        }
        if (bitmap != null) {
            listener.onSuccess(null, bitmap, localPath);
        } else {
            listener.onFail(localPath);
        }
    }
}
