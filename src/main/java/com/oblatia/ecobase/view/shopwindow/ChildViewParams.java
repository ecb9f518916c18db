/*
 * Serializable set of values for a click inside a shop window: positions in the window and in the
 * flow, size, corner flag, link and ad id, plus a lazily created map of extra parameters.
 */
package com.oblatia.ecobase.view.shopwindow;

import android.text.TextUtils;

import com.oblatia.ecobase.manager.CountDownManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 效果叠加的  View 的点击事件参数
 */
public class ChildViewParams implements Serializable {

    public Map<String, Object> params;
    public int position;//橱窗位置
    public int itemInnerPosition;// 橱窗内元素位置
    public int insertPosition;//需要插入的位置
    public int realFlowPosition;//元素最终对应的流位置
    public CountDownManager countDownManager;
    public String redirect_url;
    public String shopWindowAdId;
    public int mainMarket;
    public int width;//控件的宽
    public int height;//控件的高
    public boolean hasCorner;

    /**
     * Null or empty keys are ignored, null values are stored, and a repeated key replaces the
     * earlier value.
     */
    public void addPram(String key, Object v) {
        if (!TextUtils.isEmpty(key)) {
            getParams().put(key, v);
        }
    }

    public void addPrams(Map<String, Object> params) {
        if (params != null) {
            getParams().putAll(params);
        }
    }

    /**
     * String values go into the same Object map, overwriting keys already present.
     */
    public void addStrPrams(Map<String, String> params) {
        if (params != null) {
            getParams().putAll(params);
        }
    }

    /**
     * Creates the HashMap on first use, so this never returns null, though the public field stays
     * null until then.
     */
    public Map<String, Object> getParams() {
        if (params == null) {
            params = new HashMap<>();
        }
        return params;
    }

}
