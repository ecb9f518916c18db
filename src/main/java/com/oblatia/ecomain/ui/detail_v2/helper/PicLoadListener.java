/*
 * Declares a single no-argument callback, onPicLoaded, for implementers.
 */
package com.oblatia.ecomain.ui.detail_v2.helper;

public interface PicLoadListener {

    void onPicLoaded();
}
