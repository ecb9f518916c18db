/*
 * Holds the app-wide settings that the SDK managers read, such as the app id TaobaoManager uses to
 * choose a slot table. Instances come only from newBuilder(): the Builder collects values through
 * chained with* calls, and build() hands itself to the private constructor. That constructor
 * copies every value, then throws a RuntimeException when a required string is null or empty.
 * version, platForm, boundleId, stateInfo, deviceId, userAgent and appId are required, and at
 * least one of myClient and clientKey must be set; channel, appKey and the two flags are optional.
 * The public setters write without any check, so these rules hold only at the moment of build.
 */
package com.quavolix.crsdk.model;

import android.text.TextUtils;

/**
 * Description 全局的配置
 *
 */
public class CRGlobalConfig {

    //myClient 与 clientKey 至少填一个
    public String myClient;
    //必填
    private String version;
    //必填
    private String platForm;
    //必填
    private String boundleId;
    //必填
    private String stateInfo;
    /**
     * Optional and never checked, so it may be null.
     */
    private String channel;
    /**
     * May be empty only when myClient is set, since the constructor rejects the case where both
     * are empty.
     */
    private String clientKey;
    /**
     * Optional and never checked, so it may be null.
     */
    private String appKey;
    /**
     * False unless the builder sets it; the same default holds for secureMode.
     */
    private boolean debugMode;
    //必填
    private String deviceId;
    //必填
    private String userAgent;
    private boolean secureMode;
    //必填
    private String appId;

    /**
     * This is the only way to obtain a Builder, because the Builder's constructor is private.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Values are copied first and checked afterwards, so the first failing check decides the
     * message. For example, a builder with only version set fails on platForm with "mPlatForm is
     * null".
     */
    private CRGlobalConfig(Builder builder) {
        setVersion(builder.version);
        setPlatForm(builder.platForm);
        setBoundleId(builder.boundleId);
        setStateInfo(builder.stateInfo);
        setChannel(builder.channel);
        setClientKey(builder.clientKey);
        setMyClient(builder.myClient);
        setAppKey(builder.appKey);
        this.debugMode = builder.debugMode;
        setDeviceId(builder.deviceId);
        setUserAgent(builder.userAgent);
        this.secureMode = builder.secureMode;
        setAppId(builder.appId);

        if (TextUtils.isEmpty(this.version)) {
            throw new RuntimeException("mVersion is null");
        }
        if (TextUtils.isEmpty(this.platForm)) {
            throw new RuntimeException("mPlatForm is null");
        }
        if (TextUtils.isEmpty(this.boundleId)) {
            throw new RuntimeException("mBoundleId is null");
        }
        if (TextUtils.isEmpty(this.stateInfo)) {
            throw new RuntimeException("mStateInfo is null");
        }
        if (TextUtils.isEmpty(this.version)) {
            throw new RuntimeException("mVersion is null");
        }
        if (TextUtils.isEmpty(this.deviceId)) {
            throw new RuntimeException("mDeviceId is null");
        }
        if (TextUtils.isEmpty(this.userAgent)) {
            throw new RuntimeException("mUserAgent is null");
        }
        // Passes when either value is non-empty: myClient "a" with no clientKey passes, while both
        // null or both "" throws.
        if (TextUtils.isEmpty(this.myClient)&&TextUtils.isEmpty(this.clientKey)) {
            throw new RuntimeException(" mMyClient must not be  null");
        }
        if (TextUtils.isEmpty(this.appId)&&TextUtils.isEmpty(this.appId)) {
            throw new RuntimeException("mAppId must not be  null");
        }
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPlatForm() {
        return platForm;
    }

    public void setPlatForm(String platForm) {
        this.platForm = platForm;
    }

    public String getBoundleId() {
        return boundleId;
    }

    public void setBoundleId(String boundleId) {
        this.boundleId = boundleId;
    }

    public String getStateInfo() {
        return stateInfo;
    }

    public void setStateInfo(String stateInfo) {
        this.stateInfo = stateInfo;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getClientKey() {
        return clientKey;
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }
    /**
     * TaobaoManager reads this through StringUtils.toInt to choose its slot table.
     */
    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
    public String getMyClient() {
        return myClient;
    }

    public void setMyClient(String myClient) {
        this.myClient = myClient;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public boolean isSecureMode() {
        return secureMode;
    }

    public void setSecureMode(boolean secureMode) {
        this.secureMode = secureMode;
    }

    /**
     * Each field mirrors the config's field of the same name. Setting a value twice keeps the last
     * one, and each with* call returns this same builder for chaining.
     */
    public static final class Builder {
        private String version;
        private String platForm;
        private String boundleId;
        private String stateInfo;
        private String channel;
        private String clientKey;
        private String myClient;
        private String appKey;
        private boolean debugMode;
        private String deviceId;
        private String userAgent;
        private boolean secureMode;
        private String appId;

        private Builder() {
        }

        public Builder withVersion(String val) {
            version = val;
            return this;
        }

        public Builder withPlatForm(String val) {
            platForm = val;
            return this;
        }

        public Builder withBoundleId(String val) {
            boundleId = val;
            return this;
        }

        public Builder withStateInfo(String val) {
            stateInfo = val;
            return this;
        }

        public Builder withChannel(String val) {
            channel = val;
            return this;
        }

        public Builder withClientKey(String val) {
            clientKey = val;
            return this;
        }

        public Builder withMyClient(String val) {
            myClient = val;
            return this;
        }

        public Builder withAppKey(String val) {
            appKey = val;
            return this;
        }

        public Builder withDebugMode(boolean val) {
            debugMode = val;
            return this;
        }

        public Builder withDeviceId(String val) {
            deviceId = val;
            return this;
        }

        public Builder withUserAgent(String val) {
            userAgent = val;
            return this;
        }

        public Builder withSecureMode(boolean val) {
            secureMode = val;
            return this;
        }

        public Builder withAppId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * Each call makes a new, separately checked config, so callers get either a complete
         * config or a RuntimeException.
         */
        public CRGlobalConfig build() {
            return new CRGlobalConfig(this);
        }
    }
}
