/*
 * Turns a ShareContent into a flattened form: typed image and video lists, one music item, an
 * emoji, a file and plain text fields. The constructor does the conversion and keeps only objects
 * of the expected media class. getContentType then picks one kind of share from what is present.
 * getImage and getVideo return the first list element or null. Extra, silent, enabled, compressed,
 * emoji and mediaObject are not filled by the constructor and can only be set through setters.
 */
package com.oblatia.framework.share.sdk;

import android.text.TextUtils;

import com.oblatia.framework.share.sdk.media.QuavolixEmoji;
import com.oblatia.framework.share.sdk.media.QuavolixImage;
import com.oblatia.framework.share.sdk.media.QuavolixMusic;
import com.oblatia.framework.share.sdk.media.QuavolixVideo;
import com.oblatia.framework.share.sdk.media.MeetyouediaObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SimpleShareContent {

    private String extra;
    private boolean silent;
    private boolean enabled;

    /**
     * Starts as an empty string, but the constructor overwrites it with content.text, which may be
     * null.
     */
    private String text = "";
    private String title;
    private String targetUrl;
    private File file;
    private int type = 0;
    private boolean compressed;

    private List<QuavolixImage> images;

    public SimpleShareContent setFile(File mFile) {
        file = mFile;

        return this;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Creates the list lazily on the first add, so images stays null until an image is added or
     * setImages is called.
     */
    public void addImage(QuavolixImage image) {
        if (images == null) {
            images = new ArrayList<QuavolixImage>();
        }
        images.add(image);
    }

    public void setImages(List<QuavolixImage> images) {
        this.images = images;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMusic(QuavolixMusic music) {
        this.music = music;
    }

    public void setSilent(boolean s) {
        this.silent = s;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;

    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    private List<QuavolixVideo> videos;
    private MeetyouediaObject mediaObject;
    private QuavolixMusic music;
    private QuavolixEmoji emoji;

    public void addVideo(QuavolixVideo video) {
        if (videos == null) {
            videos = new ArrayList<QuavolixVideo>();
        }
        videos.add(video);
    }

    public void setVideos(List<QuavolixVideo> videos) {
        this.videos = videos;
    }

    public SimpleShareContent(ShareContent content) {
        // Copied directly with no checks on the values; content itself must not be null.
        text = content.text;
        targetUrl = content.targetUrl;
        title = content.title;
        file = content.file;


        type = content.type;

        // A non-empty images list wins, and content.media is then ignored for images even if it
        // holds a QuavolixImage. List elements of other media classes are skipped silently.
        if (content.images != null && !content.images.isEmpty()) {
            for (MeetyouediaObject obj : content.images) {
                if (obj instanceof QuavolixImage) {
                    addImage((QuavolixImage) obj);
                }
            }
        } else if (content.media != null && content.media instanceof QuavolixImage) {
            addImage((QuavolixImage) content.media);
        }

        if (content.videos != null && !content.videos.isEmpty()) {
            for (MeetyouediaObject obj : content.videos) {
                if (obj instanceof QuavolixVideo) {
                    addVideo((QuavolixVideo) obj);
                }
            }
        } else {
            // Without a videos list, media and video are each added when they hold a QuavolixVideo.
            if (content.media != null && content.media instanceof QuavolixVideo) {
                addVideo((QuavolixVideo) content.media);
            }
            if (content.video != null && content.video instanceof QuavolixVideo) {
                addVideo((QuavolixVideo) content.video);
            }
        }

        // Music comes only from the deprecated media slot, independently of the image and video
        // branches above.
        if (content.media != null && content.media instanceof QuavolixMusic) {
            setMusic((QuavolixMusic) content.media);
        }
    }

    public SimpleShareContent setEmoji(QuavolixEmoji emoji) {
        this.emoji = emoji;
        return this;
    }

    public SimpleShareContent setObject(MeetyouediaObject obj) {
        this.mediaObject = obj;
        return this;
    }

    public String getDefaultTitle() {
        return "";
    }

    public String getDefaultText() {
        return "";
    }

    public String getConfigKey(){
        return Config.configKey;
    }

    public int getMaxTitleLength() {
        return 1024;
    }

    public int getMaxTextLength() {
        return 512;
    }

    public int getMaxFileSize() {
        return 32768;
    }

    public int getMaxImageSize() {
        return 104857;
    }

    public QuavolixEmoji getEmoji() {
        return this.emoji;
    }

    public MeetyouediaObject getObject() {
        return this.mediaObject;
    }

    public File getFile() {
        return this.file;
    }

    public String getExtra() {
        return extra;
    }

    /**
     * Returns only the first image; callers wanting all of them use getImages, which may return
     * null.
     */
    public QuavolixImage getImage() {
        if (images != null && images.size() > 0) {
            return images.get(0);
        }
        return null;
    }

    public List<QuavolixImage> getImages() {
        return this.images;
    }

    public int getType() {
        return type;
    }

    public QuavolixMusic getMusic() {
        return this.music;
    }


    /**
     * Checks run in a fixed order and the first match wins: file 6, emoji 7, images 2 or 3, music
     * 4, videos 5. For example, images plus music gives 2 or 3, never 4. With none of these, any
     * non-empty text gives 1, even a text of spaces, and otherwise -1.
     */
    public int getContentType() {
        if ((images == null || images.isEmpty()) && music == null
                && (videos == null || videos.isEmpty()) && emoji == null && file == null) {
            if (!TextUtils.isEmpty(text)) {
                return 1; //文本类型，没分享内容的格式，那么按Text类型处理
            } else {
                return -1;
            }
        } else {
            if (file != null) { //文件类型
                return 6;
            } else if (emoji != null) { //表情类型
                return 7;
            } else if (images != null && !images.isEmpty()) {
                // Images with blank text and a blank target URL count as pure images (2); anything
                // else, including a null text or URL, gives image with text (3).
                if (isImageWithoutText()) {
                    return 2; //纯图片类型
                } else {
                    return 3; //图文类型
                }
            } else if (music != null) {
                return 4; //音乐类型
            } else if (videos != null && !videos.isEmpty()) {
                return 5; //视频类型
            } else {
                return -1;
            }
        }
    }


    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getTargetUrl() {
        return targetUrl;
    }


    public QuavolixVideo getVideo() {
        if (videos != null && !videos.isEmpty()) {
            return videos.get(0);
        }

        return null;
    }

    public List<QuavolixVideo> getVideos() {
        return this.videos;
    }

    public boolean isImageWithoutText() {
        // Both text and targetUrl must be non-null before trim. With text "  " and targetUrl ""
        // this returns true, but with targetUrl null it returns false even though no URL is
        // present.
        if (images != null && !images.isEmpty() && text != null && targetUrl != null &&
                TextUtils.isEmpty(text.trim()) && TextUtils.isEmpty(targetUrl.trim())) {
            return true;
        }

        return false;
    }


    public boolean isSilent() {
        return silent;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isCompressed() {
        return compressed;
    }
}
