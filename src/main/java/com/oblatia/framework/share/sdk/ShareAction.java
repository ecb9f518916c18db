/*
 * Collects what a single share needs before it starts. Platform, listener and a copy of the text
 * stay on the action, while title, text, URLs, type and media go into the ShareContent.
 * QuavolixShareAPI reads both through the getters. Setters may be called in any order, but
 * setContent swaps the whole content object, so values set earlier through the other setters are
 * lost.
 */
package com.oblatia.framework.share.sdk;

import android.app.Activity;

import com.oblatia.framework.share.sdk.media.QuavolixImage;
import com.oblatia.framework.share.sdk.media.QuavolixMusic;
import com.oblatia.framework.share.sdk.media.QuavolixVideo;
import com.oblatia.framework.share.sdk.media.MeetyouediaObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Fluent builder: setters mutate one ShareContent and return this. share() hands the action to
 * QuavolixShareAPI.
 */
public class ShareAction {

    private Activity activity;
    private ShareContent content = new ShareContent();
    private String text = null;
    private SHARE_MEDIA platform = null;
    private QuavolixShareListener listener = null;

    public ShareAction(Activity activity) {

        if (activity != null) {
            WeakReference<Activity> reference = new WeakReference<Activity>(activity);
            this.activity = reference.get();
        }
    }

    public String getText() {
        return this.text;
    }

    public SHARE_MEDIA getPlatform() {
        return this.platform;
    }

    public ShareContent getContent() {
        return content;
    }

    /**
     * A null listener is ignored, so any earlier listener stays in place rather than being
     * cleared.
     */
    public ShareAction setListener(QuavolixShareListener l) {

        if (l == null) {
            return this;
        }
        this.listener = l;

        return this;
    }

    /**
     * 设置所分享的平台
     *
     * @param platform
     * @return
     */
    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    /**
     * 设置整个share的内容
     *
     * @param content
     * @return
     */
    public ShareAction setContent(ShareContent content) {
        // Later setters write into this object, so it must not be null if any of them is called
        // afterwards.
        this.content = content;
        return this;
    }

    /**
     * 执行分享
     */
    public void share() {
        // Passes the Activity given to the constructor together with the listener, which is null
        // when none was set.
        QuavolixShareAPI.get(activity.getApplication()).doShare(activity, this, listener);
    }

    /**
     * 设置分享单个资源的内容
     */
    public ShareAction setObject(MeetyouediaObject obj) {
        content.mediaObject = obj;
        return this;
    }

    /**
     * 设置网页链接
     *
     * @param url 网络链接（可以跳转到的WEB链接）
     */
    public ShareAction setPageUrl(String url) {
        content.pageUrl = url;
        return this;
    }

    /**
     * 分享多图
     *
     * @param images
     * @return
     */
    public ShareAction setImages(List<QuavolixImage> images) {
        // Null or empty input leaves any earlier images list unchanged. Otherwise the elements are
        // copied into a new List<MeetyouediaObject>, so later changes to the caller's list do not
        // reach the content.
        if (images != null && !images.isEmpty()) {

            List<MeetyouediaObject> imagesTemp = new ArrayList<>();
            for (QuavolixImage QuavolixImage : images) {
                imagesTemp.add(QuavolixImage);
            }
            content.images = imagesTemp;
        }
        return this;
    }

    /**
     * 分享单张图片
     */
    @Deprecated
    public ShareAction setImage(QuavolixImage image) {
        // Writes the single media slot, so setImage and setMusic overwrite each other and the last
        // call wins.
        this.content.media = image;
        return this;
    }

    /**
     * 分享音乐
     *
     * @param music
     * @return
     */
    public ShareAction setMusic(QuavolixMusic music) {
        this.content.media = music;
        return this;
    }

    /**
     * 分享单个视频
     *
     * @param video
     * @return
     */
    public ShareAction setVideo(QuavolixVideo video) {
        // Fills media only when it is empty: after setMusic(m) then setVideo(v), media stays m and
        // v goes only into video.
        if (this.content.media == null) {
            this.content.media = video;
        }
        this.content.video = video;
        return this;
    }

    /**
     * 分享多视频
     *
     * @param videos
     * @return
     */
    public ShareAction setVideos(List<QuavolixVideo> videos) {
        // Follows the same copy-on-non-empty rule as setImages, so a null or empty list keeps the
        // previous videos.
        if (videos != null && !videos.isEmpty()) {

            List<MeetyouediaObject> videosTemp = new ArrayList<>();

            for (QuavolixVideo video : videos) {
                videosTemp.add(video);
            }

            content.videos = videosTemp;
        }
        return this;
    }

    /**
     * 设置分享对象的类型
     *
     * @param shareType 分享对象的类型
     * @return
     */
    public ShareAction setType(int shareType) {

        content.type = shareType;

        return this;
    }

    /**
     * 设置文本分享
     */
    public ShareAction setText(String text) {

        // Stored in two places, with getText returning the action's copy; after setContent, that
        // copy and content.text can differ.
        this.text = text;
        content.text = text;

        return this;
    }

    /**
     * 设置分享标题
     */
    public ShareAction setTitle(String title) {

        content.title = title;

        return this;
    }


    /**
     * 设置分享跳转地址
     */
    public ShareAction setTargetUrl(String targetUrl) {

        content.targetUrl = targetUrl;

        return this;
    }

}
