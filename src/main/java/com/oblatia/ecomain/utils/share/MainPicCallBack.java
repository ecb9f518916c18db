/*
 * Image-load callback for the main product picture: on success it sets the loaded flag and shows
 * the bitmap, then lets the parent callback try to generate the share image.
 */
package com.oblatia.ecomain.utils.share;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class MainPicCallBack extends ShareGenerateView.MyCallBack {
    final ShareGenerateView shareView;

    MainPicCallBack(ShareGenerateView shareView) {
        shareView.super();
        this.shareView = shareView;
    }

    @Override
    public void onSuccess(ImageView iv, Bitmap b, String uri, Object... params) {
        shareView.mainPicLoaded = true;
        shareView.mainPicView.setImageBitmap(b);
        super.onSuccess(iv, b, uri, params);
    }


}
