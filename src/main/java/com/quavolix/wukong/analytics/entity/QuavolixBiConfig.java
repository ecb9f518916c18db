package com.quavolix.wukong.analytics.entity;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.oblatia.framework.segment.ISegment;

/**
 * What a tracked view belongs to (its fragment, activity or segment, in that precedence) and its
 * key within that page; QuavolixBiUtil.resolveViewKey turns them into the view's keys.
 * Built through newBuilder().
 */
public class QuavolixBiConfig {
    private Fragment fragment;
    private Activity activity;
    private ISegment segment;
    private String key;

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

        public QuavolixBiConfig build() {
            return config;
        }
    }
}
