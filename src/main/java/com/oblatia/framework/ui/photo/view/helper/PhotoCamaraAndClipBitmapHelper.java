package com.oblatia.framework.ui.photo.view.helper;

import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.photo.ClipImageActivity;
import com.oblatia.framework.ui.photo.controller.PhotoController;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.photo.view.callback.OnPhotoCamaraBitmapCallback;

import java.io.File;

/**
 * Turns a camera shot into a picked picture: as it is, or after cropping it in
 * {@link ClipImageActivity}; the picture goes to the bitmap callback.
 */
public class PhotoCamaraAndClipBitmapHelper {
    private final VelmefenActivity activity;
    private OnPhotoCamaraBitmapCallback bitmapCallback;

    public PhotoCamaraAndClipBitmapHelper(VelmefenActivity activity) {
        this.activity = activity;
    }

    public void setBitmapCallback(OnPhotoCamaraBitmapCallback bitmapCallback) {
        this.bitmapCallback = bitmapCallback;
    }

    /** The shot as a picture of the gallery (it is also handed to the media scanner). */
    public void handlePhoto(File file) {
        if (file == null || !file.exists()) {
            if (bitmapCallback != null) {
                bitmapCallback.onCameraCancel();
            }
            return;
        }
        PhotoController.scanFileToGallery(activity, file);
        deliver(file.getAbsolutePath());
    }

    /** Crops the shot first (frame ratio of the pick's config); a cancelled crop takes a new shot. */
    public void cropPhoto(File file) {
        if (file == null || !file.exists()) {
            if (bitmapCallback != null) {
                bitmapCallback.onCameraCancel();
            }
            return;
        }
        String clipRatio = PhotoStaticHelper.getInstance().config != null ? PhotoStaticHelper.getInstance().config.clipRatio : null;
        ClipImageActivity.enterActivity(activity, file.getAbsolutePath(), true, 1, clipRatio, new ClipImageActivity.OnClipListener() {
            @Override
            public void onClipComplete(String path) {
                deliver(path);
            }

            @Override
            public void onClipFailed() {
                if (bitmapCallback != null) {
                    bitmapCallback.onCameraEnd();
                }
            }

            @Override
            public void onCancle() {
                if (bitmapCallback != null && bitmapCallback.isCameraEnabled()) {
                    bitmapCallback.doPhotoFromCamara();
                }
            }
        }, 0, null);
    }

    private void deliver(String path) {
        PhotoModel model = new PhotoModel();
        model.Id = System.currentTimeMillis();
        model.setUrl(path);
        model.setUrlThumbnail(path);
        model.setTime(model.Id / 1000);
        if (bitmapCallback == null) {
            return;
        }
        bitmapCallback.onCameraStart();
        if (!bitmapCallback.onBitmapSelected(model)) {
            PhotoController.getInstance().addPhoto(model);
            PhotoController.getInstance().finishPicking(false);
        }
        bitmapCallback.onCameraEnd();
    }
}
