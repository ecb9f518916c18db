package com.oblatia.sdk.common.http.volley.toolbox;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Checks the certificate against the host name the interceptor gives back for the host reached
 * (the domain behind an IP), else against the host itself, with the platform's verifier.
 */
public class ExHostnameVerifier implements HostnameVerifier {

    private static volatile ExHostnameVerifierInterceptor interceptor;

    public static void setInterceptor(ExHostnameVerifierInterceptor value) {
        interceptor = value;
    }

    @Override
    public boolean verify(String hostName, SSLSession session) {
        String name = hostName;
        ExHostnameVerifierInterceptor current = interceptor;
        if (current != null) {
            String resolved = current.resolveHostName(hostName, session);
            if (resolved != null && !resolved.isEmpty()) {
                name = resolved;
            }
        }
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(name, session);
    }
}
