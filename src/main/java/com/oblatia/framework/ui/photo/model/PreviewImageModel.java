package com.oblatia.framework.ui.photo.model;

import java.io.Serializable;

/**
 * One picture of the full-screen preview: where it is (a url, or a local path when isLocal) and
 * the copy to show while the original loads.
 */
public class PreviewImageModel implements Serializable {

    public String url;
    public boolean isLocal;
    public String originalUrl;
    public String showUrl;
    public String path;
    public String imagePath;
    public boolean isVideo;
    public boolean isNetworkImage;
    public boolean selected;
    /** the picture's address as the period and community screens set it */
    public String imageUrl;
    /** a second address to try when url fails to load */
    public String backupUrl;
    /** the caption shown over the picture */
    public String title;
    /** set once the original has loaded */
    public boolean isLoaded;
}
