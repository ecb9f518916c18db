package com.oblatia.framework.common;

/**
 * The client id requests carry in their "client" header: this app's id on the servers.
 */
public class ClientId {

    public static String getClientId() {
        return String.valueOf(AppId.getAppId());
    }
}
