package com.oblatia.ecobase.model;

import java.io.Serializable;

/**
 * What the share API answers for a goods or page share: title, text, image, the link shared and
 * the WeChat mini-program path.
 */
public class EcoShareModel implements Serializable {
    private String title;
    private String content;
    private String imageURL;
    private String fromURL;
    public String path;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getFromURL() {
        return fromURL;
    }

    public void setFromURL(String fromURL) {
        this.fromURL = fromURL;
    }
}
