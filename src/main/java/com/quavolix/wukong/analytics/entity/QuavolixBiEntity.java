package com.quavolix.wukong.analytics.entity;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.oblatia.framework.segment.ISegment;
import com.quavolix.wukong.analytics.callback.OnBiExposureListener;
import com.quavolix.wukong.analytics.callback.OnNewBiExposureListener;
import com.quavolix.wukong.analytics.callback.OnOptScollerCallback;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One tracked view on one page: where it is (its page's key, its own key, its list position and
 * the visible range of that list), how it is exposed (type, visible ratio, threshold) and its
 * exposure state, which the BI managers update. BIController builds it from a QuavolixBiConfig.
 */
public class QuavolixBiEntity {
    public WeakReference<View> viewRef = new WeakReference<>(null);
    public WeakReference<Activity> activity;
    public WeakReference<Fragment> fragment;
    public WeakReference<ISegment> segment;

    public String pageKey;
    public String viewKey;
    public String viewHash;
    public String eventName;
    public QuavolixBiType type = QuavolixBiType.TYPE_EXPOSURE_UNIQUE;
    public int position = -1;
    public int firstVisiblePos = -1;
    public int lastVisiblePos = -1;

    /** Part of the view that must be on screen, 0..1; 0 or less counts it visible in its list range. */
    public float exposureRatio;
    /** Shortest time on screen (ms) that counts as an exposure for the timed managers; 0 = none. */
    public long thresholdMillis;
    public int bottomOffset;
    public boolean needCenter;
    public boolean checkKeyboard;
    public boolean checkSegmentVisible;
    public boolean scrollCheckEnabled;
    public boolean reverseCheckEnabled;
    public boolean isOnStop;

    public boolean visible;
    public long visibleTime;
    public long invisibleTime;
    public boolean exposureFlag;
    public Object exposureData;
    public boolean isExposing;
    public long exposureStartTime;
    public long exposureEndTime;
    public boolean startReported;
    public boolean endReported;
    public boolean done;
    /** Cleared with the page's exposed records by QuavolixBiAgent.cleanExposuredView. */
    public boolean flagged = true;

    public final AtomicBoolean exposeEnabled = new AtomicBoolean(true);
    public final AtomicBoolean invalid = new AtomicBoolean(false);

    public OnOptScollerCallback scrollCallback;
    public OnBiExposureListener exposureListener;
    public OnNewBiExposureListener newExposureListener;

    public final AtomicBoolean isExposed = new AtomicBoolean(false);
    public boolean ignoreUpload;
    public String pageTag;
    public String pageSource;
    public String viewPath;
    public Map<String, Object> abTest;
    public Map<String, Object> params = new HashMap<>();
    /** The config's extra params, which the callers' own reports add to params. */
    public Map<String, Object> extraParams;
    /** Details a caller's own report attaches to this exposure. */
    public Map<String, Object> detailInfo;

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params == null ? new HashMap<String, Object>() : params;
    }
}
