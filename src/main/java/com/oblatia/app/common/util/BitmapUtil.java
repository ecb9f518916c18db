package com.oblatia.app.common.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;

/**
 * Bitmap helpers of the app's lists: the long-picture test on an image's {width, height}, a file
 * decoded and turned, and an avatar loaded into a plain ImageView (the placeholder shows until the
 * picture comes, and stays when there is none or it fails).
 */
public class BitmapUtil {

    /** Long when the height is more than three times the width, as ViewUtilController tells. */
    public static boolean isLongImage(int[] wh) {
        return ViewUtilController.isLongImage(wh);
    }

    public static boolean isLongPicture(int[] wh) {
        return isLongImage(wh);
    }

    public static Bitmap decodeBitmap(String path) {
        return TextUtils.isEmpty(path) ? null : BitmapFactory.decodeFile(path);
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        return com.oblatia.framework.util.BitmapUtil.rotateBitmap(bitmap, degree);
    }

    /** Loads the avatar at url into imageView, with placeholderRes shown before and instead. */
    public static void loadAvatar(Activity activity, final ImageView imageView, int placeholderRes, final String url) {
        if (imageView == null) {
            return;
        }
        imageView.setImageResource(placeholderRes);
        imageView.setTag(url);
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        ImageLoadParams params = new ImageLoadParams();
        params.width = ImageLoader.getAvatarSize(activity);
        params.height = params.width;
        ImageLoader.getInstance().loadImage(activity.getApplicationContext(), url, params, new AbstractImageLoader.onCallBack() {
            @Override
            public void onSuccess(ImageView view, Bitmap bitmap, String imagePath, Object... objects) {
                // A recycled row may show another user by now: only its own url's picture is set.
                if (bitmap != null && url.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onFail(String imageUrl, Object... objects) {
            }

            @Override
            public void onProgress(int max, int progress) {
            }

            @Override
            public void onExtend(Object... objects) {
            }
        });
    }
}
