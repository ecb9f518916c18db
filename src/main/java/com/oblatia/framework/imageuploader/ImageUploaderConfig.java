package com.oblatia.framework.imageuploader;

import com.oblatia.framework.http.VelmefenProtocol;
import com.oblatia.sdk.common.http.HttpBizProtocol;

/**
 * How the uploader is set up: the protocol (common headers, user token) its token and backup
 * requests carry, and the upload params used when a call gives none.
 */
public class ImageUploaderConfig {

    private final VelmefenProtocol protocol;
    private final UploadParams params;

    private ImageUploaderConfig(Builder builder) {
        this.protocol = builder.protocol;
        this.params = builder.params != null ? builder.params : UploadParams.newBuilder().build();
    }

    public static Builder builder() {
        return new Builder();
    }

    public VelmefenProtocol getProtocol() {
        return protocol;
    }

    public HttpBizProtocol getHttpBizProtocol() {
        return protocol;
    }

    public UploadParams getParams() {
        return params;
    }

    public static class Builder {
        private VelmefenProtocol protocol;
        private UploadParams params;

        public Builder protocol(VelmefenProtocol protocol) {
            this.protocol = protocol;
            return this;
        }

        public ImageUploaderConfig build() {
            return new ImageUploaderConfig(this);
        }
    }
}
