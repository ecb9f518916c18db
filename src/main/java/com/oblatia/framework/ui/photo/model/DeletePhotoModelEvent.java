package com.oblatia.framework.ui.photo.model;

/**
 * Posted when a picked picture is taken out of the pick.
 */
public class DeletePhotoModelEvent {
    public final PhotoModel photoModel;

    public DeletePhotoModelEvent(PhotoModel photoModel) {
        this.photoModel = photoModel;
    }
}
