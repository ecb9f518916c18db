package com.oblatia.framework.ui.photo.model;

/**
 * Posted when a picture (one just taken, for instance) is added to the pick.
 */
public class AddPhotoModelEvent {
    public final PhotoModel photoModel;

    public AddPhotoModelEvent(PhotoModel photoModel) {
        this.photoModel = photoModel;
    }
}
