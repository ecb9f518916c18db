/*
 * A single callback that delivers the BucketModel of the clicked bucket item.
 */
package com.oblatia.framework.ui.photo.view.callback;

import com.oblatia.framework.ui.photo.model.BucketModel;

public interface OnToggleBucketViewItemClickListener {
    void onBucketClick(BucketModel bucket);
}
