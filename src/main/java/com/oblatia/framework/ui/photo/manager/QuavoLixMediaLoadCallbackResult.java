package com.oblatia.framework.ui.photo.manager;

import com.oblatia.framework.ui.photo.model.BucketModel;

import java.util.List;

/**
 * Extra results of a media store load: the albums found.
 */
public class QuavoLixMediaLoadCallbackResult {

    private List<BucketModel> photoBuckets;

    public List<BucketModel> getPhotoBuckets() {
        return photoBuckets;
    }

    public void setPhotoBuckets(List<BucketModel> photoBuckets) {
        this.photoBuckets = photoBuckets;
    }
}
