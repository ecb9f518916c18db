/*
 * Holds the app keys the push adapters need and is built through the nested Builder. build runs
 * the private constructor, which throws when xiaomiAppId or xiaomiAppKey is empty; build catches
 * that and returns null, so callers must check the result. Empty oppo keys only show a toast, and
 * only in a debug build. The setters on both classes change values without repeating these checks.
 */
package com.oblatia.pushsdk;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.utils.ToastUtils;

public class PushSDKInitParams {
    @Nullable
    private String xiaomiAppId = "";
    @Nullable
    private String xiaomiAppKey = "";
    @Nullable
    private String oppoAppKey = "";
    @Nullable
    private String oppoAppSecret = "";

    private PushSDKInitParams(Builder builder) throws Throwable {
        this.xiaomiAppId = builder.getXiaomiAppId();
        this.xiaomiAppKey = builder.getXiaomiAppKey();

        this.oppoAppKey = builder.getOppoAppKey();
        this.oppoAppSecret = builder.getOppoAppSecret();
        // Empty means null or zero length under TextUtils.isEmpty. For example, xiaomiAppId ""
        // throws, while a null oppoAppKey only triggers a toast when debug is on.
        if (TextUtils.isEmpty(this.xiaomiAppId) || TextUtils.isEmpty(this.xiaomiAppKey)) {
            throw new RuntimeException("must config xiaomi appId and appKey");
        }

        // The framework context is used both for the debug check and for the toast.
        if ((TextUtils.isEmpty(this.oppoAppKey) || TextUtils.isEmpty(this.oppoAppSecret)) && ConfigManager.getInstance(QuavolixFramework.getContext()).isDebug()) {
            ToastUtils.showToastDefault(QuavolixFramework.getContext(), "未设置Oppo Push AppKey and Secret");
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    @Nullable
    public final String getOppoAppKey() {
        return this.oppoAppKey;
    }

    @Nullable
    public final String getOppoAppSecret() {
        return this.oppoAppSecret;
    }

    @Nullable
    public final String getXiaomiAppId() {
        return this.xiaomiAppId;
    }

    @Nullable
    public final String getXiaomiAppKey() {
        return this.xiaomiAppKey;
    }

    public final void setOppoAppKey(@Nullable String value) {
        this.oppoAppKey = value;
    }

    public final void setOppoAppSecret(@Nullable String value) {
        this.oppoAppSecret = value;
    }

    public final void setXiaomiAppId(@Nullable String value) {
        this.xiaomiAppId = value;
    }

    public final void setXiaomiAppKey(@Nullable String value) {
        this.xiaomiAppKey = value;
    }

    /**
     * Fields start as empty strings, so calling build without setting both xiaomi values returns
     * null.
     */
    public static final class Builder {
        @Nullable
        private String xiaomiAppId = "";
        @Nullable
        private String xiaomiAppKey = "";
        @Nullable
        private String oppoAppKey = "";
        @Nullable
        private String oppoAppSecret = "";

        /**
         * Catches Throwable, so the missing-key RuntimeException surfaces only as a printed stack
         * trace and a null return.
         */
        public final PushSDKInitParams build() {
            try {
                return new PushSDKInitParams(this);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        }

        @Nullable
        public final String getOppoAppKey() {
            return this.oppoAppKey;
        }

        @Nullable
        public final String getOppoAppSecret() {
            return this.oppoAppSecret;
        }

        @Nullable
        public final String getXiaomiAppId() {
            return this.xiaomiAppId;
        }

        @Nullable
        public final String getXiaomiAppKey() {
            return this.xiaomiAppKey;
        }

        public final void setOppoAppKey(@Nullable String value) {
            this.oppoAppKey = value;
        }

        public final void setOppoAppSecret(@Nullable String value) {
            this.oppoAppSecret = value;
        }

        public final void setXiaomiAppId(@Nullable String value) {
            this.xiaomiAppId = value;
        }

        public final void setXiaomiAppKey(@Nullable String value) {
            this.xiaomiAppKey = value;
        }

        /**
         * These setters return the builder for chaining; the plain setters above make the same
         * write without returning it.
         */
        public final Builder oppoAppKey(@Nullable String value) {
            this.oppoAppKey = value;
            return this;
        }

        public final Builder oppoAppSecret(@Nullable String value) {
            this.oppoAppSecret = value;
            return this;
        }

        public final Builder xiaomiAppId(@Nullable String value) {
            this.xiaomiAppId = value;
            return this;
        }

        public final Builder xiaomiAppKey(@Nullable String value) {
            this.xiaomiAppKey = value;
            return this;
        }
    }
}
