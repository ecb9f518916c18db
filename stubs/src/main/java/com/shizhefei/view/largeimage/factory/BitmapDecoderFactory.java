// Stand-in for LargeImageView (com.shizhefei.view.largeimage): where a large image is decoded from.
package com.shizhefei.view.largeimage.factory;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public interface BitmapDecoderFactory {
    /** The image's width and height, read without decoding it. */
    int[] getImageInfo();

    Bitmap decode(BitmapFactory.Options options);
}
