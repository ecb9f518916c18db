/*
 * Holds request addresses as constants, each built by appending a path to the shared API host or,
 * for the help and about pages, the shared web host.
 */
package com.oblatia.youzijie.user.http;

import com.oblatia.ecobase.http.EcoHttpServer;

public class EcoUserHttpConfigs {

    public static final String clientComponentsUrl = EcoHttpServer.apiHost + "client_components"; // app端各组件数据
    public static final String userAddressListUrl = EcoHttpServer.apiHost + "user_address_list"; // 用户地址列表

    public static final String helpUrl = EcoHttpServer.webHost + "help";
    public static final String aboutUsUrl = EcoHttpServer.webHost + "about_us";
}
