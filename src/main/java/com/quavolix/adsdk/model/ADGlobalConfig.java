/*
 * Gathers a fixed set of strings plus two flags into one config object, which can only be made
 * through its Builder. Each builder with-method stores its value in a neighbouring slot, and the
 * private constructor reads it back from that same slot, so every with-X value ends up in config
 * field X. The constructor then throws a RuntimeException when any required string is empty. After
 * build(), the setters change fields freely with no checks.
 */
package com.quavolix.adsdk.model;

import android.text.TextUtils;

public class ADGlobalConfig {
    private String version;
    private String platForm;
    private String boundleId;
    private String stateInfo;
    private String extra;
    private String client;
    /**
     * Public unlike its siblings, so it can be read or replaced without the setter. Only it and
     * client take part in the either-or check in the constructor.
     */
    public String myClient;
    private String optionalInfo;
    private boolean enableFlag;
    private String deviceId;
    private String userAgent;
    private boolean secondFlag;
    private String appId;

    /**
     * Each setter reads the builder slot that the matching with-method wrote: withVersion stores
     * into builder.myClient, which setVersion reads; withPlatForm stores into builder.version,
     * which setPlatForm reads; and so on through withMyClient into builder.client. The builder
     * side and this side must change together, or values land in the wrong field.
     */
    private ADGlobalConfig(Builder builder) {
        setVersion(builder.myClient);
        setPlatForm(builder.version);
        setBoundleId(builder.platForm);
        setStateInfo(builder.boundleId);
        setExtra(builder.stateInfo);
        setClient(builder.extra);
        setMyClient(builder.client);
        setOptionalInfo(builder.optionalInfo);
        setEnableFlag(builder.enableFlag);
        setDeviceId(builder.deviceId);
        setUserAgent(builder.userAgent);
        setSecondFlag(builder.secondFlag);
        setAppId(builder.appId);

        // Checks run only after every field is set, and they stop at the first failure in this
        // order: version, platForm, boundleId, stateInfo, deviceId, userAgent, the client pair,
        // appId. TextUtils.isEmpty counts both null and "" as missing.
        if (TextUtils.isEmpty(version)) {
            throw new RuntimeException("mVersion is null");
        }
        if (TextUtils.isEmpty(platForm)) {
            throw new RuntimeException("mPlatForm is null");
        }
        if (TextUtils.isEmpty(boundleId)) {
            throw new RuntimeException("mBoundleId is null");
        }
        if (TextUtils.isEmpty(stateInfo)) {
            throw new RuntimeException("mStateInfo is null");
        }
        if (TextUtils.isEmpty(version)) {
            throw new RuntimeException("mVersion is null");
        }
        if (TextUtils.isEmpty(deviceId)) {
            throw new RuntimeException("mDeviceId is null");
        }
        if (TextUtils.isEmpty(userAgent)) {
            throw new RuntimeException("mUserAgent is null");
        }
        // Passes when at least one of client or myClient is non-empty. For example, client "x"
        // with myClient null is accepted, and both null throws.
        if (TextUtils.isEmpty(myClient) && TextUtils.isEmpty(client)) {
            throw new RuntimeException(" mMyClient must not be  null");
        }
        if (TextUtils.isEmpty(appId) && TextUtils.isEmpty(appId)) {
            throw new RuntimeException("mAppId must not be  null");
        }
    }

    /**
     * The only way to obtain a Builder; that builder's build() is the only caller of the private
     * constructor.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    public String getVersion() {
        return version;
    }

    /**
     * Setters skip the constructor's checks, so a required field set to null or "" after build()
     * stays that way.
     */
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

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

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

    public String getOptionalInfo() {
        return optionalInfo;
    }

    public void setOptionalInfo(String optionalInfo) {
        this.optionalInfo = optionalInfo;
    }

    public boolean isEnableFlag() {
        return enableFlag;
    }

    public void setEnableFlag(boolean enableFlag) {
        this.enableFlag = enableFlag;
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

    public boolean isSecondFlag() {
        return secondFlag;
    }

    public void setSecondFlag(boolean secondFlag) {
        this.secondFlag = secondFlag;
    }

    /**
     * Holds values with no checks of its own, and every with-method returns the same builder for
     * chaining. extra, optionalInfo and both flags are optional, and the flags default to false.
     */
    public static final class Builder {
        private String version;
        private String platForm;
        private String boundleId;
        private String stateInfo;
        private String extra;
        private String client;
        private String myClient;
        private String optionalInfo;
        private boolean enableFlag;
        private String deviceId;
        private String userAgent;
        private boolean secondFlag;
        private String appId;

        private Builder() {
        }

        public Builder withVersion(String val) {
            myClient = val;
            return this;
        }

        public Builder withPlatForm(String val) {
            version = val;
            return this;
        }

        public Builder withBoundleId(String val) {
            platForm = val;
            return this;
        }

        public Builder withStateInfo(String val) {
            boundleId = val;
            return this;
        }

        public Builder withExtra(String val) {
            stateInfo = val;
            return this;
        }

        public Builder withClient(String val) {
            extra = val;
            return this;
        }

        public Builder withMyClient(String val) {
            client = val;
            return this;
        }

        /**
         * From here down, each with-method writes the builder field of its own name, without the
         * shift used above.
         */
        public Builder withOptionalInfo(String val) {
            optionalInfo = val;
            return this;
        }

        public Builder withEnableFlag(boolean val) {
            enableFlag = val;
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

        public Builder withAppId(String val) {
            appId = val;
            return this;
        }

        public Builder withSecondFlag(boolean val) {
            secondFlag = val;
            return this;
        }

        /**
         * Each call constructs a new, separately validated config from the current values, so one
         * builder can be reused. A missing required value throws here.
         */
        public ADGlobalConfig build() {
            return new ADGlobalConfig(this);
        }
    }
}
