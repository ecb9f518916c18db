/*
 * Holds route paths under "/live" for the channel, advance, player, playback, explain and anchor
 * screens.
 */
package com.oblatia.eco.tim.config;

public class LiveProxyUtil {

    public static final String LIVE_CHANNEL_PATH = "/live/channel";
    public static final String ADVANCE_PATH = "/live/advance";
    public static final String PLAYER_PATH = "/live/player";
    public static final String PLAYBACK_PATH = "/live/playback";
    public static final String EXPLAIN_PATH = "/live/explain";
    public static final String ANCHOR_PATH = "/live/anchor";


}
