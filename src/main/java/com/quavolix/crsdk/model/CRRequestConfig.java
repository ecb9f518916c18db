/*
 * Holds one page's ad request settings together with the views, flags and listeners that the ad
 * code reads back while it fills the page. Most members are plain getters and setters over mutable
 * fields. Several setters that take a view also turn on the matching enable flag when that view is
 * non-null. The scroll status and the skin updates fan out to the registered listeners. The video
 * play-state map is a single final instance that every video getter returns and that
 * releaseVideoStatus empties. Nothing is synchronized, so each instance is meant to be used from
 * one thread.
 */
package com.quavolix.crsdk.model;

import com.quavolix.crsdk.listener.OnPWelfareViewLoadListener;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quavolix.adsdk.listener.OnSkinUpdateListener;
import com.quavolix.crsdk.OnInsertCRListener;
import com.quavolix.crsdk.listener.OnBannerStateChangeListener;
import com.quavolix.crsdk.listener.OnCRClickListener;
import com.quavolix.crsdk.listener.OnCommunityHomeBannerListener;
import com.quavolix.crsdk.listener.OnLimitCRShowListener;
import com.quavolix.crsdk.listener.OnListViewStatusListener;
import com.quavolix.crsdk.listener.OnOpenScreenListener;
import com.quavolix.crsdk.video.view.VideoPlayStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One page's ad request and the views its ads go into: the page and position asked for, where it
 * is (forum, topic, news), the list and adapter ads are mixed into, the containers of banners,
 * beside and header ads, which ad kinds the page takes, the listeners that hear the ads, and the
 * play state of the videos in its list.
 */
public class CRRequestConfig {
    /**
     * Both ids are CR_ID objects. crId feeds getCr_id and getPageId, which turn a null crId into
     * 0. adPos is handed back unchanged by getAd_pos.
     */
    private CR_ID crId;
    private CR_ID adPos;
    private int mode;
    private int forumId;
    private int topicId;
    private int newsId;
    private int catId;
    private String newsCid;
    private int newsOrdinal;
    private int newsSource;
    private int styleType;
    private int iswake;
    private int localKucunKey;
    private String cityId;
    private float density;
    private String resolution;
    private int round;
    private int longTailTopic;
    private int communityRecommendPosition;
    /**
     * Starts at -1, so any real list position (0 or more) differs from the state where nothing has
     * been recorded yet.
     */
    private int lastRecordViewPosition = -1;
    private int notTopicFixNum;
    private int scrollY;
    /**
     * Last value passed to setListViewStatus. It stays 0 until the first call, and 0 is none of
     * the statuses 1, 2 or 3 that notifyStatus acts on.
     */
    private int listViewStatus;
    /**
     * Only setIsDestoryed changes this flag. No method in this class checks it, so it only tells
     * readers what the caller stored.
     */
    private boolean destroyed;
    private boolean appendAD;
    private String appendKey;
    /**
     * These two start as true, unlike the other flags, so a page gets topic ads and auto refresh
     * unless it turns them off.
     */
    private boolean needTopicAD = true;
    private boolean enableAutoRefresh = true;
    private boolean refreshCountDown;

    /**
     * The activity and the inflater are set together by setLayoutInflater. The activity also
     * decides getPageCode.
     */
    private Activity activity;
    private LayoutInflater layoutInflater;
    private ListView feedsListView;
    private BaseAdapter feedsAdapter;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter recyclerAdapter;
    private ViewGroup headerContainer;
    private RelativeLayout bannerContainer;
    private RelativeLayout besideADViewGroup;
    private RelativeLayout rlCommunityBlockBigBanner;
    private RelativeLayout rlCommunityBlockMiniBanner;
    private RelativeLayout rlTopicDetailHeaderAD;

    /**
     * Every flag starts as false. enableOpenScreen, enableVideoAD and enableBlockSignAD are
     * changed only by their no-argument setters, which can only turn them on. The view-based flags
     * follow whether the stored layout is null.
     */
    private boolean enableOpenScreen;
    private boolean enableVideoAD;
    private boolean enableBesideAD;
    private boolean enableBlockSignAD;
    private boolean enableCommunityBlockBanner;
    private boolean enableCommunityHomeBanner;
    private boolean enableCommunityHomeListAD;
    private boolean enableCommunityInsert;
    private boolean enableHomeAD;
    private boolean enableHomeInsert;
    private boolean enableMotherChangeAd;
    private boolean enableNewsDetailAD;
    private boolean enableNewsDetailHeaderAD;
    private boolean enablePWelfareAD;
    private boolean enablePregnancyHomeTop;
    private boolean enablePregnancyHomeTopic;
    private boolean enablePregnancyTodaySuggestion;
    private boolean enableTopicDetailHeaderAD;
    private boolean enableTopicDetailItemAD;
    private boolean enableTopicItemAD;
    private boolean enableVideoTabInsert;
    private boolean onlyRefreshHomeTopic;
    private boolean showPregnancyHomeTopicAD;
    private boolean hadTopFixItem;
    private boolean hideImage;
    private boolean hideIcon;
    /**
     * showIcon and needAutoStatistics start as true. The other display flags start as false.
     */
    private boolean showIcon = true;
    private boolean needAutoStatistics = true;
    private boolean needHideAd;
    private boolean tuiguangLeft;
    private boolean videoTab;
    private boolean videoTopic;
    private boolean ybb4HomeNew;
    private boolean notShowImpression;

    private OnCRClickListener onCRClickListener;
    private OnInsertCRListener onInsertCRListener;
    private OnOpenScreenListener onOpenScreenListener;
    private OnCommunityHomeBannerListener onCommunityHomeBannerListener;
    private OnLimitCRShowListener onLimitCRShowListener;
    private OnBannerStateChangeListener onBannerStateChangeListener;
    private OnListViewStatusListener onListViewStatusListener;
    /**
     * The keys are chosen by the caller, and a put with an existing key replaces that listener.
     * Iteration through valueAt follows ascending key order.
     */
    private final SparseArray<OnListViewStatusListener> listViewStatusListeners = new SparseArray<>();
    /**
     * addSkinUpdateListener keeps this list free of nulls and of listeners that are equal to one
     * already added, and it keeps the order of adding.
     */
    private final List<OnSkinUpdateListener> skinUpdateListeners = new ArrayList<>();
    /**
     * This is the only map instance. All three video getters return it, so a change made through
     * one getter is seen through the others.
     */
    private final HashMap<Integer, VideoPlayStatus> videoPlayStatusMap = new HashMap<>();
    /**
     * Built once for each instance from the identity hash and the creation time, for example
     * "12345678_987654321000". The time part keeps two configs apart even when their identity
     * hashes collide.
     */
    private final String uniqueVideoId = String.valueOf(System.identityHashCode(this)) + "_" + System.nanoTime();

    /**
     * Leaves every field at its default, so getCr_id returns 0 and getAd_pos returns null until
     * the setters are called.
     */
    public CRRequestConfig() {
    }

    /**
     * Copies only the ids, mode, forum, topic, iswake, the local stock key and the click listener
     * from info. The news, city and view fields keep their defaults. A null info throws
     * NullPointerException.
     */
    public CRRequestConfig(CRBaseReqInfo info) {
        crId = info.cr_id;
        adPos = info.ad_pos;
        mode = info.mode;
        forumId = info.forum_id;
        topicId = info.topic_id;
        iswake = info.iswake;
        localKucunKey = info.localKucunKey;
        onCRClickListener = info.onCRClickListener;
    }

    // ---- what is asked for

    /** The page's ad id (page_id), 0 when none is set. */
    public int getCr_id() {
        return crId == null ? 0 : crId.value();
    }

    public CR_ID getCrId() {
        return crId;
    }

    /**
     * Another name for getCr_id, with the same null-to-0 rule.
     */
    public int getPageId() {
        return getCr_id();
    }

    public void setAdId(CR_ID crId) {
        this.crId = crId;
    }

    public CR_ID getAd_pos() {
        return adPos;
    }

    public void setPositionId(CR_ID adPos) {
        this.adPos = adPos;
    }

    public int getMode() {
        return mode;
    }

    public int getForum_id() {
        return forumId;
    }

    /**
     * Returns the same field as getForum_id. getTopicId mirrors getTopic_id in the same way.
     */
    public int getForumId() {
        return forumId;
    }

    public int getTopic_id() {
        return topicId;
    }

    public int getTopicId() {
        return topicId;
    }

    public int getNews_id() {
        return newsId;
    }

    public int getCat_id() {
        return catId;
    }

    public String getNewsCid() {
        return newsCid;
    }

    public int getNewsOrdinal() {
        return newsOrdinal;
    }

    public int getNews_source() {
        return newsSource;
    }

    public int getStyleType() {
        return styleType;
    }

    public int getIswake() {
        return iswake;
    }

    public int getLocalKucunKey() {
        return localKucunKey;
    }

    public void setCity_id(String cityId) {
        this.cityId = cityId;
    }

    public String getCity_id() {
        return cityId;
    }

    public void setDensity(float density) {
        this.density = density;
    }

    public float getDensity() {
        return density;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getResolution() {
        return resolution;
    }

    public int getRound() {
        return round;
    }

    public void setRound(int round) {
        this.round = round;
    }

    public int getLong_tail_topic() {
        return longTailTopic;
    }

    public void setLong_tail_topic(int longTailTopic) {
        this.longTailTopic = longTailTopic;
    }

    public void setCommunityRecommendPosition(int position) {
        this.communityRecommendPosition = position;
    }

    public int getCommunityRecommendPosition() {
        return communityRecommendPosition;
    }

    public int getLastRecordViewPosition() {
        return lastRecordViewPosition;
    }

    public void setLastRecordViewPosition(int position) {
        this.lastRecordViewPosition = position;
    }

    public int getNotTopicFixNum() {
        return notTopicFixNum;
    }

    public int getScrollY() {
        return scrollY;
    }

    /** The keyword a search's ads are asked for with (the search result page's ads). */
    private String searchKeyword;

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    /** The community home's ad style: the style type, and whether ads are appended under a key. */
    public void setHomeAdStyle(int styleType, boolean appendAD, String appendKey) {
        // Delegates to setAppendAD, so both entry points store the append flag and key the same
        // way.
        this.styleType = styleType;
        setAppendAD(appendAD, appendKey);
    }

    /** Only asks for ads, keyed by appendKey, without refreshing the page's list. */
    public void setAppendAD(boolean appendAD, String appendKey) {
        this.appendAD = appendAD;
        this.appendKey = appendKey;
    }

    public boolean isAppendAD() {
        return appendAD;
    }

    public String getAppendKey() {
        return appendKey;
    }

    public void setNeedTopicAD(boolean needTopicAD) {
        this.needTopicAD = needTopicAD;
    }

    public boolean isNeedTopicAD() {
        return needTopicAD;
    }

    public void setEnableAutoRefresh(boolean enableAutoRefresh) {
        this.enableAutoRefresh = enableAutoRefresh;
    }

    public boolean isEnableAutoRefresh() {
        return enableAutoRefresh;
    }

    public void setRefereshCountDown(boolean refreshCountDown) {
        this.refreshCountDown = refreshCountDown;
    }

    public boolean isRefereshCountDown() {
        return refreshCountDown;
    }

    public boolean isDestoryed() {
        return destroyed;
    }

    public void setIsDestoryed(boolean destroyed) {
        this.destroyed = destroyed;
    }

    // ---- the views ads go into

    public Activity getActivity() {
        return activity;
    }

    public LayoutInflater getLayoutInflater() {
        return layoutInflater;
    }

    /**
     * The activity is stored here as well, so this call also decides what getActivity and
     * getPageCode return.
     */
    public void setLayoutInflater(Activity activity, LayoutInflater layoutInflater) {
        this.activity = activity;
        this.layoutInflater = layoutInflater;
    }

    public ListView getFeedsListView() {
        return feedsListView;
    }

    public BaseAdapter getFeedsAdapter() {
        return feedsAdapter;
    }

    /** The list the ads are mixed into and the page's own adapter of it. */
    public void setListAndAdapter(ListView listView, BaseAdapter adapter) {
        this.feedsListView = listView;
        this.feedsAdapter = adapter;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public RecyclerView.Adapter getRecyclerAdapter() {
        return recyclerAdapter;
    }

    public void setRecyclerAndAdapter(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        this.recyclerView = recyclerView;
        this.recyclerAdapter = adapter;
    }

    public ViewGroup getHeaderContainer() {
        return headerContainer;
    }

    public RelativeLayout getBannerContainer() {
        return bannerContainer;
    }

    /**
     * Returns the same field as getBannerContainer.
     */
    public RelativeLayout getBannerViewGruop() {
        return bannerContainer;
    }

    /** The community home banner goes into layout; listener hears it. */
    public void setBannerContainer(RelativeLayout layout, OnCommunityHomeBannerListener listener) {
        // Stores the layout and the listener but leaves enableCommunityHomeBanner alone. The
        // banner is turned on only by setupBanner or by setEnableCommunityHomeBanner.
        this.bannerContainer = layout;
        this.onCommunityHomeBannerListener = listener;
    }

    public void setEnableCommunityHomeBanner(RelativeLayout layout, OnCommunityHomeBannerListener listener) {
        setBannerContainer(layout, listener);
        // The flag follows the layout. Passing null stores a null container and the listener, and
        // it turns the home banner off.
        this.enableCommunityHomeBanner = layout != null;
    }

    /** Shows the banner set with setBannerContainer. */
    public void setupBanner() {
        // Recomputes the flag from whatever container is stored at that moment. If
        // setBannerContainer has not been called before this, the container is null and the flag
        // becomes false.
        this.enableCommunityHomeBanner = bannerContainer != null;
    }

    public RelativeLayout getBesideADViewGroup() {
        return besideADViewGroup;
    }

    public void setEnableBesideAD(RelativeLayout layout) {
        // Passing null clears the stored layout and turns beside ads off in the same call.
        this.besideADViewGroup = layout;
        this.enableBesideAD = layout != null;
    }

    public RelativeLayout getRlCommunityBlockBigBanner() {
        return rlCommunityBlockBigBanner;
    }

    public RelativeLayout getRlCommunityBlockMiniBanner() {
        return rlCommunityBlockMiniBanner;
    }

    public void setEnableCommunityBlockBanner(RelativeLayout bigBanner, RelativeLayout miniBanner) {
        this.rlCommunityBlockBigBanner = bigBanner;
        this.rlCommunityBlockMiniBanner = miniBanner;
        // Either banner alone is enough to turn the flag on. For example, a null big banner with a
        // mini layout gives true, and only two nulls give false.
        this.enableCommunityBlockBanner = bigBanner != null || miniBanner != null;
    }

    public RelativeLayout getRlTopicDetailHeaderAD() {
        return rlTopicDetailHeaderAD;
    }

    public void setEnableTopicDetailHeaderAD(RelativeLayout layout) {
        this.rlTopicDetailHeaderAD = layout;
        // Passing null clears the header layout and turns the topic detail header ad off.
        this.enableTopicDetailHeaderAD = layout != null;
    }

    // ---- which ads the page takes

    public boolean isEnableOpenScreen() {
        return enableOpenScreen;
    }

    public void setEnableOpenScreenAD() {
        // No method in this class can set this flag back to false.
        this.enableOpenScreen = true;
    }

    public boolean isEnableVideoAD() {
        return enableVideoAD;
    }

    public void setEnableVideoAD() {
        this.enableVideoAD = true;
    }

    public boolean isEnableBesideAD() {
        return enableBesideAD;
    }

    public boolean isEnableBlockSignAD() {
        return enableBlockSignAD;
    }

    public void setEnableBlockSignAD() {
        this.enableBlockSignAD = true;
    }

    public boolean isEnableCommunityBlockBanner() {
        return enableCommunityBlockBanner;
    }

    public boolean isEnableCommunityHomeBanner() {
        return enableCommunityHomeBanner;
    }

    public boolean isEnableCommunityHomeListAD() {
        return enableCommunityHomeListAD;
    }

    /** Community list ads; limit is asked whether a slot may take one. */
    public void setEnableCommunityHomeListAD(boolean enable, OnLimitCRShowListener limit) {
        this.enableCommunityHomeListAD = enable;
        // The limit listener is replaced on every call, even when enable is false or limit is
        // null.
        this.onLimitCRShowListener = limit;
    }

    public OnLimitCRShowListener getOnLimitCRShowListener() {
        return onLimitCRShowListener;
    }

    public boolean isEnableTopicItemAD() {
        return enableTopicItemAD;
    }

    /** Topic list ads; hideImage: the forum shows no pictures, so the ads show none either. */
    public void setEnableTopicItemAD(boolean enable, boolean hideImage) {
        this.enableTopicItemAD = enable;
        // hideImage is overwritten on every call, even when enable is false, so a later call with
        // false as the second argument shows images again.
        this.hideImage = hideImage;
    }

    public boolean isEnableTopicDetailHeaderAD() {
        return enableTopicDetailHeaderAD;
    }

    public boolean isEnableTopicDetailItemAD() {
        return enableTopicDetailItemAD;
    }

    public boolean isEnableCommunityInsert() {
        return enableCommunityInsert;
    }

    public boolean isEnableHomeAD() {
        return enableHomeAD;
    }

    public boolean isEnableHomeInsert() {
        return enableHomeInsert;
    }

    /** The page asks (with SCREEN_INSERT) for the home's interstitial, SCREEN_INSERT_HOME. */
    public void setEnableHomeInsert(boolean enable) {
        this.enableHomeInsert = enable;
    }

    public boolean isEnableMotherChangeAd() {
        return enableMotherChangeAd;
    }

    public boolean isEnableNewsDetailAD() {
        return enableNewsDetailAD;
    }

    public boolean isEnableNewsDetailHeaderAD() {
        return enableNewsDetailHeaderAD;
    }

    public boolean isEnablePWelfareAD() {
        return enablePWelfareAD;
    }

    public boolean isEnablePregnancyHomeTop() {
        return enablePregnancyHomeTop;
    }

    public boolean isEnablePregnancyHomeTopic() {
        return enablePregnancyHomeTopic;
    }

    public boolean isEnablePregnancyTodaySuggestion() {
        return enablePregnancyTodaySuggestion;
    }

    public boolean isEnableVideoTabInsert() {
        return enableVideoTabInsert;
    }

    public boolean isOnlyRefreshHomeTopic() {
        return onlyRefreshHomeTopic;
    }

    public boolean isShowPregnancyHomeTopicAD() {
        return showPregnancyHomeTopicAD;
    }

    public boolean isHadTopFixItem() {
        return hadTopFixItem;
    }

    public boolean isHideImage() {
        return hideImage;
    }

    public boolean isHideIcon() {
        return hideIcon;
    }

    public boolean isShowIcon() {
        return showIcon;
    }

    public boolean isNeedAutoStatistics() {
        return needAutoStatistics;
    }

    public boolean isNeedHideAd() {
        return needHideAd;
    }

    /** The page hides its ads for now (a topic detail showing a jumped-to page of comments). */
    public void setIsNeedHideAd(boolean needHideAd) {
        this.needHideAd = needHideAd;
    }

    public void setIsVideoTopic(boolean videoTopic) {
        this.videoTopic = videoTopic;
    }

    /** Ads between a topic detail's comments. */
    public void setEnableTopicDetailItemAD(boolean enable) {
        this.enableTopicDetailItemAD = enable;
    }

    public boolean isTuiguangLeft() {
        return tuiguangLeft;
    }

    public boolean isVideoTab() {
        return videoTab;
    }

    public boolean isVideoTopic() {
        return videoTopic;
    }

    public boolean isYbb4HomeNew() {
        return ybb4HomeNew;
    }

    public boolean ismIsNotShowImpression() {
        return notShowImpression;
    }

    // ---- listeners

    public OnCRClickListener getOnCRClickListener() {
        return onCRClickListener;
    }

    public OnInsertCRListener getOnInsertCRListener() {
        return onInsertCRListener;
    }

    public void setOnInsertCRListener(OnInsertCRListener listener) {
        this.onInsertCRListener = listener;
    }

    public OnOpenScreenListener getOnOpenScreenListener() {
        return onOpenScreenListener;
    }

    public void setOnOpenScreenListener(OnOpenScreenListener listener) {
        this.onOpenScreenListener = listener;
    }

    public OnCommunityHomeBannerListener getOnCommunityHomeBannerListener() {
        return onCommunityHomeBannerListener;
    }

    public void setOnBannerStateChangeListener(OnBannerStateChangeListener listener) {
        this.onBannerStateChangeListener = listener;
    }

    /** Tells the banner listener that the banner shows (true) or hides. */
    public void doBannerStateChange(boolean show) {
        // With no banner listener registered, the call does nothing.
        if (onBannerStateChangeListener != null) {
            onBannerStateChangeListener.onBannerStateChange(show);
        }
    }

    public void addSkinUpdateListener(OnSkinUpdateListener listener) {
        // A null listener, or one that equals a listener already in the list, is ignored, so a
        // repeated add does not lead to a repeated notification.
        if (listener != null && !skinUpdateListeners.contains(listener)) {
            skinUpdateListeners.add(listener);
        }
    }

    /** Tells every ad view that the skin changed. */
    public void notifySkinUpdate() {
        // Loops over a copy of the list, so a listener that adds another listener during
        // onSkinUpdate causes no ConcurrentModificationException. A listener added that way is
        // first called on the next notification.
        for (OnSkinUpdateListener listener : new ArrayList<>(skinUpdateListeners)) {
            listener.onSkinUpdate();
        }
    }

    public void setOnListViewStatusListener(OnListViewStatusListener listener) {
        this.onListViewStatusListener = listener;
    }

    /** The ad at position (or a key of the caller's) hears the list's scrolling. */
    public void setListViewStatusListener(int key, OnListViewStatusListener listener) {
        // The key only keeps entries apart. A second call with the same key replaces the first
        // listener, and a null listener is stored but skipped when statuses are sent.
        listViewStatusListeners.put(key, listener);
    }

    public int getListViewStatus() {
        return listViewStatus;
    }

    /** The list's scroll state: 1 started, 2 scrolling, 3 stopped; every listener is told. */
    public void setListViewStatus(int status) {
        // Stores the status before notifying, so a listener that calls getListViewStatus sees the
        // new value. The single listener is told first, then each keyed listener in ascending key
        // order. For example, status 2 calls onScrolling on every listener that is set. Any value
        // other than 1, 2 or 3 is stored, but nobody is told.
        this.listViewStatus = status;
        notifyStatus(onListViewStatusListener, status);
        for (int i = 0; i < listViewStatusListeners.size(); i++) {
            notifyStatus(listViewStatusListeners.valueAt(i), status);
        }
    }

    public void notifyScrollState(int status) {
        // Another name for setListViewStatus that stores the status and sends it in the same way.
        setListViewStatus(status);
    }

    private static void notifyStatus(OnListViewStatusListener listener, int status) {
        if (listener == null) {
            return;
        }
        // The three statuses map onto the three callbacks. Any other value, including the initial
        // 0, calls none of them.
        if (status == 1) {
            listener.onScrollStart();
        } else if (status == 2) {
            listener.onScrolling();
        } else if (status == 3) {
            listener.onScrollFinish();
        }
    }

    // ---- videos of the list

    /** Names the list's videos, so only one of them plays at a time. */
    public String getUniqueVideoId() {
        return uniqueVideoId;
    }

    public HashMap<Integer, VideoPlayStatus> getVideoPlayStatusMaps() {
        return videoPlayStatusMap;
    }

    public HashMap<Integer, VideoPlayStatus> getVideoPlayStatusMap() {
        return videoPlayStatusMap;
    }

    public HashMap<Integer, VideoPlayStatus> getVideoPlayStatuses() {
        return videoPlayStatusMap;
    }

    /** Forgets the play state of the list's videos (the list was refreshed or left). */
    public void releaseVideoStatus() {
        // Empties the shared map itself, so a caller that kept the map from one of the getters
        // also finds it empty afterwards.
        videoPlayStatusMap.clear();
    }

    private String lastIds;
    private OnPWelfareViewLoadListener onPWelfareViewLoadListener;

    /** Ids of the ads this page got last time, sent with the next request so they rotate. */
    public void setLastIds(String lastIds) {
        this.lastIds = lastIds;
    }

    public String getLastIds() {
        return lastIds;
    }

    /** The page a video list belongs to: the activity that holds it. */
    public int getPageCode() {
        // Uses the activity's hashCode as the page code. Every config without an activity gets 0,
        // so all of them share one page code.
        return getActivity() != null ? getActivity().hashCode() : 0;
    }

    /** The list within its page: its local stock key. */
    public int getLocalKey() {
        // Returns the same value as getLocalKucunKey, which only the CRBaseReqInfo constructor
        // sets and which is 0 otherwise.
        return getLocalKucunKey();
    }

    public void setOnPWelfareViewLoadListener(OnPWelfareViewLoadListener listener) {
        this.onPWelfareViewLoadListener = listener;
    }

    public OnPWelfareViewLoadListener getOnPWelfareViewLoadListener() {
        return onPWelfareViewLoadListener;
    }
}
