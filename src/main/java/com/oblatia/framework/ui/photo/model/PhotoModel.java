package com.oblatia.framework.ui.photo.model;

import java.io.Serializable;

/**
 * A picture or video of the media store (or one just taken), as the photo picker lists and
 * returns it. Two models with the same Id are the same item.
 */
public class PhotoModel implements Serializable {

    public long Id;
    public long BucketId;
    public String BucketName;
    /** The local path or url of the full picture. */
    public String Url;
    public String UrlThumbnail;
    /** Added within the last days, shown among the recent ones. */
    public boolean IsRecent;
    public boolean isVideo;
    public long videoDuration;
    /** The compressed copy that is uploaded, once made. */
    public String compressPath;
    /** The edited (cropped or marked) copy, once made; it is shown in place of Url. */
    public String editPath;
    /** The grid's "take a photo" cell rather than a picture. */
    public boolean isTakePhoto;
    private long time;
    private boolean fav;

    public PhotoModel() {
    }

    public PhotoModel(long id, long bucketId, String bucketName, String url, boolean isRecent, String urlThumbnail) {
        this.Id = id;
        this.BucketId = bucketId;
        this.BucketName = bucketName;
        this.Url = url;
        this.IsRecent = isRecent;
        this.UrlThumbnail = urlThumbnail;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        this.Url = url;
    }

    /** The thumbnail, or the full picture when there is none. */
    public String getUrlThumbnail() {
        return UrlThumbnail != null && UrlThumbnail.length() > 0 ? UrlThumbnail : Url;
    }

    public void setUrlThumbnail(String urlThumbnail) {
        this.UrlThumbnail = urlThumbnail;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isFav() {
        return fav;
    }

    public void setFav(boolean fav) {
        this.fav = fav;
    }

    public boolean isTakePhotoItem() {
        return isTakePhoto;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PhotoModel && ((PhotoModel) o).Id == Id;
    }

    @Override
    public int hashCode() {
        return (int) (Id ^ (Id >>> 32));
    }
}
