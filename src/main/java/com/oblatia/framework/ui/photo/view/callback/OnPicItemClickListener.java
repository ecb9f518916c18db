/*
 * Callbacks for a photo item being clicked or selected, each with its PhotoModel, and for
 * cancellation.
 */
package com.oblatia.framework.ui.photo.view.callback;

import com.oblatia.framework.ui.photo.model.PhotoModel;

public interface OnPicItemClickListener {
    void onPicClick(PhotoModel photoModel);

    void onPicSelect(PhotoModel photoModel);

    void onPicCancel();
}
