package com.oblatia.framework.ui.ball;

import java.io.Serializable;

/**
 * One picture of the float ball's stack (StackImageView.addImage).
 */
public class FloatBallBean implements Serializable {
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
