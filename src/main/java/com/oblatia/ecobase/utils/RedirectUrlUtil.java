/*
 * Decides, once a route URL has been handled, whether the pending event in RedirectEventUtil is
 * sent, taking any event_data JSON from the URL's parameters. An empty URL submits the pending
 * event with no extra data. Otherwise the event is sent when the caller asks for it or when the
 * path is not one of the six listed routes.
 */
package com.oblatia.ecobase.utils;

import com.oblatia.ecobase.interaction.EcoProtocolHelper;
import com.oblatia.sdk.core.StringUtils;

import java.util.Map;

/**
 * 路由跳转工具类
 */
public class RedirectUrlUtil {

    private static final String EVENT_DATA_KEY = "event_data";//用于调用静默请求是业务参数传递
    private static final String PATH_SALE_ROUTE = "/sale/route";//电商中转路由
    private static final String PATH_TAE_AUTH = "/tae/member/auth";//淘宝授权路由
    private static final String PATH_CHECK_LOGIN = "/check/login";//check Login
    private static final String PATH_LOADING_TOAST = "/eco/loading/toast";
    private static final String PATH_TOAST_OTHER_PLAT = "/eco/toOtherPlat/toast";
    private static final String PATH_REDIRECT = "/request/redirect";

    /**
     * <p> <b>简要描述: </b> 同意处理路由地址，
     * 根据event_data参数判断是否调用事件路由工具。</p>
     *
     * @param url 路由地址
     */
    public static void redirect(String url) {
        // Passing false sends the event only for URLs whose path is outside the listed routes.
        redirectWithEventData(url, false);
    }

    /**
     * <p> <b>简要描述: </b> 根据形参处理路由地址，并根据参数判断是否调用事件路由工具</p>
     *
     * @param url           路由地址
     * @param sendEventData 是否执行事件路由工具
     */
    public static void redirectWithEventData(String url, boolean sendEventData) {
        if (StringUtils.isEmpty(url)) {
            RedirectEventUtil.getInstance().submit();
            return;
        }
        // For a listed route with sendEventData false nothing is sent, and the pending event stays
        // for a later call.
        if (sendEventData || isNotRouteUrl(url)) {
            String params = EcoProtocolHelper.parseParams(url);
            //用于调用事件路由时传递参数
            String paramsJson = EcoStringUtils.getTrimmedStringFromJson(params, EVENT_DATA_KEY);
            // A missing event_data field still sends the event with the parameters already stored.
            RedirectEventUtil.getInstance().sendEvent(paramsJson);
        }
    }

    /**
     * <p> <b>简要描述: </b> 根据路由地址，判断该路由是否不在内部路由列表中</p>
     *
     * @param url 路由地址
     * @return boolean 是否不在内部路由列表中
     */
    public static boolean isNotRouteUrl(String url) {
        // 路径从下标9开始匹配
        if (url.startsWith(PATH_CHECK_LOGIN,9) || url.startsWith(PATH_REDIRECT,9) || url.startsWith(PATH_TOAST_OTHER_PLAT,9)
                || url.startsWith(PATH_LOADING_TOAST,9) || url.startsWith(PATH_TAE_AUTH,9) || url.startsWith(PATH_SALE_ROUTE,9)) {
            // A string shorter than index 9 matches none of the paths and therefore returns true.
            return false;
        } else {
            return true;
        }
    }


}
