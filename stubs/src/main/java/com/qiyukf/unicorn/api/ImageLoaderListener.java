// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): told when an image the SDK asked for is loaded.
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

public interface ImageLoaderListener {
    void onLoadComplete(@NonNull Bitmap bitmap);

    void onLoadFailed(Throwable e);
}
