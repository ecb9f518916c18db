/*
 * Implements IDownloadHolder by clearing an ImageView's bitmap and showing a drawable as its
 * background; imageView is public and must be set before use.
 */
package com.velmefen.seeyou.message.app;

import android.widget.ImageView;

import com.velmefen.seeyou.message.R;

public class IconHolder implements IDownloadHolder {
    public ImageView imageView;

    private int defaultResId = R.drawable.default_loading;// 默认loading
    /**
     * Both reset methods show this resource, which starts as the loading drawable.
     */
    private int currentResId = defaultResId; // 当前图片

    @Override
    public void resetImage() {
        imageView.setImageBitmap(null);
        imageView.setBackgroundResource(currentResId);
    }

    @Override
    public void showDefaultImage() {
        imageView.setImageBitmap(null);
        imageView.setBackgroundResource(currentResId);
    }

    @Override
    public ImageView getImageView() {
        return imageView;
    }
}
