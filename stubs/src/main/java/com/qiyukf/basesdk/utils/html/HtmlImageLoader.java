// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): what HtmlText asks its owner about the images
// of an HTML text: placeholders, the widest an image may be, and the loading of pictures and video
// covers.
package com.qiyukf.basesdk.utils.html;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface HtmlImageLoader {

    interface Callback {
        void onLoadComplete(Bitmap bitmap);

        void onLoadFailed();
    }

    Drawable getDefaultDrawable();

    Drawable getErrorDrawable();

    int getMaxWidth();

    /** Whether images are stretched to the widest width, else only shrunk to it. */
    boolean fitWidth();

    void loadImage(String url, Callback callback);

    void loadVideoImage(String videoUrl, Callback callback);
}
