/*
 * Describes one ad slot request through page, position, ordinal, forum and wake fields. The
 * Builder's build() runs handleCheckDataOk, so a WELCOME page with iswake 0 is rejected; the
 * public no-argument constructor skips that check. ordinal holds a comma-separated list:
 * getOrdinalToList splits it, setListToOrdinal joins a list back into it, and containsOrdinal
 * tests membership on the split form. isEqual compares all six fields, while copy overwrites this
 * instance from another.
 */
package com.quavolix.adsdk.model;

import android.text.TextUtils;

import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ADPositionModel implements Serializable {
    // AD_ID
    public int page_id;
    public String page_name;
    public int pos_id;// 参考ad_pos_id balance是得到pos_id
    public String ordinal;// 广告方案号ordinal
    public int forum_id;
    public int iswake;// 是否可以唤醒1:请求已唤醒 0:未唤醒 (用于开屏广告)

    public static Builder newBuilder() {
        return new Builder();
    }
    /**
     * 去比较对象
     * @param model
     * @return
     */
    public boolean isEqual(ADPositionModel model) {
        // Compares all six fields, using StringUtils.equals for the two strings. It is not an
        // equals() override, so hash-based collections and List.contains ignore it, and a null
        // argument throws NullPointerException.
        if (model.page_id == this.page_id && StringUtils.equals(this.page_name, model.page_name)
                && this.pos_id == model.pos_id && StringUtils.equals(this.ordinal, model.ordinal)
                && this.iswake == model.iswake && this.forum_id == model.forum_id) {
            return true;
        }
        return false;
    }

    private ADPositionModel(Builder builder) {
        setPage_id(builder.pageId);
        setPage_name(builder.pageName);
        setPos_id(builder.posId);
        setOrdinal(builder.ordinal);
        setForum_id(builder.forumId);
        setIs_awake(builder.isAwake);
        handleCheckDataOk();
    }

    /**
     * Overwrites this instance in place and returns it, without running handleCheckDataOk. ordinal
     * is read through getOrdinal(), so a null ordinal in the source becomes "" here.
     */
    public ADPositionModel copy(ADPositionModel model) {
        setPage_id(model.getPage_id());
        setPage_name(model.getPage_name());
        setPos_id(model.getPos_id());
        setOrdinal(model.getOrdinal());
        setForum_id(model.getForum_id());
        setIs_awake(model.getIs_awake());
        return this;
    }

    /**
     * Only the WELCOME page is checked. page_id equal to AD_ID.WELCOME.value() with iswake 0
     * throws a RuntimeException, while any other page passes whatever iswake holds.
     */
    public void handleCheckDataOk() {
        if (page_id == AD_ID.WELCOME.value()) {
            if (getIs_awake() == 0) {
                throw new RuntimeException("you must set 'is_awake' paramter");
            }
        }
    }

    public ADPositionModel() {
    }

    public int getPage_id() {
        return page_id;
    }

    public void setPage_id(int page_id) {
        this.page_id = page_id;
    }

    public String getPage_name() {
        return page_name;
    }

    public void setPage_name(String page_name) {
        this.page_name = page_name;
    }

    public int getPos_id() {
        return pos_id;
    }

    public void setPos_id(int pos_id) {
        this.pos_id = pos_id;
    }

    /**
     * Never returns null: an unset ordinal reads as "".
     */
    public String getOrdinal() {
        return ordinal == null ? "" : ordinal;
    }

    /**
     * 判断ordinal是否有
     *
     * @param ordinal
     * @return
     */
    public boolean containsOrdinal(String ordinal) {
        // With ordinal "a,b", containsOrdinal("b") is true and containsOrdinal("") is false. With
        // ordinal null or ",,", the list is empty, and only a null or empty argument gives true.
        List<String> list = getOrdinalToList();
        if (list.size() == 0) {// 没有广告方案号时，仅当传入的ordinal为空才返回true
            if (TextUtils.isEmpty(ordinal)) {
                return true;
            } else {
                return false;
            }
        }
        for (String str : list) {
            if (!TextUtils.isEmpty(ordinal) && StringUtils.equals(str, ordinal)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a new list on each call, so edits to it do not touch ordinal. Empty pieces are
     * dropped, so "1,,2," yields [1, 2].
     */
    public List<String> getOrdinalToList() {
        List<String> list = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(ordinal)) {
                String[] ids = ordinal.split(",");
                if (ids != null && ids.length > 0) {
                    for (int i = 0; i < ids.length; i++) {
                        if (!TextUtils.isEmpty(ids[i])) {
                            list.add(ids[i]);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Joins with commas and no trailing separator: [1, 2] becomes "1,2", an empty list becomes "",
     * and a null element is written as "null". A null list throws inside the try, and the
     * exception is printed while ordinal stays unchanged.
     */
    public void setListToOrdinal(List<String> list){
        try {
            StringBuilder sb = new StringBuilder();
            for (int i=0;i<list.size();i++){
                String id = list.get(i);
                if(i<list.size()-1){
                    sb.append(id).append(",");
                }else{
                    sb.append(id);
                }
            }
            this.ordinal = sb.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setOrdinal(String ordinal) {
        this.ordinal = ordinal;
    }

    public int getForum_id() {
        return forum_id;
    }

    public void setForum_id(int forum_id) {
        this.forum_id = forum_id;
    }

    public int getIs_awake() {
        return iswake;
    }

    public void setIs_awake(int is_awake) {
        this.iswake = is_awake;
    }

    /**
     * Unset ints default to 0, so a WELCOME page built without withIsAwake fails in build().
     */
    public static final class Builder {
        private int pageId;
        private String pageName;
        private int posId;
        private String ordinal;
        private int slotE;
        private int slotF;
        private int forumId;
        private int isAwake;

        private Builder() {
        }

        public Builder withPageId(int val) {
            pageId = val;
            return this;
        }

        public Builder withPageName(String val) {
            pageName = val;
            return this;
        }

        public Builder withPosId(int val) {
            posId = val;
            return this;
        }

        public Builder withOrdinal(String val) {
            ordinal = val;
            return this;
        }

        public Builder withSlotE(int val) {
            slotE = val;
            return this;
        }

        public Builder withSlotF(int val) {
            slotF = val;
            return this;
        }

        public Builder withForumId(int val) {
            forumId = val;
            return this;
        }

        public Builder withIsAwake(int val) {
            isAwake = val;
            return this;
        }

        /**
         * Each call constructs and validates a new model from the current builder values; the
         * RuntimeException from handleCheckDataOk surfaces here.
         */
        public ADPositionModel build() {
            return new ADPositionModel(this);
        }
    }
}
