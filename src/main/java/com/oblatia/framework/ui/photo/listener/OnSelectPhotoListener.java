package com.oblatia.framework.ui.photo.listener;

import com.oblatia.framework.ui.photo.model.PhotoModel;

import java.util.List;

/**
 * Told what the user picked in the photo picker: the pictures, then the paths of their
 * compressed copies; or that the picker was left without a pick.
 */
public interface OnSelectPhotoListener {
    void onResultSelect(List<PhotoModel> photos);

    void onResultSelectCompressPath(List<String> compressPaths);

    void onCancel();
}
