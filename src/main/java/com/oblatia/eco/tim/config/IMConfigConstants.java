/*
 * Names the IM configuration keys. Most features have a paired key with a "_switch" suffix, such
 * as rank and rank_switch or praise and praise_switch. Code reading config looks values up by
 * these exact strings.
 */
package com.oblatia.eco.tim.config;

/**
 * IM配置项
 */

public class IMConfigConstants {
    public static final String ON_OFF = "on_off";
    public static final String NEW_USER_RED_PACKET = "new_user_red_packet";//新用户红包配置
    public static final String RANK = "rank";
    public static final String SPEAKER = "speaker";
    public static final String TASK_PANEL = "task_panel";
    public static final String PRAISE = "praise";
    public static final String PRAISE_SWITCH = "praise_switch";
    /**
     * This key and LIVE_ZAN_SWITCH are separate strings, so each must be looked up by its own key.
     */
    public static final String LIVE_HEART_SWITCH = "live_heart_switch";
    public static final String COMBO = "combo";
    public static final String RANK_SWITCH = "rank_switch";

    public static final String NO_LOGIN_FOLLOW = "no_login_follow";//未登录关注
    public static final String COUNT_DOWN_RED_PACKET_POPUP_SWITCH = "count_down_red_packet_popup_switch";// 红包倒计时弹窗开关
    public static final String LIVE_ZAN_SWITCH = "live_zan_switch";
    public static final String COUNT_DOWN_RED_PACKET_SWITCH = "count_down_red_packet_switch";//倒计时红包开关
    public static final String FOLLOW_HOST = "follow_host";//关注主播
    public static final String MY_RED_PACKET = "my_red_packet";//我的红包
    public static final String COUNT_DOWN_RED_PACKET_CONFIG = "count_down_red_packet_config";//倒数计时红包配置
    public static final String MY_RED_PACKET_SWITCH = "my_red_packet_switch";//我的红包开关
    public static final String USER_NEW_RED_PACKET_SWITCH = "user_new_red_packet_switch";//新用户红包开关
    /**
     * This key differs from NEW_USER_RED_PACKET only in word order. They are separate keys, so a
     * lookup must use the exact one.
     */
    public static final String USER_NEW_RED_PACKET = "user_new_red_packet";//新用户红包
    public static final String HOVER_FOLLOW_TIPS = "hover_follow_tips";//浮层关注提示
    public static final String COMMENT_LAST_ONE = "comment_last_one";//最后一条发言
}
