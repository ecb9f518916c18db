/*
 * Holds the settings for opening and showing a web page view. These cover the page address or
 * inline HTML, title bar and navigation bar behaviour, status bar styling, share data, statistics
 * objects, and loading, download and back-button options. Instances come from newBuilder():
 * chained with* calls fill the Builder, the private constructor copies each Builder value into its
 * field through the setters, and build() then passes the finished object to the WebViewController
 * singleton before returning it. Most fields stay changeable afterwards through public setters,
 * and three fields are public.
 */
package com.oblatia.framework.ui.webview;

import com.oblatia.framework.ui.webview.protocol.model.AdPageLoadStatistics;
import com.oblatia.framework.ui.webview.protocol.model.PageLoadStatistics;
import com.oblatia.framework.ui.webview.protocol.model.SharePageInfo;

import java.util.HashMap;

/**
 * Every field below is assigned in the constructor from the Builder. Any initial value written on
 * a field here is therefore always replaced, and the Builder's own defaults are the ones that take
 * effect in a built object.
 */
public class WebViewParams {
    /**
     * Page address. It stays null when the Builder never received withUrl, and it is part of the
     * object handed to the controller during build().
     */
    private String mUrl;
    /**
     * Caller-supplied value of any type. Readers of getObject() must cast it themselves, and the
     * object is held by reference rather than copied.
     */
    private Object mObject;
    private String mTitle;
    private boolean mUseWebTitle;
    private boolean mIgnoreNight;
    /**
     * 用来强迫刷新ＷebView,有的时候需要强行之前打开的页面不沿用原来的刷新刷新一次
     */
    private boolean mRefresh = false;
    private boolean mShowTitleBar = true;
    private boolean mShowLeftCool = true;
    private boolean mShowBottomBar = false;
    private boolean mShowHeaderHost = false;
    private boolean mShowBackarrowAsClose = false;
    /**
     * 单页面back 和 导航条返回后关闭
     */
    private boolean mSingleBackFinish;
    /**添加手势finish*/
    private boolean mGestureFinish = false;


    /**share参数**/
    private String mShareImageUrl;
    private String mShareTitle;
    private String mShareContent;
    private String mShareUrl;


    /**
     * Inline HTML string, null unless withHtmlData was called on the Builder.
     */
    private String mHtmlData = null;

    private boolean mVerticalAnim;  //动画（由移动方向）

    /**
     * Public as well as reachable through getSharePageInfo and setSharePageInfo, so code can
     * replace it directly without going through the setter.
     */
    public SharePageInfo sharePageInfo;

    private boolean isSkipCacheIfNotHit = false;
    /**=====================H5是否需要加载log的相关参数================================*/

    /**用户查看帖子位置（1-锁定,2-置顶,3-头条推荐,4-普通）*/
    private String mLocation;
    /**
     * Public like sharePageInfo, so it can be read or written directly as well as through
     * getNewsId and setNewsId. It is 0 when withNewsId was never called.
     */
    public int mNewsId;
    /**
     * Stored by reference; the same statistics object passed to withPageLoadStatistics is returned
     * by getPageLoadStatistics.
     */
    private PageLoadStatistics mPageLoadStatistics;
    private AdPageLoadStatistics adPageLoadStatistics;
    private String mPath;

    /**
     * Holds whatever WebViewParamsExtra the Builder received, or null; nothing here creates one.
     */
    private WebViewParamsExtra mWebViewParamsExtra;

    private int mSimple;
    private int mOrientation;

    private int backStyle;
    private String statusBarColor;
    private int statusBarAlpha;
    /**
     * Map from string keys to integers, kept as the same instance given to withStatusBarInfo.
     * Entries the caller adds or removes in that map after build() are therefore visible through
     * getStatusBarInfo. It is null when withStatusBarInfo was never called.
     */
    private HashMap<String, Integer> statusBarInfo = null;

    /**
     * 滚动时是否显示导航条 0 自动判断，1显示，2不显示
     */
    private String mNavBarStyle;
    /**
     * 隐藏导航条底部分割线 0不开启，1全开启，2即滑即显
     */
    private int mHideNavBarBottomLine;
    /**
     * Set only from withWebViewParamsTrans or setWebViewParamsTrans; null otherwise.
     */
    private WebViewParamsTrans webViewParamsTrans;
    /**
     * 原生默认播放视频：0不开启自动播放,1开启自动播放
     */
    private boolean isAutoPlay = true;

    /**
     * app内打开embedUri，如果是apk不过滤
     */
    private boolean isNotComplianceApk;

    /**
     * 广告的adviewkey，点击后使用callback方式回调
     */
    private String adKey;

    /**
     * 是否是沉渗式状态栏 默认为false
     */
    private boolean isImmersive;

    private String dilutionUri;
    /**
     * Public field with its own getter and setter; direct writes bypass setWebViewToolParams.
     */
    public WebViewToolParams webViewToolParams;

    private boolean isHandleLoadingView = true;

    private boolean finishIfClickBack;
    private boolean isShowLoadingViewIfNoNetwork = true;
    /**
     * The deprecated boolean and isThirdUrlInt are separate fields. Setting one never changes the
     * other, and they are read through isThirdUrl and getThirdUrlInt respectively.
     */
    @Deprecated
    private boolean isThirdUrl = false;
    /**
     * Integer form kept beside the deprecated boolean. It defaults to 0 and is only changed by
     * withIsThirdUrlInt or setIsThirdUrlInt.
     */
    private int isThirdUrlInt = 0;
    private boolean isNoUseNewWebviewStyle = false;
    private boolean isHideBottomNavigationBar = false;
    private boolean isFromWebPure = false;
    private boolean isFromWebMiniTool = false;

    private String searchKey;

    /**
     * native是否嵌入预制js代码
     */
    private int embedJsCode;

    /**
     * The empty-string default never survives construction. The constructor calls setDownloadKey
     * with the Builder's field, which has no initializer and is null unless withDownloadKey was
     * called. For example, newBuilder().build().getDownloadKey() returns null, not "".
     */
    private String downloadKey = "";

    private boolean isShowCloseButton = true;

    /**
     * navigatin左侧是否显示关闭按钮
     */
    private boolean isShowLeftCloseIfWebPure = true;

    /**
     * 来源 1、商城 2、直播课webview
     */
    private int fromType = -1;

    /**
     * 是否显示loading 加载动画
     */
    private boolean showLoading;

    /**
     * 特殊的js地址，如果非官方的，不填充native数据
     */
    private String specialJsEmbedUrl;
    /**
     * Colour given as a string; no parsing or checking happens in this class, so any format the
     * reader expects must be supplied by the caller.
     */
    private String titleBarColor;

    /**
     * False unless withIsCheckUrl(true) or setCheckUrl(true) was called.
     */
    private boolean isCheckUrl;

    /**
     * webview链接右上角按钮文字
     */
    private String rightBtnText;

    /**
     * webview链接右上角按钮绑定跳转链接地址
     */
    private String rightBtnUrl;

    /**
     * webview链接右上角按钮图标文件地址
     */
    private String rightBtnImage;

    /**
     * Copied from the Builder's isDownloadApk; false by default there.
     */
    private boolean isDownloadApk;

    /**
     * The only way for outside code to get a Builder, since the Builder constructor is private.
     * Each call returns a fresh Builder with all its defaults in place, so values from an earlier
     * build never leak into a new one.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Collects values in its own fields until build(). Each with* method stores one value and
     * returns this, so calls chain, and a repeated call to the same method keeps only the last
     * value. Several fields are declared after the methods that write them, which Java allows
     * because method bodies may refer to any instance field regardless of declaration order.
     */
    public static final class Builder {
        private String mUrl;
        private Object mObject;
        private String mTitle;
        private boolean mUseWebTitle;
        private boolean mIgnoreNight;
        private boolean mRefresh = false;
        /**
         * The defaults here are the ones a built object actually gets. For instance, a Builder
         * with only withUrl yields showTitleBar true, showLeftCool true and showBottomBar false.
         */
        private boolean mShowTitleBar = true;
        private boolean mShowLeftCool = true;
        private boolean mShowBottomBar = false;
        private boolean mShowHeaderHost = false;
        private boolean mShowBackarrowAsClose = false;
        private boolean mSingleBackFinish;
        private boolean mGestureFinish = false;
        private String mHtmlData = null;
        private boolean isSkipCacheIfNotHit = false;

        private String mShareImageUrl;
        private String mShareTitle;
        private String mShareContent;
        private String mShareUrl;
        /**用户查看帖子位置（1-锁定,2-置顶,3-头条推荐,4-普通）*/
        private String mLocation;
        /**
         * Primitive, so an unset Builder gives 0 rather than null.
         */
        private int mNewsId;
        private PageLoadStatistics mPageLoadStatistics;
        private String mPath;
        private WebViewParamsExtra mWebViewParamsExtra;
        private int mSimple;
        /**
         * Defaults to 0 when withStatusBarAlpha is never called; no range check is applied.
         */
        private int statusBarAlpha;
        /**
         * 滚动时是否显示导航条 0 自动判断，1显示，2不显示
         */
        private String mNavBarStyle;
        /**
         * 隐藏导航条底部分割线 0不开启, 1全开启 ,2即滑即显
         */
        private int mHideNavBarBottomLine;
        /**
         * True by default; only withIsHandleLoadingView(false) turns it off before build.
         */
        private boolean isHandleLoadingView = true;
        private AdPageLoadStatistics adPageLoadStatistics;

        private boolean showLoading;
        private boolean showShimmerLoading;
        private String adKey;
        private boolean isVerticalAnim;
        private String titleBarColor;
        /**
         * No initializer, so null reaches the built object unless withDownloadKey is called.
         */
        private String downloadKey;
        private boolean hideDownloadUi;
        private boolean isDownloadApk;
        private boolean isImmersive;
        /**
         * True by default, and it stays true in the built object unless withShowCloseButton(false)
         * is called.
         */
        private boolean isShowCloseButton = true;
        private boolean isShowLeftCloseIfWebPure = true;
        /**
         * The -1 default is carried into the built object unless withFromType is called. For
         * example, newBuilder().withUrl(u).build() gives getFromType() == -1 and getEmbedJsCode()
         * == 0.
         */
        private int fromType = -1;

        /**
         * Private so that Builders are created only through WebViewParams.newBuilder().
         */
        private Builder() {}

        /**
         * Writes the embedJsCode field declared further down in this Builder; the value is copied
         * unchanged into the built object.
         */
        public Builder withEmbedJsCode(int val) {
            embedJsCode = val;
            return this;
        }

        public Builder withAdPageLoadStatistics(AdPageLoadStatistics val) {
            adPageLoadStatistics = val;
            return this;
        }

        public Builder withSimple(int val) {
            mSimple = val;
            return this;
        }

        public Builder withTitleBarColor(String val) {
            titleBarColor = val;
            return this;
        }

        /**
         * No validation or normalising happens here. Null or an empty string is stored as given
         * and passed on to the constructor.
         */
        public Builder withUrl(String val) {
            mUrl = val;
            return this;
        }

        public Builder withTitle(String val) {
            mTitle = val;
            return this;
        }

        public Builder withUseWebTitle(boolean val) {
            mUseWebTitle = val;
            return this;
        }

        public Builder withIgnoreNight(boolean val) {
            mIgnoreNight = val;
            return this;
        }

        public Builder withRefresh(boolean val) {
            mRefresh = val;
            return this;
        }

        public Builder withShowTitleBar(boolean val) {
            mShowTitleBar = val;
            return this;
        }

        public Builder withShowLeftCool(boolean val) {
            mShowLeftCool = val;
            return this;
        }

        public Builder withShowBottomBar(boolean val) {
            mShowBottomBar = val;
            return this;
        }

        public Builder withShowHeaderHost(boolean val) {
            mShowHeaderHost = val;
            return this;
        }

        public Builder withShowBackarrowAsClose(boolean val) {
            mShowBackarrowAsClose = val;
            return this;
        }

        public Builder withSingleBackFinish(boolean val) {
            mSingleBackFinish = val;
            return this;
        }

        public Builder withGestureFinish(boolean val) {
            mGestureFinish = val;
            return this;
        }

        /**
         * Stored as given; nothing here checks whether both a URL and HTML data were supplied.
         */
        public Builder withHtmlData(String val) {
            mHtmlData = val;
            return this;
        }

        public Builder withShareImageUrl(String val) {
            mShareImageUrl = val;
            return this;
        }

        public Builder withShareTitle(String val) {
            mShareTitle = val;
            return this;
        }

        public Builder withShareContent(String val) {
            mShareContent = val;
            return this;
        }

        public Builder withShareUrl(String val) {
            mShareUrl = val;
            return this;
        }

        public Builder withLocation(String val) {
            mLocation = val;
            return this;
        }

        public Builder withNewsId(int val) {
            mNewsId = val;
            return this;
        }

        public Builder withPageLoadStatistics(PageLoadStatistics val) {
            mPageLoadStatistics = val;
            return this;
        }

        public Builder withPath(String val) {
            mPath = val;
            return this;
        }

        public Builder withSkipCacheIfNotHit(boolean val) {
            isSkipCacheIfNotHit = val;
            return this;
        }

        public Builder withWebViewParamsExtra(WebViewParamsExtra val) {
            mWebViewParamsExtra = val;
            return this;
        }

        public Builder withNavBarStyle(String val) {
            mNavBarStyle = val;
            return this;
        }

        public Builder withHideNavBarBottomLine(int val) {
            mHideNavBarBottomLine = val;
            return this;
        }

        public Builder withStatusBarAlpha(int val) {
            statusBarAlpha = val;
            return this;
        }

        public Builder withIsHandleLoadingView(boolean val) {
            isHandleLoadingView = val;
            return this;
        }

        public Builder withBackStyle(int backStyle) {
            this.backStyle = backStyle;
            return this;
        }

        public Builder withStatusBarColor(String statusBarColor) {
            this.statusBarColor = statusBarColor;
            return this;
        }

        /**
         * Keeps the caller's map instance. Building twice from the same Builder gives two
         * WebViewParams that share this one map.
         */
        public Builder withStatusBarInfo(HashMap<String, Integer> statusBarInfo) {
            this.statusBarInfo = statusBarInfo;
            return this;
        }

        /**
         * Assigns the mOrientation field declared just below; 0 is used when this is never called.
         */
        public Builder withOrientation(int mOrientation) {
            this.mOrientation = mOrientation;
            return this;
        }

        private int mOrientation;

        /**
         * Accepts any object, including null; it is only stored and later returned by getObject.
         */
        public Builder withObject(Object object) {
            this.mObject = object;
            return this;
        }

        /**
         * Overrides the true default; only an explicit false call disables auto play in the built
         * object.
         */
        public Builder withIsAutoPlay(boolean isAutoPlay) {
            this.isAutoPlay = isAutoPlay;
            return this;
        }

        public Builder withIsDownloadApk(boolean isDownloadApk) {
            this.isDownloadApk = isDownloadApk;
            return this;
        }

        /**
         * The value reaches the built object through setNotComplianceApk in the constructor.
         */
        public Builder withNotComplianceApk(boolean isNotComplianceApk) {
            this.isNotComplianceApk = isNotComplianceApk;
            return this;
        }

        public Builder withAdKey(String adKey) {
            this.adKey = adKey;
            return this;
        }

        private boolean finishIfClickBack;

        /**
         * Assigns the finishIfClickBack field declared just above; it defaults to false.
         */
        public Builder withFinishIfClickBack(boolean finishIfClickBack) {
            this.finishIfClickBack = finishIfClickBack;
            return this;
        }

        public Builder withIsImmersive(boolean isImmersive) {
            this.isImmersive = isImmersive;
            return this;
        }

        public Builder withDilutionUri(String dilutionUri) {
            this.dilutionUri = dilutionUri;
            return this;
        }


        public Builder withSearchKey(String searchKey){
            this.searchKey =searchKey;
            return this;
        }


        /**
         * Stored in the Builder field hideDownloadUi and copied into mHideDownloadUi of the built
         * object, which is read by getHideDownloadUi.
         */
        public Builder withHideDownloadUi(boolean hideDownloadUi){
            this.hideDownloadUi =hideDownloadUi;
            return this;
        }

        public Builder withDownloadKey(String downloadKey){
            this.downloadKey =downloadKey;
            return this;
        }

        public Builder withIsShowLoadingViewIfNoNetwork(boolean isShowLoadingViewIfNoNetwork){
            this.isShowLoadingViewIfNoNetwork =isShowLoadingViewIfNoNetwork;
            return this;
        }

        public Builder withShowCloseButton(boolean isShowCloseButton){
            this.isShowCloseButton =isShowCloseButton;
            return this;
        }

        public Builder withShowLeftCloseIfWebPure(boolean isShowLeftCloseIfWebPure){
            this.isShowLeftCloseIfWebPure =isShowLeftCloseIfWebPure;
            return this;
        }

        /**
         * Sets only the boolean. withIsThirdUrlInt writes the separate integer field and leaves
         * this boolean unchanged.
         */
        @Deprecated
        public Builder withIsThirdUrl(boolean isThirdUrl){
            this.isThirdUrl =isThirdUrl;
            return this;
        }

        public Builder withIsThirdUrlInt(int isThirdUrl){
            this.isThirdUrlInt =isThirdUrl;
            return this;
        }

        public Builder withIsNoUseNewWebviewStyle(boolean isNoUseNewWebviewStyle){
            this.isNoUseNewWebviewStyle = isNoUseNewWebviewStyle;
            return this;
        }

        /**
         * Writes isFromWebPure, read later through isFromWebPure().
         */
        public Builder withIsFromWebPureProtocol(boolean isFromWebPure) {
            this.isFromWebPure = isFromWebPure;
            return this;
        }


        public Builder withWebViewToolParams(WebViewToolParams webViewToolParams) {
            this.webViewToolParams = webViewToolParams;
            return this;
        }

        @Deprecated
        private boolean isThirdUrl = false;
        private int isThirdUrlInt = 0;
        private boolean isNoUseNewWebviewStyle = false;
        private boolean isFromWebPure = false;

        /**
         * Writes isHideBottomNavigationBar, declared further down; false unless called.
         */
        public Builder withIsHideBottomNavigationBar(boolean isHideBottomNavigationBar) {
            this.isHideBottomNavigationBar = isHideBottomNavigationBar;
            return this;
        }

        /**
         * Writes the isFromWebMiniTool field declared right after this method.
         */
        public Builder withIsFromWebMiniToolProtocol(boolean isFromWebMiniTool) {
            this.isFromWebMiniTool = isFromWebMiniTool;
            return this;
        }

        private boolean isFromWebMiniTool = false;

        /**
         * Stored by reference; the same SharePageInfo ends up in the public sharePageInfo field of
         * every object built from this Builder.
         */
        public Builder withSharePageInfo(SharePageInfo sharePageInfo) {
            this.sharePageInfo = sharePageInfo;
            return this;
        }

        /**
         * 特殊的jsUrl，不过预置的js，直接填充特殊url
         */
        public Builder withSpecialJsEmbedurl(String specialJsEmbedUrl) {
            this.specialJsEmbedUrl = specialJsEmbedUrl;
            return this;
        }

        /**
         * False by default; the built object exposes it through isCheckUrl().
         */
        public Builder withIsCheckUrl(boolean isCheckUrl) {
            this.isCheckUrl = isCheckUrl;
            return this;
        }

        public Builder withVerticalAnim(boolean isVerticalAnim) {
            this.isVerticalAnim = isVerticalAnim;
            return this;
        }

        private SharePageInfo sharePageInfo;
        private String dilutionUri;
        private String searchKey;

        private String statusBarColor;
        private int backStyle;
        private WebViewToolParams webViewToolParams;
        /**
         * Null by default, so getStatusBarInfo returns null unless a map was supplied.
         */
        private HashMap<String, Integer> statusBarInfo = null;

        /**
         * 原生默认播放视频：0不开启自动播放,1开启自动播放
         */
        private boolean isAutoPlay = true;
        private boolean isShowLoadingViewIfNoNetwork = true;
        private boolean isHideBottomNavigationBar = false;
        /**
         * app内打开embedUri，如果是apk不过滤
         */
        private boolean isNotComplianceApk;
        private WebViewParamsTrans webViewParamsTrans;

        private int embedJsCode;
        private String specialJsEmbedUrl;
        private boolean isCheckUrl;
        private String rightBtnText;
        private String rightBtnUrl;
        private String rightBtnImage;


        /**
         * Stored by reference and copied into the built object by the constructor.
         */
        public Builder withWebViewParamsTrans(WebViewParamsTrans webViewParamsTrans) {
            this.webViewParamsTrans = webViewParamsTrans;
            return this;
        }

        /**
         * Defaults to false; read back through isShowLoading().
         */
        public Builder withShowLoading(boolean showLoading) {
            this.showLoading = showLoading;
            return this;
        }

        /**
         * 来源 1、商城 2、直播课webview
         */
        public Builder withFromType(int fromType) {
            this.fromType = fromType;
            return this;
        }

        public Builder withRightBtnText(String rightBtnText) {
            this.rightBtnText = rightBtnText;
            return this;
        }

        public Builder withRightBtnUrl(String rightBtnUrl) {
            this.rightBtnUrl = rightBtnUrl;
            return this;
        }

        public Builder withRightBtnImage(String rightBtnImage) {
            this.rightBtnImage = rightBtnImage;
            return this;
        }

        /**
         * Each call constructs a new WebViewParams from the Builder's current values. One Builder
         * can therefore produce several objects, which share every object-typed value such as the
         * status bar map, statistics objects and SharePageInfo.
         */
        public WebViewParams build() {
            WebViewParams mWebViewParams = new WebViewParams(this);
            // Runs after the constructor has filled every field, so the controller receives the
            // complete object. Values set through the Builder are all in place when it is called,
            // and the same instance it received is returned.
            WebViewController.getInstance().wrapperParamsOutQuavolixDontmainUrl(mWebViewParams);
            return mWebViewParams;
        }
    }

    /**
     * Private, so instances only come from Builder.build(). It copies each Builder value through
     * the matching setter, including the private setBackStyle and setFromType. Each setter only
     * assigns its own field, so reordering these calls does not change the result.
     */
    private WebViewParams(Builder builder) {
        setUrl(builder.mUrl);
        setTitle(builder.mTitle);
        setUseWebTitle(builder.mUseWebTitle);
        setIgnoreNight(builder.mIgnoreNight);
        setRefresh(builder.mRefresh);
        setShowTitleBar(builder.mShowTitleBar);
        setShowLeftCool(builder.mShowLeftCool);
        setShowBottomBar(builder.mShowBottomBar);
        setShowHeaderHost(builder.mShowHeaderHost);
        setShowBackarrowAsClose(builder.mShowBackarrowAsClose);
        setSingleBackFinish(builder.mSingleBackFinish);
        setGestureFinish(builder.mGestureFinish);
        setHtmlData(builder.mHtmlData);
        setShareImageUrl(builder.mShareImageUrl);
        setShareTitle(builder.mShareTitle);
        setShareContent(builder.mShareContent);
        setShareUrl(builder.mShareUrl);
        setLocation(builder.mLocation);
        // mObject is copied here even though it sits far down in the Builder's declaration order;
        // field order plays no part in what is copied.
        setObject(builder.mObject);
        setSharePageInfo(builder.sharePageInfo);
        setWebViewToolParams(builder.webViewToolParams);
        setNewsId(builder.mNewsId);
        setPageLoadStatistics(builder.mPageLoadStatistics);
        setPath(builder.mPath);
        setSkipCacheIfNotHit(builder.isSkipCacheIfNotHit);
        setNavBarStyle(builder.mNavBarStyle);
        setHideNavBarBottomLine(builder.mHideNavBarBottomLine);
        setWebViewParamsExtra(builder.mWebViewParamsExtra);
        setShowLoadingViewIfNoNetwork(builder.isShowLoadingViewIfNoNetwork);
        setHandleLoadingView(builder.isHandleLoadingView);
        setFinishIfClickBack(builder.finishIfClickBack);
        setAutoPlay(builder.isAutoPlay);
        setDownloadApk(builder.isDownloadApk);
        setNotComplianceApk(builder.isNotComplianceApk);
        setImmersive(builder.isImmersive);
        setSearchKey(builder.searchKey);
        setShowCloseButton(builder.isShowCloseButton);
        setShowLeftCloseIfWebPure(builder.isShowLeftCloseIfWebPure);
        setIsThirdUrl(builder.isThirdUrl);
        setIsThirdUrlInt(builder.isThirdUrlInt);
        setIsNoUseNewWebviewStyle(builder.isNoUseNewWebviewStyle);
        setFromWebPure(builder.isFromWebPure);
        setFromWebMiniTool(builder.isFromWebMiniTool);
        setNotComplianceApk(builder.isNotComplianceApk);
        // Status bar values are copied as-is: alpha as an int, colour as a string and info as the
        // same map instance.
        setStatusBarAlpha(builder.statusBarAlpha);
        setBackStyle(builder.backStyle);
        setStatusBarColor(builder.statusBarColor);
        setStatusBarInfo(builder.statusBarInfo);
        setOrientation(builder.mOrientation);
        setIsHideBottomNavigationBar(builder.isHideBottomNavigationBar);
        setSimple(builder.mSimple);
        setAdPageLoadStatistics(builder.adPageLoadStatistics);
        setEmbedJsCode(builder.embedJsCode);
        setSpecialJsEmbedUrl(builder.specialJsEmbedUrl);
        setHideDownloadUi(builder.hideDownloadUi);
        setVerticalAnim(builder.isVerticalAnim);
        setAdKey(builder.adKey);
        setShowLoading(builder.showLoading);
        setDilutionUri(builder.dilutionUri);
        setTitleBarColor(builder.titleBarColor);
        setCheckUrl(builder.isCheckUrl);
        setRightBtnText(builder.rightBtnText);
        setRightBtnUrl(builder.rightBtnUrl);
        setRightBtnImage(builder.rightBtnImage);
        setWebViewParamsTrans(builder.webViewParamsTrans);
        setFromType(builder.fromType);
        // Last copy; a null Builder downloadKey replaces the empty-string field default.
        setDownloadKey(builder.downloadKey);

    }

    /**
     * Private, like setFromType, so backStyle can only be chosen through Builder.withBackStyle
     * before build. After construction it is readable through getBackStyle but cannot be changed.
     */
    private void setBackStyle(int backStyle) {
        this.backStyle = backStyle;
    }

    /**
     * Private, so fromType is fixed once the constructor has run; getFromType gives -1 unless
     * withFromType was used.
     */
    private void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public String getAdKey() {
        return adKey;
    }

    public AdPageLoadStatistics getAdPageLoadStatistics() {
        return adPageLoadStatistics;
    }

    public int getBackStyle() {
        return backStyle;
    }

    public String getDilutionUri() {
        return dilutionUri;
    }

    public String getDownloadKey() {
        return downloadKey;
    }

    public int getEmbedJsCode() {
        return embedJsCode;
    }

    public int getFromType() {
        return fromType;
    }

    /**
     * Reads mHideDownloadUi, a field declared lower down next to its setter. It is filled by the
     * constructor from the Builder's hideDownloadUi value.
     */
    public boolean getHideDownloadUi(){
        return mHideDownloadUi;
    }

    public int getHideNavBarBottomLine() {
        return mHideNavBarBottomLine;
    }

    public String getHtmlData() {
        return mHtmlData;
    }

    public String getLocation() {
        return mLocation;
    }

    public String getNavBarStyle() {
        return mNavBarStyle;
    }

    public int getNewsId() {
        return mNewsId;
    }

    /**
     * Returns the stored reference unchanged; callers must cast to the type they put in.
     */
    public Object getObject() {
        return mObject;
    }

    public int getOrientation() {
        return mOrientation;
    }

    public PageLoadStatistics getPageLoadStatistics() {
        return mPageLoadStatistics;
    }

    public String getPath() {
        return mPath;
    }

    public String getRightBtnImage() {
        return rightBtnImage;
    }

    public String getRightBtnText() {
        return rightBtnText;
    }

    public String getRightBtnUrl() {
        return rightBtnUrl;
    }

    public String getSearchKey(){
        return searchKey;
    }

    public String getShareContent() {
        return mShareContent;
    }

    public String getShareImageUrl() {
        return mShareImageUrl;
    }

    public SharePageInfo getSharePageInfo() {
        return sharePageInfo;
    }

    public String getShareTitle() {
        return mShareTitle;
    }

    public String getShareUrl() {
        return mShareUrl;
    }

    public int getSimple() {
        return mSimple;
    }

    public String getSpecialJsEmbedUrl() {
        return specialJsEmbedUrl;
    }

    public int getStatusBarAlpha() {
        return statusBarAlpha;
    }

    public String getStatusBarColor() {
        return statusBarColor;
    }

    /**
     * Returns the stored map itself, not a copy, so changes made through the returned map alter
     * this object's state. It is null when no map was supplied.
     */
    public HashMap<String, Integer> getStatusBarInfo() {
        return statusBarInfo;
    }

    /**
     * Reads isThirdUrlInt; the getter name drops the "is" prefix that the field name carries.
     */
    public int getThirdUrlInt() {
        return isThirdUrlInt;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getTitleBarColor() {
        return titleBarColor;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Returns mVerticalAnim, which the constructor fills from the Builder field isVerticalAnim.
     */
    public boolean getVerticalAnim() {
        return mVerticalAnim;
    }

    public WebViewParamsExtra getWebViewParamsExtra() {
        return mWebViewParamsExtra;
    }

    public WebViewParamsTrans getWebViewParamsTrans() {
        return webViewParamsTrans;
    }

    public WebViewToolParams getWebViewToolParams() {
        return webViewToolParams;
    }

    /**
     * True unless withIsAutoPlay(false) or setAutoPlay(false) was called.
     */
    public boolean isAutoPlay() {
        return isAutoPlay;
    }

    public boolean isCheckUrl() {
        return isCheckUrl;
    }

    public boolean isDownloadApk() {
        return isDownloadApk;
    }

    public boolean isFinishIfClickBack() {
        return finishIfClickBack;
    }

    public boolean isFromWebMiniTool() {
        return isFromWebMiniTool;
    }

    public boolean isFromWebPure() {
        return isFromWebPure;
    }

    public boolean isGestureFinish() {
        return mGestureFinish;
    }

    public boolean isHandleLoadingView() {
        return isHandleLoadingView;
    }

    public boolean isHideBottomNavigationBar() {
        return isHideBottomNavigationBar;
    }

    public boolean isIgnoreNight() {
        return mIgnoreNight;
    }

    public boolean isImmersive() {
        return isImmersive;
    }

    public boolean isNoUseNewWebviewStyle() {
        return isNoUseNewWebviewStyle;
    }

    public boolean isNotComplianceApk() {
        return isNotComplianceApk;
    }

    public boolean isRefresh() {
        return mRefresh;
    }

    public boolean isShowBackarrowAsClose() {
        return mShowBackarrowAsClose;
    }

    public boolean isShowBottomBar() {
        return mShowBottomBar;
    }

    public boolean isShowCloseButton() {
        return isShowCloseButton;
    }

    public boolean isShowHeaderHost() {
        return mShowHeaderHost;
    }

    public boolean isShowLeftCloseIfWebPure() {
        return isShowLeftCloseIfWebPure;
    }

    public boolean isShowLeftCool() {
        return mShowLeftCool;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public boolean isShowLoadingViewIfNoNetwork() {
        return isShowLoadingViewIfNoNetwork;
    }

    public boolean isShowTitleBar() {
        return mShowTitleBar;
    }

    public boolean isSingleBackFinish() {
        return mSingleBackFinish;
    }

    public boolean isSkipCacheIfNotHit() {
        return isSkipCacheIfNotHit;
    }

    /**
     * Returns the deprecated boolean, independent of getThirdUrlInt.
     */
    public boolean isThirdUrl() {
        return isThirdUrl;
    }

    public boolean isUseWebTitle() {
        return mUseWebTitle;
    }

    /**
     * Setters from here on are public and can change a built object at any time, and each only
     * assigns its field. The controller step inside build() is not run again when they are called.
     */
    public void setAdKey(String adKey) {
        this.adKey = adKey;
    }

    public void setAdPageLoadStatistics(AdPageLoadStatistics adPageLoadStatistics) {
        this.adPageLoadStatistics = adPageLoadStatistics;
    }

    public void setAutoPlay(boolean autoPlay) {
        isAutoPlay = autoPlay;
    }

    public void setCheckUrl(boolean isCheckUrl) {
        this.isCheckUrl = isCheckUrl;
    }

    public void setDilutionUri(String dilutionUri) {
        this.dilutionUri = dilutionUri;
    }

    public void setDownloadApk(boolean downloadApk) {
        isDownloadApk = downloadApk;
    }

    public void setDownloadKey(String downloadKey) {
        this.downloadKey = downloadKey;
    }

    public void setEmbedJsCode(int embedJsCode) {
        this.embedJsCode = embedJsCode;
    }

    public void setFinishIfClickBack(boolean finishIfClickBack) {
        this.finishIfClickBack = finishIfClickBack;
    }

    public void setFromWebMiniTool(boolean fromWebMiniTool) {
        isFromWebMiniTool = fromWebMiniTool;
    }

    public void setFromWebPure(boolean fromWebPure) {
        isFromWebPure = fromWebPure;
    }

    public void setGestureFinish(boolean gestureFinish) {
        this.mGestureFinish = gestureFinish;
    }

    public void setHandleLoadingView(boolean handleLoadingView) {
        isHandleLoadingView = handleLoadingView;
    }

    /**
     * 是否屏蔽掉下载的ui
     */
    private boolean mHideDownloadUi;

    /**
     * Writes the field that getHideDownloadUi reads; also called once by the constructor.
     */
    public void setHideDownloadUi(boolean hideDownloadUi) {
        this.mHideDownloadUi = hideDownloadUi;
    }

    public void setHideNavBarBottomLine(int hideNavBarBottomLine) {
        this.mHideNavBarBottomLine = hideNavBarBottomLine;
    }

    public void setHtmlData(String htmlData) {
        mHtmlData = htmlData;
    }

    public void setIgnoreNight(boolean ignoreNight) {
        this.mIgnoreNight = ignoreNight;
    }

    public void setImmersive(boolean immersive) {
        isImmersive = immersive;
    }

    public void setIsHideBottomNavigationBar(boolean hideBottomNavigationBar) {
        isHideBottomNavigationBar = hideBottomNavigationBar;
    }

    public void setIsNoUseNewWebviewStyle(boolean noUseNewWebviewStyle) {
        isNoUseNewWebviewStyle = noUseNewWebviewStyle;
    }

    public void setIsThirdUrl(boolean thirdUrl) {
        isThirdUrl = thirdUrl;
    }

    public void setIsThirdUrlInt(int thirdUrl) {
        isThirdUrlInt = thirdUrl;
    }

    public void setLocation(String mLocation) {
        this.mLocation = mLocation;
    }

    public void setNavBarStyle(String navBarStyle) {
        this.mNavBarStyle = navBarStyle;
    }

    /**
     * Same field as the public mNewsId, so this setter and a direct field write have the same
     * effect.
     */
    public void setNewsId(int mNewsId) {
        this.mNewsId = mNewsId;
    }

    /**
     * Called by the constructor with the Builder's isNotComplianceApk, false unless
     * withNotComplianceApk was used.
     */
    public void setNotComplianceApk(boolean notComplianceApk) {
        isNotComplianceApk = notComplianceApk;
    }

    public void setObject(Object mObject) {
        this.mObject = mObject;
    }

    public void setOrientation(int mOrientation) {
        this.mOrientation = mOrientation;
    }

    public void setPageLoadStatistics(PageLoadStatistics mPageLoadStatistics) {
        this.mPageLoadStatistics = mPageLoadStatistics;
    }

    public void setPath(String mPath) {
        this.mPath = mPath;
    }

    public void setRefresh(boolean mRefresh) {
        this.mRefresh = mRefresh;
    }

    public void setRightBtnImage(String rightBtnImage) {
        this.rightBtnImage = rightBtnImage;
    }

    public void setRightBtnText(String rightBtnText) {
        this.rightBtnText = rightBtnText;
    }

    public void setRightBtnUrl(String rightBtnUrl) {
        this.rightBtnUrl = rightBtnUrl;
    }

    public void setSearchKey(String searchKey){
        this.searchKey = searchKey;
    }

    public void setShareContent(String mShareContent) {
        this.mShareContent = mShareContent;
    }

    public void setShareImageUrl(String mShareImageUrl) {
        this.mShareImageUrl = mShareImageUrl;
    }

    /**
     * Writes the public sharePageInfo field; direct assignment to the field gives the same result.
     */
    public void setSharePageInfo(SharePageInfo sharePageInfo) {
        this.sharePageInfo = sharePageInfo;
    }

    public void setShareTitle(String mShareTitle) {
        this.mShareTitle = mShareTitle;
    }

    public void setShareUrl(String mShareUrl) {
        this.mShareUrl = mShareUrl;
    }

    public void setShowBackarrowAsClose(boolean mShowBackarrowAsClose) {
        this.mShowBackarrowAsClose = mShowBackarrowAsClose;
    }

    public void setShowBottomBar(boolean mShowBottomBar) {
        this.mShowBottomBar = mShowBottomBar;
    }

    public void setShowCloseButton(boolean showCloseButton) {
        isShowCloseButton = showCloseButton;
    }

    public void setShowHeaderHost(boolean mShowHeaderHost) {
        this.mShowHeaderHost = mShowHeaderHost;
    }

    public void setShowLeftCloseIfWebPure(boolean showLeftCloseIfWebPure) {
        isShowLeftCloseIfWebPure = showLeftCloseIfWebPure;
    }

    public void setShowLeftCool(boolean mShowLeftCool) {
        this.mShowLeftCool = mShowLeftCool;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public void setShowLoadingViewIfNoNetwork(boolean showLoadingViewIfNoNetwork) {
        isShowLoadingViewIfNoNetwork = showLoadingViewIfNoNetwork;
    }

    public void setShowTitleBar(boolean mShowTitleBar) {
        this.mShowTitleBar = mShowTitleBar;
    }

    public void setSimple(int mSimple) {
        this.mSimple = mSimple;
    }

    public void setSingleBackFinish(boolean singleBackFinish) {
        this.mSingleBackFinish = singleBackFinish;
    }

    public void setSkipCacheIfNotHit(boolean skipCacheIfNotHit) {
        isSkipCacheIfNotHit = skipCacheIfNotHit;
    }

    public void setSpecialJsEmbedUrl(String specialJsEmbedUrl) {
        this.specialJsEmbedUrl = specialJsEmbedUrl;
    }

    public void setStatusBarAlpha(int statusBarAlpha) {
        this.statusBarAlpha = statusBarAlpha;
    }

    public void setStatusBarColor(String statusBarColor) {
        this.statusBarColor = statusBarColor;
    }

    /**
     * Stores the given map instance; a null argument makes getStatusBarInfo return null.
     */
    public void setStatusBarInfo(HashMap<String, Integer> statusBarInfo) {
        this.statusBarInfo = statusBarInfo;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setTitleBarColor(String titleBarColor) {
        this.titleBarColor = titleBarColor;
    }

    /**
     * Replacing the address after build() does not pass the object through the controller again,
     * since that call happens only inside build().
     */
    public void setUrl(String url) {
        this.mUrl = url;
    }

    public void setUseWebTitle(boolean mUseWebTitle) {
        this.mUseWebTitle = mUseWebTitle;
    }

    public void setVerticalAnim(boolean mVerticalAnim) {
        this.mVerticalAnim = mVerticalAnim;
    }

    public void setWebViewParamsExtra(WebViewParamsExtra mWebViewParamsExtra) {
        this.mWebViewParamsExtra = mWebViewParamsExtra;
    }

    public void setWebViewParamsTrans(WebViewParamsTrans webViewParamsTrans) {
        this.webViewParamsTrans = webViewParamsTrans;
    }

    /**
     * Writes the public webViewToolParams field, equal in effect to assigning it directly.
     */
    public void setWebViewToolParams(WebViewToolParams webViewToolParams) {
        this.webViewToolParams = webViewToolParams;
    }
}
