package com.oblatia.framework.share.data;

import java.io.Serializable;
import java.util.List;

/**
 * The picture (or pictures) of a share: a url or local path each.
 */
public class ShareImage implements Serializable {

    private String imageUrl;
    private List<String> image;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /** Several pictures shared at once. */
    public List<String> getImage() {
        return image;
    }

    public void setImage(List<String> image) {
        this.image = image;
    }
}
