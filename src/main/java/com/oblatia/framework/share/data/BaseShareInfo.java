/*
 * Carries one share's request as a plain Serializable bean: its text, links and pictures, where it
 * came from, mini-program details, report and feedback labels, and a long set of boolean switches.
 * Each field is reached only through its own getter and setter, which store and hand back values
 * exactly as given, with no checks, conversion or defaults beyond Java's own. Being Serializable,
 * the whole object, together with the ShareImage it holds, can be written out and read back by
 * Java serialization.
 */
package com.oblatia.framework.share.data;

import java.io.Serializable;

/**
 * What is shared and how: the text, link and picture, where the share comes from, and which
 * platforms and extra buttons the share dialog shows.
 */
public class BaseShareInfo implements Serializable {

    /**
     * Every String field here starts as null and stays null until its setter is called; no getter
     * substitutes an empty string or a default, so readers must cope with null.
     */
    private String title;
    private String content;
    private String url;
    private String currentUrl;
    private String uri;
    private String topTitle;
    private String from;
    /**
     * Kept exactly as set, with no range check: any int, negative ones included, is stored, and
     * the value is 0 until a setter is called.
     */
    private int fromType;
    private String location;
    private String imageUrl;
    /**
     * Held by reference, so later changes to the ShareImage object show up here. Its fields must
     * stay serializable for this object to serialize.
     */
    private ShareImage shareMediaInfo;
    /**
     * Like fromType and miniProgramType, an unchecked int that is 0 until set.
     */
    private int shareMediaType;
    private String mediaResources;
    private String hashtags;
    private String miniProgramId;
    private String miniProgramPath;
    private int miniProgramType;
    /**
     * Serializable as a String array. Every field type added to this class must also be
     * serializable, or writing the object out fails with NotSerializableException.
     */
    private String[] reportMsgs;
    private String showReportErrorTitle;
    private String showReportErrorTypeId;
    private String showFeedBackName;
    private String noShareShowMessage;
    /**
     * Separate from the static Config.directShare. Setting one leaves the other unchanged, so code
     * that reads one does not see a change made to the other.
     */
    private boolean directShare;
    /** A share the screen handles itself: the dialog stops there. */
    private boolean interceptShare;
    /**
     * All boolean switches from here down start as false. A fresh object therefore has every show,
     * support and hide flag off until its setter turns it on.
     */
    private boolean patchTextFrom;
    private boolean useNewCompressor;
    private boolean shareWXImgSource;
    private boolean shareWBImgSource;
    private boolean showImage;
    private boolean showSaveButton;
    private boolean showToast;
    private boolean showDingTalk;
    private boolean showDynamic;
    private boolean showCopyUrl;
    private boolean showRefreshUrl;
    private boolean showReport;
    private boolean showReportError;
    private boolean showFeedBack;
    private boolean showCollectTip;
    private boolean showCollectTipStatus;
    private boolean supportDouyinShare;
    private boolean supportXHSShare;
    /**
     * With these five left at their default of false, none of them is set. Each one has to be
     * switched on individually with its own setter.
     */
    private boolean hideQQ;
    private boolean hideQZone;
    private boolean hideWeibo;
    private boolean hideWeixin;
    private boolean hideWeixinTimeline;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getTopTitle() {
        return topTitle;
    }

    public void setTopTitle(String topTitle) {
        this.topTitle = topTitle;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public ShareImage getShareMediaInfo() {
        return shareMediaInfo;
    }

    /**
     * Stores the caller's object itself rather than a copy, so the caller and this object share
     * one ShareImage.
     */
    public void setShareMediaInfo(ShareImage shareMediaInfo) {
        this.shareMediaInfo = shareMediaInfo;
    }

    public int getShareMediaType() {
        return shareMediaType;
    }

    public void setShareMediaType(int shareMediaType) {
        this.shareMediaType = shareMediaType;
    }

    public String getMediaResources() {
        return mediaResources;
    }

    public void setMediaResources(String mediaResources) {
        this.mediaResources = mediaResources;
    }

    public String getHashtags() {
        return hashtags;
    }

    public void setHashtags(String hashtags) {
        this.hashtags = hashtags;
    }

    public String getMiniProgramId() {
        return miniProgramId;
    }

    public void setMiniProgramId(String miniProgramId) {
        this.miniProgramId = miniProgramId;
    }

    public String getMiniProgramPath() {
        return miniProgramPath;
    }

    public void setMiniProgramPath(String miniProgramPath) {
        this.miniProgramPath = miniProgramPath;
    }

    public int getMiniProgramType() {
        return miniProgramType;
    }

    public void setMiniProgramType(int miniProgramType) {
        this.miniProgramType = miniProgramType;
    }

    /**
     * Returns the array held here, not a copy. Writing into the returned array changes this
     * object's messages.
     */
    public String[] getReportMsgs() {
        return reportMsgs;
    }

    /**
     * Keeps the caller's array itself, so later edits the caller makes to that array show through
     * getReportMsgs.
     */
    public void setReportMsgs(String[] reportMsgs) {
        this.reportMsgs = reportMsgs;
    }

    public String getShowReportErrorTitle() {
        return showReportErrorTitle;
    }

    public void setShowReportErrorTitle(String showReportErrorTitle) {
        this.showReportErrorTitle = showReportErrorTitle;
    }

    /**
     * The getter ends in "TypeID" while the field and setter end in "TypeId". Callers, and
     * anything that pairs accessors by name, must use these exact spellings.
     */
    public String getShowReportErrorTypeID() {
        return showReportErrorTypeId;
    }

    public void setShowReportErrorTypeId(String showReportErrorTypeId) {
        this.showReportErrorTypeId = showReportErrorTypeId;
    }

    public String getShowFeedBackName() {
        return showFeedBackName;
    }

    public void setShowFeedBackName(String showFeedBackName) {
        this.showFeedBackName = showFeedBackName;
    }

    public String getNoShareShowMessage() {
        return noShareShowMessage;
    }

    public void setNoShareShowMessage(String noShareShowMessage) {
        this.noShareShowMessage = noShareShowMessage;
    }

    public boolean isDirectShare() {
        return directShare;
    }

    public void setDirectShare(boolean directShare) {
        this.directShare = directShare;
    }

    public boolean isPatchTextFrom() {
        return patchTextFrom;
    }

    public void setPatchTextFrom(boolean patchTextFrom) {
        this.patchTextFrom = patchTextFrom;
    }

    public boolean isUseNewCompressor() {
        return useNewCompressor;
    }

    public void setUseNewCompressor(boolean useNewCompressor) {
        this.useNewCompressor = useNewCompressor;
    }

    public boolean isShareWXImgSource() {
        return shareWXImgSource;
    }

    public void setShareWXImgSource(boolean shareWXImgSource) {
        this.shareWXImgSource = shareWXImgSource;
    }

    public boolean isShareWBImgSource() {
        return shareWBImgSource;
    }

    public void setShareWBImgSource(boolean shareWBImgSource) {
        this.shareWBImgSource = shareWBImgSource;
    }

    public boolean isShowImage() {
        return showImage;
    }

    public void setShowImage(boolean showImage) {
        this.showImage = showImage;
    }

    public boolean isShowSaveButton() {
        return showSaveButton;
    }

    public void setShowSaveButton(boolean showSaveButton) {
        this.showSaveButton = showSaveButton;
    }

    public boolean isShowToast() {
        return showToast;
    }

    public void setShowToast(boolean showToast) {
        this.showToast = showToast;
    }

    public boolean isShowDingTalk() {
        return showDingTalk;
    }

    public void setShowDingTalk(boolean showDingTalk) {
        this.showDingTalk = showDingTalk;
    }

    public boolean isShowDynamic() {
        return showDynamic;
    }

    public void setShowDynamic(boolean showDynamic) {
        this.showDynamic = showDynamic;
    }

    public boolean isShowCopyUrl() {
        return showCopyUrl;
    }

    public void setShowCopyUrl(boolean showCopyUrl) {
        this.showCopyUrl = showCopyUrl;
    }

    public boolean isShowRefreshUrl() {
        return showRefreshUrl;
    }

    public void setShowRefreshUrl(boolean showRefreshUrl) {
        this.showRefreshUrl = showRefreshUrl;
    }

    public boolean isShowReport() {
        return showReport;
    }

    public void setShowReport(boolean showReport) {
        this.showReport = showReport;
    }

    public boolean isShowReportError() {
        return showReportError;
    }

    public void setShowReportError(boolean showReportError) {
        this.showReportError = showReportError;
    }

    public boolean isShowFeedBack() {
        return showFeedBack;
    }

    public void setShowFeedBack(boolean showFeedBack) {
        this.showFeedBack = showFeedBack;
    }

    public boolean isShowCollectTip() {
        return showCollectTip;
    }

    public void setShowCollectTip(boolean showCollectTip) {
        this.showCollectTip = showCollectTip;
    }

    public boolean isShowCollectTipStatus() {
        return showCollectTipStatus;
    }

    public void setShowCollectTipStatus(boolean showCollectTipStatus) {
        this.showCollectTipStatus = showCollectTipStatus;
    }

    public boolean isSupportDouyinShare() {
        return supportDouyinShare;
    }

    public void setSupportDouyinShare(boolean supportDouyinShare) {
        this.supportDouyinShare = supportDouyinShare;
    }

    public boolean isSupportXHSShare() {
        return supportXHSShare;
    }

    public void setSupportXHSShare(boolean supportXHSShare) {
        this.supportXHSShare = supportXHSShare;
    }

    public boolean isHideQQ() {
        return hideQQ;
    }

    public void setHideQQ(boolean hideQQ) {
        this.hideQQ = hideQQ;
    }

    public boolean isHideQZone() {
        return hideQZone;
    }

    public void setHideQZone(boolean hideQZone) {
        this.hideQZone = hideQZone;
    }

    public boolean isHideWeibo() {
        return hideWeibo;
    }

    public void setHideWeibo(boolean hideWeibo) {
        this.hideWeibo = hideWeibo;
    }

    public boolean isHideWeixin() {
        return hideWeixin;
    }

    public void setHideWeixin(boolean hideWeixin) {
        this.hideWeixin = hideWeixin;
    }

    public boolean isHideWeixinTimeline() {
        return hideWeixinTimeline;
    }

    public void setHideWeixinTimeline(boolean hideWeixinTimeline) {
        this.hideWeixinTimeline = hideWeixinTimeline;
    }

    /**
     * Like the other switches, false until set. The field's own comment gives what a true value
     * means to the dialog.
     */
    public boolean isInterceptShare() {
        return interceptShare;
    }

    public void setInterceptShare(boolean interceptShare) {
        this.interceptShare = interceptShare;
    }
}
