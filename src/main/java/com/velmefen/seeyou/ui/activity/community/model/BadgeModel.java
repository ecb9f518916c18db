/*
 * Describes one user badge, whose type string is matched against the constants below, with its
 * display title.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class BadgeModel implements Serializable {
    public static final String TYPE_BLUE_V = "blue-v";
    public static final String TYPE_EXPERT = "pgc-rating-a";//专家
    public static final String TYPE_SENIOR = "ugc-expert";
    public static final String TYPE_CAREER = "pgc-rating-s";//职业达人
    /**
     * Both default to empty strings, so a new instance holds no null here.
     */
    public String type = "";
    public String title = "";
}
