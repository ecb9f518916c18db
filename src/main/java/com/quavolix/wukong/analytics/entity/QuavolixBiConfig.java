package com.quavolix.wukong.analytics.entity;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.oblatia.framework.segment.ISegment;
import com.quavolix.wukong.analytics.callback.OnBiClickListener;
import com.quavolix.wukong.analytics.callback.OnBiExposureListener;
import com.quavolix.wukong.analytics.callback.OnNewBiExposureListener;

import java.util.Map;

/**
 * What a tracked view belongs to (its fragment, activity or segment, in that precedence) and its
 * key within that page; QuavolixBiUtil.resolveViewKey turns them into the view's keys.
 * What and how it reports: event name, params and list position, exposure type and visible
 * ratio, and the listeners told of each exposure. Built through newBuilder().
 */
public class QuavolixBiConfig {
    private Fragment fragment;
    private Activity activity;
    private ISegment segment;
    private String key;
    private String eventName;
    private Map<String, Object> params;
    /** Params the callers' own reports add to the bound ones; carried on the entity as extraParams. */
    private Map<String, Object> extraParams;
    private int position = -1;
    private QuavolixBiType type = QuavolixBiType.TYPE_EXPOSURE_UNIQUE;
    private float exposureRatio;
    /** Pixels kept off the bottom of the screen's visible area (QuavolixBiEntity.bottomOffset). */
    private int bottomOffset;
    private OnBiExposureListener exposureListener;
    private OnNewBiExposureListener newExposureListener;
    private OnBiClickListener clickListener;
    /** Start tracking on the main thread's next turn instead of at once. */
    private boolean postToMain;
    /** Ask the page whether it is still in its start-up window (activityOnWorking) when tracking starts. */
    private boolean checkActivityWorking;
    private boolean activityOnWorking;

    public static Builder newBuilder() {
        return new Builder();
    }

    public Fragment getFragment() {
        return fragment;
    }

    public Activity getActivity() {
        return activity;
    }

    public ISegment getSegment() {
        return segment;
    }

    public String getKey() {
        return key;
    }

    public String getEventName() {
        return eventName;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public Map<String, Object> getExtraParams() {
        return extraParams;
    }

    public int getBottomOffset() {
        return bottomOffset;
    }

    public int getPosition() {
        return position;
    }

    public QuavolixBiType getType() {
        return type;
    }

    public float getExposureRatio() {
        return exposureRatio;
    }

    public OnBiExposureListener getExposureListener() {
        return exposureListener;
    }

    public OnNewBiExposureListener getNewExposureListener() {
        return newExposureListener;
    }

    public OnBiClickListener getClickListener() {
        return clickListener;
    }

    public boolean isPostToMain() {
        return postToMain;
    }

    public boolean isCheckActivityWorking() {
        return checkActivityWorking;
    }

    public boolean isActivityOnWorking() {
        return activityOnWorking;
    }

    public void setActivityOnWorking(boolean activityOnWorking) {
        this.activityOnWorking = activityOnWorking;
    }

    public static class Builder {
        private final QuavolixBiConfig config = new QuavolixBiConfig();

        public Builder setFragment(Fragment fragment) {
            config.fragment = fragment;
            return this;
        }

        public Builder setActivity(Activity activity) {
            config.activity = activity;
            return this;
        }

        public Builder setSegment(ISegment segment) {
            config.segment = segment;
            return this;
        }

        public Builder setKey(String key) {
            config.key = key;
            return this;
        }

        public Builder setEventName(String eventName) {
            config.eventName = eventName;
            return this;
        }

        public Builder setParams(Map<String, Object> params) {
            config.params = params;
            return this;
        }

        public Builder setExtraParams(Map<String, Object> extraParams) {
            config.extraParams = extraParams;
            return this;
        }

        public Builder setBottomMargin(int bottomMargin) {
            config.bottomOffset = bottomMargin;
            return this;
        }

        public Builder setPosition(int position) {
            config.position = position;
            return this;
        }

        public Builder setBiType(QuavolixBiType type) {
            config.type = type;
            return this;
        }

        public Builder setExposureRatio(float exposureRatio) {
            config.exposureRatio = exposureRatio;
            return this;
        }

        public Builder setExposureListener(OnBiExposureListener listener) {
            config.exposureListener = listener;
            return this;
        }

        public Builder setNewExposureListener(OnNewBiExposureListener listener) {
            config.newExposureListener = listener;
            return this;
        }

        public QuavolixBiConfig build() {
            return config;
        }
    }
}
