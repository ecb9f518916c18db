package com.oblatia.sdk.common.http.volley.toolbox;

import javax.net.ssl.SSLSession;

/**
 * Gives the host name a certificate is to be checked against, for a host the request reached by
 * another name (such as an IP from an HTTP DNS lookup).
 */
public interface ExHostnameVerifierInterceptor {

    String resolveHostName(String hostName, SSLSession session);
}
