package com.quavolix.crsdk.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Where an ad is asked for or was in stock: its page and position, the ad plans (ordinals, a
 * comma-separated list) it covers, the forum it is in, whether the app was woken for it, and the
 * local stock list (localKey) it is counted in. Only instances made by Builder pass through
 * handleCheckDataOk; the no-arg constructor and copy() skip it.
 */
public class CRPositionModel implements Serializable {
    public int page_id;
    public int pos_id;
    public String ordinal;
    public int forum_id;
    /** 1: asked for when the app is woken, 2: at a cold start (open screen only). */
    public int iswake;
    public int ismini;
    public int localKey;
    public int styleType;
    public String news_cid;
    public int news_ordinal;
    private boolean skipCache;

    public static Builder newBuilder() {
        return new Builder();
    }

    public CRPositionModel() {
    }

    private CRPositionModel(Builder builder) {
        page_id = builder.pageId;
        pos_id = builder.posId;
        ordinal = builder.ordinal;
        forum_id = builder.forumId;
        iswake = builder.isAwake;
        ismini = builder.ismini;
        localKey = builder.localKey;
        handleCheckDataOk();
    }

    /** The same page, position, plans, forum and wake state. */
    public boolean isEqual(CRPositionModel model) {
        return model.page_id == page_id && model.pos_id == pos_id && TextUtils.equals(getOrdinal(), model.getOrdinal())
                && model.iswake == iswake && model.forum_id == forum_id;
    }

    /** Copies model into this one and returns this. */
    public CRPositionModel copy(CRPositionModel model) {
        page_id = model.page_id;
        pos_id = model.pos_id;
        ordinal = model.getOrdinal();
        forum_id = model.forum_id;
        iswake = model.iswake;
        ismini = model.ismini;
        localKey = model.localKey;
        return this;
    }

    /** An open-screen request must say whether the app was woken. */
    public void handleCheckDataOk() {
        if (page_id == CR_ID.WELCOME.value() && iswake == 0) {
            throw new RuntimeException("you must set 'is_awake' paramter");
        }
    }

    public int getPage_id() {
        return page_id;
    }

    public int getPos_id() {
        return pos_id;
    }

    public String getOrdinal() {
        return ordinal == null ? "" : ordinal;
    }

    public int getIs_awake() {
        return iswake;
    }

    /** Whether the plans include ordinal; with no plans only an empty ordinal matches. */
    public boolean containsOrdinal(String ordinal) {
        List<String> list = getOrdinalToList();
        if (list.isEmpty()) {
            return TextUtils.isEmpty(ordinal);
        }
        return !TextUtils.isEmpty(ordinal) && list.contains(ordinal);
    }

    public List<String> getOrdinalToList() {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(ordinal)) {
            for (String id : ordinal.split(",")) {
                if (!TextUtils.isEmpty(id)) {
                    list.add(id);
                }
            }
        }
        return list;
    }

    public void setListToOrdinal(List<String> list) {
        ordinal = TextUtils.join(",", list);
    }

    /** Skipped by the local stock cache: asked for afresh each time. */
    public boolean isSkipCache() {
        return skipCache;
    }

    public void setSkipCache(boolean skipCache) {
        this.skipCache = skipCache;
    }

    public static final class Builder {
        private int pageId;
        private int posId;
        private String ordinal;
        private int forumId;
        private int isAwake;
        private int ismini;
        private int localKey;

        private Builder() {
        }

        public Builder withPage_id(int val) {
            pageId = val;
            return this;
        }

        public Builder withPos_id(int val) {
            posId = val;
            return this;
        }

        public Builder withOrdinal(String val) {
            ordinal = val;
            return this;
        }

        public Builder withForum_id(int val) {
            forumId = val;
            return this;
        }

        public Builder withIs_awake(int val) {
            isAwake = val;
            return this;
        }

        public Builder withIsmini(int val) {
            ismini = val;
            return this;
        }

        public Builder withlocalKey(int val) {
            localKey = val;
            return this;
        }

        public CRPositionModel build() {
            return new CRPositionModel(this);
        }
    }
}
