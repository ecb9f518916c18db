package com.quavolix.crsdk.manager;

import android.content.Context;

/**
 * The ads of a photo album (gallery) page.
 */
public class PhotoAlbumAdManager extends BaseManager {

    public PhotoAlbumAdManager(Context context) {
        super(context);
    }
}
