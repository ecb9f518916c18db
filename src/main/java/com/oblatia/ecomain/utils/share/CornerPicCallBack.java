/*
 * Image-load callback for the corner badge: on success it marks the corner picture as loaded and
 * shows the bitmap, then lets the parent callback try to build the share image.
 */
package com.oblatia.ecomain.utils.share;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class CornerPicCallBack extends ShareGenerateView.MyCallBack {
    final ShareGenerateView shareView;

    CornerPicCallBack(ShareGenerateView shareView) {
        shareView.super();
        this.shareView = shareView;
    }

    @Override
    public void onSuccess(ImageView iv, Bitmap b, String uri, Object... params) {
        shareView.cornerPicLoaded = true;
        shareView.mainPicCornerView.setImageBitmap(b);
        super.onSuccess(iv, b, uri, params);
    }

}
