/*
 * Callback for BitmapCacheManager.loadBitmap: onLoaded receives the bitmap, and onFailed reports a
 * decode that produced none.
 */
package com.oblatia.framework.ui.bitmap.cache;

import android.graphics.Bitmap;

public interface BitmapLoadListener {

    public void onLoaded(Bitmap bitmap);

    public void onFailed();

}
