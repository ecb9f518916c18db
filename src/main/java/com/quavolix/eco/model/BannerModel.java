/*
 * A serializable banner entry built from a JSON object, with identity defined only by id. The JSON
 * constructor reads each field through StringUtils and clamps play_times to at least 1. equals and
 * hashCode both use id, so banners with the same id compare equal and hash alike even if their
 * other fields differ.
 */
package com.quavolix.eco.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Banner活动
 *
 */
public class BannerModel implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 活动的id，equals时用来比对
     */
    public int id;

    /**
     * 取自json的image字段
     */
    public String name;

    /**
     * Read from the JSON key "sub_name".
     */
    public String sub_name;

    /**
     * 图片地址
     */
    public String picture_url;

    /**
     * 图片类型
     */
    public String picture_type;
    /**
     * 跳转类型
     */
    public int link_type;

    /**
     * 跳转值
     */
    public String link_value;

    /**
     * 跳转路由方式
     */
    public int redirect_type;

    /**
     * 跳转链接
     */
    public String redirect_url;

    /**
     * 店铺类型
     */
    public int shop_type;

    /**
     * Banner 播放的次数，小于等于0时取1
     */
    public int play_times;
    /**
     * 曝光次数
     */
    public int show_count;


    /**
     * Leaves every field at its default; play_times stays 0 here because the clamp runs only in
     * the JSON constructor.
     */
    public BannerModel() {
    }

    public BannerModel(JSONObject json) {
        try {
            id = StringUtils.getInt(json, "id");
            name = StringUtils.getString(json, "image");
            sub_name = StringUtils.getString(json, "sub_name");
            picture_url = StringUtils.getString(json, "picture_url");
            picture_type = StringUtils.getString(json, "picture_type");
            link_type = StringUtils.getInt(json, "link_type");
            link_value = StringUtils.getString(json, "link_value");
            redirect_type = StringUtils.getInt(json, "redirect_type");
            redirect_url = StringUtils.getString(json, "redirect_url");
            shop_type = StringUtils.getInt(json, "shop_type");
            play_times = StringUtils.getInt(json, "play_times");
            // Worked example: a value of 0 or -3 both become 1, while 5 stays 5.
            if (play_times <= 0) {
                play_times = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Banners with the same id are equal, and hashCode follows the id to match.
     */
    @Override
    public boolean equals(Object o) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{o}, this, changeQuickRedirect, false, 2417)) {
            return (boolean) PatchProxy.accessDispatch(new Object[]{o}, this, changeQuickRedirect, false, 2417);
        }
        if (o != null && o instanceof BannerModel) {
            BannerModel bannerModel = (BannerModel) o;
            // Only the id is compared, so two banners with the same id but different pictures or
            // links count as equal.
            if (id == bannerModel.id) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Returning id keeps the hash consistent with equals; equal ids always give equal hashes.
        return id;
    }

}
