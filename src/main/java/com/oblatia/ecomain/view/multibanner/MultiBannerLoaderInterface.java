package com.oblatia.ecomain.view.multibanner;

import android.content.Context;
import android.view.View;

/**
 * Makes the page view of one banner item (an image, a video, ...) and shows the item in it.
 */
public interface MultiBannerLoaderInterface<V extends View, T> {

    V createBannerView(Context context, T data);

    void display(Context context, T data, V view);
}
