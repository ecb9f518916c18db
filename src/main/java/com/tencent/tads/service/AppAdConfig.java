/*
 * Process-wide settings holder for the ad SDK, created lazily as a single instance by the
 * synchronized getInstance. Callers set values through the setters and then call init. init passes
 * the intercept list and flag, the log flag, the channel id and the domain on to other SDK
 * classes. The remaining fields are read back only through this class's getters. The integer
 * limits start at -99, the same value as NOT_SET, and mark values that have not been configured.
 */
package com.tencent.tads.service;

import android.util.Log;
import android.widget.ImageView;

import com.tencent.tads.utility.AdSetting;
import com.tencent.tads.view.AdServiceHandler;
import com.tencent.tads.view.CommonAdServiceHandler;

import java.util.List;

public class AppAdConfig {
   public static final String APP_AUTO = "15";
   public static final String APP_MAP = "11";
   public static final String APP_OTHER_OBLATIA = "116";
   public static final String APP_SPORT = "8";
   public static final String APP_STOCK = "16";
   public static final String APP_VIDEO = "0";
   public static final int BROWSER = 0;
   public static final int NOT_SET = -99;
   public static final int WEBVIEW = 1;
   /**
    * This field is static, unlike the other settings, so it can be read and changed before any
    * instance exists.
    */
   private static boolean adDefaultOn = true;
   private static AppAdConfig instance = null;
   /**
    * Set by the first getInstance call. It lets code check whether the singleton exists without
    * creating it.
    */
   private static boolean initializedFlag = false;
   private int adDetailShowTime = -99;
   private int adRequestTimeout = -99;
   private int bgResId;
   private AppAdConfig.BGTYPE bgType;
   private String channelId = "0";
   private String domain = "";
   private boolean enableAdForCacheVideo = true;
   private boolean enableWarnerHaveAd = true;
   private boolean interceptAll = false;
   private List interceptList = null;
   private int maxAdAmount = -99;
   private int maxAdFrequencyPerDay = -99;
   private int maxSameAdInterval = -99;
   private int minAdInterval = -99;
   private int minVideoDurationForAd = -99;
   /**
    * The default of 1 equals WEBVIEW, and 0 would equal BROWSER.
    */
   private int openLandingPageWay = 1;
   private ImageView.ScaleType scaleType;
   private CommonAdServiceHandler serviceHandler;
   private int skipAdThreshold = -99;
   private boolean showAdDetailButton = true;
   private boolean showAdLog = false;
   private boolean supportFullscreenClick = true;
   private boolean supportRichMedia = true;
   private boolean testMode = false;
   private boolean useLocalImageForShare = false;
   private boolean useMma = true;

   /**
    * The background starts as IMAGE with FIT_CENTER scaling until setSplashBackGround changes it.
    */
   private AppAdConfig() {
      this.bgType = BGTYPE.IMAGE;
      this.scaleType = ImageView.ScaleType.FIT_CENTER;
   }

   /**
    * Because the method is synchronized, concurrent first calls still create only one instance.
    */
   public static synchronized AppAdConfig getInstance() {
      if(instance == null) {
         instance = new AppAdConfig();
         initializedFlag = true;
      }
      return instance;
   }

   public static boolean initialized() {
      return initializedFlag;
   }

   public static boolean isAdDefaultOn() {
      return adDefaultOn;
   }

   public static void setAdDefaultOn(boolean adDefaultOn) {
      AppAdConfig.adDefaultOn = adDefaultOn;
   }

   /**
    * Only the service handler is dropped; every other setting keeps its value.
    */
   public void clear() {
      if(this.serviceHandler != null) {
         this.serviceHandler = null;
      }

   }

   public int getAdDetailShowTime() {
      return this.adDetailShowTime;
   }

   public int getAdRequestTimeout() {
      return this.adRequestTimeout;
   }

   public CommonAdServiceHandler getAdServiceHandler() {
      return this.serviceHandler;
   }

   public int getBGResId() {
      return this.bgResId;
   }

   public AppAdConfig.BGTYPE getBGType() {
      return this.bgType;
   }

   public int getMaxAdAmount() {
      return this.maxAdAmount;
   }

   public int getMaxAdFrequencyPerDay() {
      return this.maxAdFrequencyPerDay;
   }

   public int getMaxSameAdInterval() {
      return this.maxSameAdInterval;
   }

   public int getMinAdInterval() {
      return this.minAdInterval;
   }

   public int getMinVideoDurationForAd() {
      return this.minVideoDurationForAd;
   }

   public int getOpenLandingPageWay() {
      return this.openLandingPageWay;
   }

   public ImageView.ScaleType getScaleType() {
      return this.scaleType;
   }

   public int getSkipAdThreshold() {
      return this.skipAdThreshold;
   }

   /**
    * Reads the intercept list, log flag, channel id and domain as they stand now. Values set
    * afterwards are not passed on unless init runs again. channelId.toString() throws
    * NullPointerException if setChid(null) was called.
    */
   public void init() {
      g.a().a(this.interceptList, this.interceptAll);
      AdSetting.a(this.showAdLog);
      AdSetting.a(this.channelId.toString());
      Log.d("TENCENT_AD_", "set chid: " + this.channelId.toString());
      AdSetting.a = this.domain;
      Log.d("TENCENT_AD_", "set domain: " + this.domain);
   }

   public boolean isEnableAdForCacheVideo() {
      return this.enableAdForCacheVideo;
   }

   public boolean isShowAdDetailButton() {
      return this.showAdDetailButton;
   }

   public boolean isShowAdLog() {
      return this.showAdLog;
   }

   public boolean isSupportFullscreenClick() {
      return this.supportFullscreenClick;
   }

   public boolean isSupportRichMedia() {
      return this.supportRichMedia;
   }

   public boolean isTestMode() {
      return this.testMode;
   }

   public boolean isUseMma() {
      return this.useMma;
   }

   public void setAdDetailShowTime(int adDetailShowTime) {
      this.adDetailShowTime = adDetailShowTime;
   }

   public void setAdRequestTimeout(int adRequestTimeout) {
      this.adRequestTimeout = adRequestTimeout;
   }

   public void setAdServiceHandler(AdServiceHandler handler) {
      // Each call creates a new wrapper and replaces any earlier one.
      this.serviceHandler = new CommonAdServiceHandler(handler);
   }

   public void setAppUI(boolean first, boolean second, boolean third, boolean fourth, boolean fifth, boolean sixth) {}

   public void setChid(String channelId) {
      this.channelId = channelId;
   }

   public void setDomain(String domain) {
      this.domain = domain;
   }

   public void setEnableAdForCacheVideo(boolean enableAdForCacheVideo) {
      this.enableAdForCacheVideo = enableAdForCacheVideo;
   }

   public void setEnableWarnerHaveAd(boolean enableWarnerHaveAd) {
      this.enableWarnerHaveAd = enableWarnerHaveAd;
   }

   public void setInterceptList(List interceptList, boolean interceptAll) {
      // The list is stored as given, not copied, so later changes the caller makes to it are seen
      // by init.
      this.interceptList = interceptList;
      this.interceptAll = interceptAll;
   }

   public void setIsShowAdDetailButton(boolean showAdDetailButton) {
      this.showAdDetailButton = showAdDetailButton;
   }

   public void setMaxAdAmount(int maxAdAmount) {
      this.maxAdAmount = maxAdAmount;
   }

   public void setMaxAdFrequencyPerDay(int maxAdFrequencyPerDay) {
      this.maxAdFrequencyPerDay = maxAdFrequencyPerDay;
   }

   public void setMaxSameAdInterval(int maxSameAdInterval) {
      this.maxSameAdInterval = maxSameAdInterval;
   }

   public void setMid(String mid) {
      // The value is not stored here; it goes straight to k.a, so no getter returns it.
      com.tencent.tads.utility.k.a(mid);
   }

   public void setMinAdInterval(int minAdInterval) {
      this.minAdInterval = minAdInterval;
   }

   public void setMinVideoDurationForAd(int minVideoDurationForAd) {
      this.minVideoDurationForAd = minVideoDurationForAd;
   }

   public void setOpenLandingPageWay(int openLandingPageWay) {
      this.openLandingPageWay = openLandingPageWay;
   }

   public void setShowAdLog(boolean showAdLog) {
      this.showAdLog = showAdLog;
   }

   public void setSkipAdThreshold(int skipAdThreshold) {
      this.skipAdThreshold = skipAdThreshold;
   }

   public void setSplashBackGround(int resId, AppAdConfig.BGTYPE type, ImageView.ScaleType scaleType) {
      this.bgResId = resId;
      this.bgType = type;
      // A non-null scaleType always wins. With null, WINDOW_BG switches to CENTER, and the other
      // types keep the previous scale type. For example, (id, LAYOUT, null) leaves the
      // constructor's FIT_CENTER, or whatever an earlier call set.
      if(scaleType != null) {
         this.scaleType = scaleType;
      } else if(this.bgType == AppAdConfig.BGTYPE.WINDOW_BG) {
         this.scaleType = ImageView.ScaleType.CENTER;
      }

   }

   public void setSupportFullscreenClick(boolean supportFullscreenClick) {
      this.supportFullscreenClick = supportFullscreenClick;
   }

   public void setSupportRichMedia(boolean supportRichMedia) {
      this.supportRichMedia = supportRichMedia;
   }

   public void setTestMode(boolean testMode) {
      this.testMode = testMode;
   }

   public void setUseFullScreenClick(boolean useFullScreenClick) {}

   public void setUseLocalImageForShare(boolean useLocalImageForShare) {
      this.useLocalImageForShare = useLocalImageForShare;
   }

   public void setUseMma(boolean useMma) {
      this.useMma = useMma;
   }

   public boolean shouldWarnerHaveAd() {
      return this.enableWarnerHaveAd;
   }

   public boolean useLocalImageForShare() {
      return this.useLocalImageForShare;
   }

   /**
    * Background kinds accepted by setSplashBackGround. Only WINDOW_BG changes the scale type when
    * none is given.
    */
   public static enum BGTYPE {
      IMAGE,
      LAYOUT,
      WINDOW_BG
   }
}
