/*
 * Immutable set of ad request parameters built through Builder. newBuilder() starts with every int
 * at 0 and every reference at null, each with* call sets one field and returns the same builder
 * for chaining, and build() copies the current values into a new instance. No value is checked,
 * unlike CRPositionModel's build: unset cr_id or ad_pos simply stay null.
 */
package com.quavolix.crsdk.model;

import com.quavolix.crsdk.listener.OnCRClickListener;

/**
 * What every ad request names: the page (cr_id) and position (ad_pos) asked for, the user's mode,
 * the forum or topic it is in, whether the app was woken, the local stock list it counts in, and
 * who hears ad taps.
 */
public class CRBaseReqInfo {
    /**
     * Package-private and final: set once in the constructor and readable only from classes in
     * this package.
     */
    final CR_ID cr_id;
    final CR_ID ad_pos;
    final int mode;
    final int forum_id;
    final int topic_id;
    final int iswake;
    final int localKucunKey;
    final OnCRClickListener onCRClickListener;

    /**
     * Private, so build() is the only way to create an instance.
     */
    private CRBaseReqInfo(Builder builder) {
        cr_id = builder.cr_id;
        ad_pos = builder.ad_pos;
        mode = builder.mode;
        forum_id = builder.forum_id;
        topic_id = builder.topic_id;
        iswake = builder.iswake;
        localKucunKey = builder.localKucunKey;
        onCRClickListener = builder.onCRClickListener;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private CR_ID cr_id;
        private CR_ID ad_pos;
        private int mode;
        private int forum_id;
        private int topic_id;
        private int iswake;
        private int localKucunKey;
        private OnCRClickListener onCRClickListener;

        /**
         * Private, so newBuilder() is the only way to get a builder.
         */
        private Builder() {
        }

        public Builder withCr_id(CR_ID val) {
            cr_id = val;
            return this;
        }

        public Builder withAd_pos(CR_ID val) {
            ad_pos = val;
            return this;
        }

        public Builder withMode(int val) {
            mode = val;
            return this;
        }

        public Builder withForum_id(int val) {
            forum_id = val;
            return this;
        }

        public Builder withTopic_id(int val) {
            topic_id = val;
            return this;
        }

        public Builder withIswake(int val) {
            iswake = val;
            return this;
        }

        public Builder withLocalKucunKey(int val) {
            localKucunKey = val;
            return this;
        }

        public Builder withOnCRClickListener(OnCRClickListener val) {
            onCRClickListener = val;
            return this;
        }

        /**
         * Each call makes a new instance. Later setter calls on the same builder don't change
         * instances already built, because the fields were copied at build time.
         */
        public CRBaseReqInfo build() {
            return new CRBaseReqInfo(this);
        }
    }
}
