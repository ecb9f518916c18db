package com.oblatia.framework.ui.photo.listener;

/**
 * Told, picture by picture, whether saving a list of pictures worked and where each went.
 */
public interface OnSaveBitmapListListener {
    void onSaveResult(boolean success, int index, String photoPath);
}
