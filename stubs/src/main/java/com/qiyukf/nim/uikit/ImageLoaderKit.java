// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): the SDK's image loading, handed to Glide (the
// app's image library): a URL into an ImageView at a size, or into a Bitmap for a listener.
package com.qiyukf.nim.uikit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.qiyukf.unicorn.UnicornImpl;
import com.qiyukf.unicorn.api.ImageLoaderListener;

public final class ImageLoaderKit {
    private ImageLoaderKit() {
    }

    public static void displayImage(String url, ImageView imageView, int width, int height) {
        if (imageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(imageView.getContext()).load(url).override(width, height).into(imageView);
    }

    public static void loadBitmap(String url, final ImageLoaderListener listener) {
        Context context = UnicornImpl.getContext();
        if (TextUtils.isEmpty(url) || context == null) {
            if (listener != null) {
                listener.onLoadFailed(new IllegalArgumentException(TextUtils.isEmpty(url) ? "no url" : "SDK has no context"));
            }
            return;
        }
        Glide.with(context).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (listener != null) {
                    listener.onLoadComplete(resource);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (listener != null) {
                    listener.onLoadFailed(new RuntimeException("image load failed"));
                }
            }
        });
    }
}
