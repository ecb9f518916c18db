/*
 * Holds one reaction emoji with its images, name and counts, and sorts so the most used reactions
 * come first.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import android.support.annotation.NonNull;

import java.io.Serializable;

/**
 * 点赞
 */
public class AttitudeModel implements Serializable, Comparable<AttitudeModel> {

    public String image = "";
    public String gif = "";
    public String attitude_name = "";
    public boolean isPraised;//是否选择了赞
    public int attitude_count;//点赞的次数
    public int attitude_id;//表情ID
    public int is_attitude;//是否点赞了（0-否，1-是）
    public int imageRes;
    public int modelType;//model类型，主要用作区分普通表情和广告

    public boolean isAttitude() {
        return is_attitude == 1;
    }


    /**
     * Sorts by attitude_count, highest first: with this at 3 and another at 5 the result is 2, so
     * this entry goes after the one with 5.
     */
    @Override
    public int compareTo(@NonNull AttitudeModel another) {
        return another.attitude_count - attitude_count;
    }
}
