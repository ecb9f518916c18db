/*
 * Describes one endpoint: its URL, request method and accepted app versions.
 */
package com.oblatia.sdk.common.http;

public interface IAPI {

    /**
     * 获取api的url
     */
    public String getUrl();

    public int getMethod();

    public boolean isAcceptable(String appVersion);

}
