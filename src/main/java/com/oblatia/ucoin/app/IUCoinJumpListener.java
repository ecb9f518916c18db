/*
 * Callbacks the host implements so the module can open its home, exchange and detail screens and
 * load images into a RoundedImageView.
 */
package com.oblatia.ucoin.app;

import android.content.Context;

import com.oblatia.framework.ui.views.RoundedImageView;
import com.oblatia.sdk.common.image.ImageLoadParams;

public interface IUCoinJumpListener {

    void openHome(Context context);

    void openExchange(Context context);

    void openDetail(Context context);

    void showImage(Context context, RoundedImageView imageView, ImageLoadParams imageLoadParams);
}
