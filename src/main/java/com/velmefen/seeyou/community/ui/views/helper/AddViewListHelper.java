package com.velmefen.seeyou.community.ui.views.helper;

import android.text.TextUtils;

import com.oblatia.framework.ui.photo.model.PhotoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo grid of the publish and reply panels keeps an "add" slot (a PhotoModel without a
 * compressPath) among the picked photos; these give the picked photos alone, in grid order.
 */
public class AddViewListHelper {

    /** The photos that have a compressPath; an empty list for null. */
    public static List<PhotoModel> getPickedPhotos(List<PhotoModel> photos) {
        List<PhotoModel> picked = new ArrayList<>();
        if (photos != null) {
            for (PhotoModel photo : photos) {
                if (photo != null && !TextUtils.isEmpty(photo.compressPath)) {
                    picked.add(photo);
                }
            }
        }
        return picked;
    }

    /** The same as getPickedPhotos: what is left once the add slot is taken out. */
    public static List<PhotoModel> getValidPhotos(List<PhotoModel> photos) {
        return getPickedPhotos(photos);
    }
}
