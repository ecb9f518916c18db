/*
 * Contract for an ImageView holder that can clear or reset its image.
 */
package com.velmefen.seeyou.message.app;

import android.widget.ImageView;

public interface IDownloadHolder {
    public void resetImage();

    public void showDefaultImage();

    public ImageView getImageView();
}
