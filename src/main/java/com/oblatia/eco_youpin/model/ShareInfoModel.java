/*
 * Share content as private fields with getters and setters: title, body text, user name, path,
 * source URL, image URL and an int media type.
 */
package com.oblatia.eco_youpin.model;

import java.io.Serializable;

public class ShareInfoModel implements Serializable {

    private String title;
    private String content;
    private String userName;
    private String path;
    private String fromURL;
    private String imageURL;
    /**
     * An int code that defaults to 0; no meaning is attached to it in this class.
     */
    private int mediaType;

    public String getContent() {
        return content;
    }

    public String getFromURL() {
        return fromURL;
    }

    public String getImageURL() {
        return imageURL;
    }

    public int getMediaType() {
        return mediaType;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public String getUserName() {
        return userName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFromURL(String fromURL) {
        this.fromURL = fromURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
