package com.oblatia.framework.ui.photo.listener;

/**
 * Told which line of the photo menu (take a photo, pick from the album, a custom line) was picked.
 */
public interface OnPhotoMenuListener {
    void onPhotoMenuSelect(int index, String text);
}
