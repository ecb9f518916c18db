/*
 * Holds one share request as a flat Serializable bean: private fields with plain getters and
 * setters and no logic, checks or defaults of its own, so every boolean starts false, every int 0
 * and every reference null until a setter runs. Callers fill it one field at a time and readers
 * get the same values back; nothing here checks that fields agree with each other. No
 * serialVersionUID is declared, so Java derives the stream id from the class's members, and
 * adding, removing or retyping a field changes that id.
 */
package com.oblatia.framework.ui.webview;

import java.io.Serializable;

/**
 * What a web page asks to share (its "share/do" call, or the page itself from the share button):
 * the content, the platforms to show or hide and the extra buttons of the share dialog. It travels
 * to TranscultShareActivity as an intent extra.
 */
public class WebViewDO implements Serializable {

    /**
     * Like every String field here, this stays null until its setter runs, so each reader must
     * handle null; no value is checked or limited in this class.
     */
    private String type;
    /** which share channel was picked (set by the native share dialogs) */
    private int code;
    private String title;
    private String content;
    /**
     * Several fields keep underscore names and their accessors repeat them (getImage_url,
     * setCurrency_task_id, getB_count), so code that matches on accessor names sees those exact
     * spellings.
     */
    private String image_url;
    private String url;
    private String location;
    private String uri;
    /**
     * Unlike the other fields this one is public, so it can be read or written directly as well as
     * through getCurrentWebViewUrl and setCurrentWebViewUrl; both paths reach the same value.
     */
    public String mCurrentWebViewUrl;
    /**
     * A plain int code with no named constants in this class; a request that never sets it carries
     * 0, and the same holds for from and miniProgramType.
     */
    private int mediaType;
    private String mediaResources;
    private String hashtags;
    private int from;
    /**
     * showImage and showSaveButton are ints, not booleans, so readers compare numbers; left unset,
     * both are 0.
     */
    private int showImage;
    private int showSaveButton;
    private String minProgramUserName;
    private String minProgramPath;
    private int miniProgramType;
    private String showReportErrorTitle;
    private String showReportErrorTypeID;
    private String showFeedbackName;
    /**
     * The setter keeps the caller's array and the getter hands back that same reference, so a
     * change made to the array after setReportMsgs shows up in every later getReportMsgs.
     */
    private String[] reportMsgs;
    /**
     * Typed as Object, so it can hold any value, but serializing a WebViewDO throws
     * NotSerializableException when the value held here is not itself Serializable; null
     * serializes without trouble.
     */
    private Object object;
    private boolean noStatusBar;
    private boolean supportDouyinShare;
    private boolean supportXHSShare;
    private boolean showDynamic;
    private boolean showCopylinks;
    /**
     * showCollectTip and showCollectTipStatus are two separate flags, each set on its own; setting
     * one does not change the other.
     */
    private boolean showCollectTip;
    private boolean showCollectTipStatus;
    private boolean showReportError;
    private boolean showFeedback;
    private boolean clickCallback;
    private boolean useMoreShareDialog;
    private boolean showDingTalk;
    private boolean supportWxBigImage;
    /**
     * Like the other booleans, each of these flags is false unless its setter is called, so a
     * request that sets none of them carries false for all five.
     */
    private boolean supportWBBigImage;
    private boolean hideQQ;
    private boolean hideWeixinTimeline;
    private boolean hideWeibo;
    private boolean hideQZone;
    private boolean hideWeixin;
    private boolean showRefreshUrl;
    private boolean showReportMsg;
    private boolean listenShare;
    private boolean white;
    /** the U-coin task and product a shared page belongs to (a share may earn a draw chance) */
    private String currency_task_id;
    /**
     * Kept as a String, like currency_task_id, while id, category and coin_amount below are ints;
     * copying between the two kinds needs a conversion.
     */
    private String product_id;
    /** what the older web view's "share" and jump calls carry: the message, how many pages to go back
     * after sharing, and the topic, user or goods the call names */
    private String message;
    private int b_count;
    /**
     * id is an int while item_id and sku_id are Strings, so an unset id reads as 0 but an unset
     * item_id or sku_id reads as null.
     */
    private int id;
    private int category;
    private String item_id;
    private int shop_type;
    private int quantity;
    private String sku_id;
    private int coin_amount;

    public String getCurrency_task_id() {
        return currency_task_id;
    }

    public void setCurrency_task_id(String currency_task_id) {
        this.currency_task_id = currency_task_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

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

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * Returns the same public field that other code may also write directly, so the value read
     * here is whatever the last of the two paths stored.
     */
    public String getCurrentWebViewUrl() {
        return mCurrentWebViewUrl;
    }

    public void setCurrentWebViewUrl(String mCurrentWebViewUrl) {
        this.mCurrentWebViewUrl = mCurrentWebViewUrl;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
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

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getShowImage() {
        return showImage;
    }

    public void setShowImage(int showImage) {
        this.showImage = showImage;
    }

    public int getShowSaveButton() {
        return showSaveButton;
    }

    public void setShowSaveButton(int showSaveButton) {
        this.showSaveButton = showSaveButton;
    }

    public String getMinProgramUserName() {
        return minProgramUserName;
    }

    public void setMinProgramUserName(String minProgramUserName) {
        this.minProgramUserName = minProgramUserName;
    }

    public String getMinProgramPath() {
        return minProgramPath;
    }

    public void setMinProgramPath(String minProgramPath) {
        this.minProgramPath = minProgramPath;
    }

    public int getMiniProgramType() {
        return miniProgramType;
    }

    public void setMiniProgramType(int miniProgramType) {
        this.miniProgramType = miniProgramType;
    }

    public String getShowReportErrorTitle() {
        return showReportErrorTitle;
    }

    public void setShowReportErrorTitle(String showReportErrorTitle) {
        this.showReportErrorTitle = showReportErrorTitle;
    }

    public String getShowReportErrorTypeID() {
        return showReportErrorTypeID;
    }

    public void setShowReportErrorTypeID(String showReportErrorTypeID) {
        this.showReportErrorTypeID = showReportErrorTypeID;
    }

    public String getShowFeedbackName() {
        return showFeedbackName;
    }

    public void setShowFeedbackName(String showFeedbackName) {
        this.showFeedbackName = showFeedbackName;
    }

    /**
     * May return null when no messages were set, and returns the stored array itself, not a copy.
     */
    public String[] getReportMsgs() {
        return reportMsgs;
    }

    public void setReportMsgs(String[] reportMsgs) {
        this.reportMsgs = reportMsgs;
    }

    /**
     * Returns the value exactly as stored; the caller must check its type and cast, since nothing
     * here records what kind of object was put in.
     */
    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public boolean isNoStatusBar() {
        return noStatusBar;
    }

    public void setNoStatusBar(boolean noStatusBar) {
        this.noStatusBar = noStatusBar;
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

    public boolean isShowDynamic() {
        return showDynamic;
    }

    public void setShowDynamic(boolean showDynamic) {
        this.showDynamic = showDynamic;
    }

    public boolean isShowCopylinks() {
        return showCopylinks;
    }

    /**
     * This is the setter for showCopylinks even though it lacks the set prefix;
     * showCollectTip(boolean) and showReportError(boolean) follow the same pattern, while the
     * other flags use setX.
     */
    public void showCopylinks(boolean showCopylinks) {
        this.showCopylinks = showCopylinks;
    }

    public boolean isShowCollectTip() {
        return showCollectTip;
    }

    public void showCollectTip(boolean showCollectTip) {
        this.showCollectTip = showCollectTip;
    }

    public boolean isShowCollectTipStatus() {
        return showCollectTipStatus;
    }

    public void setShowCollectTipStatus(boolean showCollectTipStatus) {
        this.showCollectTipStatus = showCollectTipStatus;
    }

    public boolean isShowReportError() {
        return showReportError;
    }

    public void showReportError(boolean showReportError) {
        this.showReportError = showReportError;
    }

    public boolean isShowFeedback() {
        return showFeedback;
    }

    public void setShowFeedback(boolean showFeedback) {
        this.showFeedback = showFeedback;
    }

    public boolean isClickCallback() {
        return clickCallback;
    }

    public void setClickCallback(boolean clickCallback) {
        this.clickCallback = clickCallback;
    }

    public boolean isUseMoreShareDialog() {
        return useMoreShareDialog;
    }

    public void setUseMoreShareDialog(boolean useMoreShareDialog) {
        this.useMoreShareDialog = useMoreShareDialog;
    }

    public boolean isShowDingTalk() {
        return showDingTalk;
    }

    public void setShowDingTalk(boolean showDingTalk) {
        this.showDingTalk = showDingTalk;
    }

    public boolean isSupportWxBigImage() {
        return supportWxBigImage;
    }

    public void setSupportWxBigImage(boolean supportWxBigImage) {
        this.supportWxBigImage = supportWxBigImage;
    }

    public boolean isSupportWBBigImage() {
        return supportWBBigImage;
    }

    public void setSupportWBBigImage(boolean supportWBBigImage) {
        this.supportWBBigImage = supportWBBigImage;
    }

    public boolean isHideQQ() {
        return hideQQ;
    }

    public void setHideQQ(boolean hideQQ) {
        this.hideQQ = hideQQ;
    }

    public boolean isHideWeixinTimeline() {
        return hideWeixinTimeline;
    }

    public void setHideWeixinTimeline(boolean hideWeixinTimeline) {
        this.hideWeixinTimeline = hideWeixinTimeline;
    }

    public boolean isHideWeibo() {
        return hideWeibo;
    }

    public void setHideWeibo(boolean hideWeibo) {
        this.hideWeibo = hideWeibo;
    }

    public boolean isHideQZone() {
        return hideQZone;
    }

    public void setHideQZone(boolean hideQZone) {
        this.hideQZone = hideQZone;
    }

    public boolean isHideWeixin() {
        return hideWeixin;
    }

    public void setHideWeixin(boolean hideWeixin) {
        this.hideWeixin = hideWeixin;
    }

    public boolean isShowRefreshUrl() {
        return showRefreshUrl;
    }

    public void setShowRefreshUrl(boolean showRefreshUrl) {
        this.showRefreshUrl = showRefreshUrl;
    }

    public void setShowReportMsg(boolean showReportMsg) {
        this.showReportMsg = showReportMsg;
    }

    public void setListenShare(boolean listenShare) {
        this.listenShare = listenShare;
    }

    /**
     * Reads the white flag, which is false unless setWhite(true) ran.
     */
    public boolean isWhite() {
        return white;
    }

    public void setWhite(boolean white) {
        this.white = white;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getB_count() {
        return b_count;
    }

    public void setB_count(int b_count) {
        this.b_count = b_count;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public int getShop_type() {
        return shop_type;
    }

    public void setShop_type(int shop_type) {
        this.shop_type = shop_type;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getSku_id() {
        return sku_id;
    }

    public void setSku_id(String sku_id) {
        this.sku_id = sku_id;
    }

    public int getCoin_amount() {
        return coin_amount;
    }

    public void setCoin_amount(int coin_amount) {
        this.coin_amount = coin_amount;
    }
}
