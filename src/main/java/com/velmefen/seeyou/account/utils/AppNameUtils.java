/*
 * Picks an app display name and a user agreement URL from the numeric app id. Id 2 gets its own
 * name and agreement page, while id 1 and any other id get the defaults.
 */
package com.velmefen.seeyou.account.utils;

import com.velmefen.seeyou.account.http.API;
import com.oblatia.framework.common.AppId;

public class AppNameUtils {
    /**
     * 根据不同的appid返回应用名称
     */
    public static String getAppName() {
        String appName = "晨光";
        int appid = AppId.getAppId();
        // The int is turned into a string for the switch; an id with no matching case keeps the
        // initial default name.
        switch (appid + "") {
            case "1":
                appName = "晨光";
                break;
            case "2":
                appName = "小树苗";
                break;
        }
        return appName;
    }

    /**
     * 根据不同的appIds获取用户协议文案
     */
    public static String getUserAgreementUrl(){
        String userAgreementUrl = API.help.getUrl();
        String appId = AppId.getAppId() + "";
        switch (appId){
            case "1":
                userAgreementUrl += "/user_agreement_protocol.html";
                break;
            case "2":
                // For id 2 the result is the help base URL followed by "/user_agreement_ybb.html".
                userAgreementUrl += "/user_agreement_ybb.html";
                break;
            default:
                userAgreementUrl += "/user_agreement_protocol.html";
                break;
        }
        return userAgreementUrl;
    }


}
