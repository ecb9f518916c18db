package com.oblatia.sdk.common.http.volley.toolbox;

/**
 * Settings of the request layer: debug logging, the default content type, the smart proxy,
 * the extended hostname check, the cookie domain and the project name requests are made for.
 */
public class HttpConfig {

    private boolean debug;
    private boolean useSmartProxy;
    private boolean exHostnameVerifierEnabled;
    private boolean showCookieOperLog;
    private String defaultContentType;
    private String projectName;
    private String cookieDomain;
    private String paramsEncoding = "UTF-8";

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final HttpConfig config = new HttpConfig();

        public Builder setDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder setExHostnameVerifierEnabled(boolean enabled) {
            config.exHostnameVerifierEnabled = enabled;
            return this;
        }

        public HttpConfig build() {
            return config;
        }
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isDebugEnabled() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isUseSmartProxy() {
        return useSmartProxy;
    }

    public void setUseSmartProxy(boolean useSmartProxy) {
        this.useSmartProxy = useSmartProxy;
    }

    public boolean isExHostnameVerifierEnabled() {
        return exHostnameVerifierEnabled;
    }

    public void setExHostnameVerifierEnabled(boolean enabled) {
        this.exHostnameVerifierEnabled = enabled;
    }

    public String getDefaultContentType() {
        return defaultContentType;
    }

    public void setDefaultContentType(String defaultContentType) {
        this.defaultContentType = defaultContentType;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public boolean isShowCookieOperLog() {
        return showCookieOperLog;
    }

    public void setShowCookieOperLog(boolean showCookieOperLog) {
        this.showCookieOperLog = showCookieOperLog;
    }

    public String getCookieDomain() {
        return cookieDomain;
    }

    public void setCookieDomain(String cookieDomain) {
        this.cookieDomain = cookieDomain;
    }

    /** Charset request params are encoded in. */
    public String getParamsEncoding() {
        return paramsEncoding;
    }
}
