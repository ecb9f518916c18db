/*
 * Callback for one URI or resource load; every method receives the URL it concerns.
 */
package com.quavolix.frescopainter;

import android.graphics.Bitmap;

public interface PainterCallBack {
    void onBitmapLoaded(String url, Bitmap bitmap);
    void onProgress(String url, int current, int total);
    void onFailure(String url, Throwable throwable);
}
