package com.oblatia.framework.ui.photo.manager;

import com.oblatia.framework.ui.photo.model.BucketModel;
import com.oblatia.framework.ui.photo.model.PhotoModel;

import java.util.List;

/**
 * Told the pictures, videos and recent albums of a media store load, page by page until hasEnd.
 * Receivers override what they need (and may call super).
 */
public class QuavoLixMediaLoadCallback {
    public void onLoadResult(int type, boolean hasEnd, List<PhotoModel> listPhotos, List<PhotoModel> listVideos,
                      List<BucketModel> listRecentBuckets, QuavoLixMediaLoadCallbackResult result) {
    }
}
