package com.oblatia.eco.tim.config;

/**
 * 直播模块SP的key
 */

public class LiveSpConstants {
    /**
     * 每日红包开关
     */
    public static final String RED_PACKET_SWITCH_DAILY_KEY = "live_red_packet_switch_daily";
    /**
     * 每日红包退出
     */
    public static final String RED_PACKET_EXIT_DAILY_KEY = "live_red_packet_exit_daily";

}
