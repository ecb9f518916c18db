/*
 * Builds the live API's full URLs by joining each path to EcoHttpServer.liveServerAddress; some
 * paths are also kept under a second name that holds the same string.
 */
package com.oblatia.eco.tim.http;

import com.oblatia.ecobase.http.EcoHttpServer;

/** The live API's paths (goods list, lucky bag, follow, previews, channel lists), on the live server. */
public class LiveApiConstant {

    /**
     * Each URL is joined once, when the class first loads, so it keeps the server address as it
     * stood at that moment.
     */
    public static final String LIVE_GOODS_LIST = EcoHttpServer.liveServerAddress + "api/live/goods_list";
    /**
     * Another name for LIVE_GOODS_LIST, so a change to that path carries over here.
     */
    public static final String goodsListUrl = LIVE_GOODS_LIST;

    public static final String LUCKY_BAG_INFO = EcoHttpServer.liveServerAddress + "api/live/lucky_bag";
    public static final String luckyBagUrl = LUCKY_BAG_INFO;
    /**
     * The award and detail URLs extend the lucky-bag path with one more segment.
     */
    public static final String LUCKY_BAG_AWARD = EcoHttpServer.liveServerAddress + "api/live/lucky_bag/award";
    public static final String LUCKY_BAG_DETAIL = EcoHttpServer.liveServerAddress + "api/live/lucky_bag/detail";

    public static final String followLiveUrl = EcoHttpServer.liveServerAddress + "api/live/follow";
    public static final String LIVE_ADVANCE_INFO = EcoHttpServer.liveServerAddress + "api/live/advance/info";
    public static final String advanceInfoUrl = LIVE_ADVANCE_INFO;
    public static final String LIVE_ADVANCE_LIST = EcoHttpServer.liveServerAddress + "api/live/advance/list";
    public static final String channelListUrl = EcoHttpServer.liveServerAddress + "api/live/channel/list";
    public static final String anchorChannelListUrl = EcoHttpServer.liveServerAddress + "api/live/anchor/channel/list";
}
