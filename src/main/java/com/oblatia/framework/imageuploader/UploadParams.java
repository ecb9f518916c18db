/*
 * Holds the settings of one upload in a mutable object that the Builder fills field by field.
 * Unset fields keep their defaults: the OSS uploader, original true, the other switches false, and
 * the strings and media type null. Several builder methods are aliases that set the same field,
 * and build hands out the object it has been filling, not a copy.
 */
package com.oblatia.framework.imageuploader;

/**
 * How one upload goes: which uploader (ImageupLoaderType value), the media type, the bucket and file
 * name, and the retry, network, task, avatar and url switches. Made with {@link #newBuilder()}.
 */
public class UploadParams {
    /**
     * Defaults to OSS (1) when the builder never sets a type; any int is accepted, not only
     * ImageupLoaderType values.
     */
    private int uploaderType = ImageupLoaderType.OSS.value();
    private ImageUploaderMediaType mediaType;
    private String bucketName;
    private String fileName;
    private boolean retryAtNextAppStartIfFail;
    private boolean ignoreNetwork;
    private boolean useTask;
    private boolean avatar;
    private boolean returnUrl;
    private boolean compress;
    /**
     * The only switch that starts true; it takes setOriginal(false) to turn it off.
     */
    private boolean original = true;
    private boolean overwrite;
    private boolean sync;
    private boolean asFile;
    private String accountType;
    private String userId;

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getUploaderType() {
        return uploaderType;
    }

    public ImageUploaderMediaType getMediaType() {
        return mediaType;
    }

    /**
     * An unset media type gives 0, which matches neither IMAGE (1) nor DB (2), so callers can tell
     * it apart.
     */
    public int getMediaTypeValue() {
        return mediaType == null ? 0 : mediaType.value();
    }

    /**
     * Changes a built object in place; anyone holding the same UploadParams sees the new type.
     */
    public void setMediaType(ImageUploaderMediaType mediaType) {
        this.mediaType = mediaType;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isRetryAtNextAppStartIfFail() {
        return retryAtNextAppStartIfFail;
    }

    public boolean isIgnoreNetwork() {
        return ignoreNetwork;
    }

    public boolean isUseTask() {
        return useTask;
    }

    public boolean isAvatar() {
        return avatar;
    }

    public boolean isReturnUrl() {
        return returnUrl;
    }

    public static class Builder {
        /**
         * One object per builder: every setter writes into it and build returns it.
         */
        private final UploadParams params = new UploadParams();

        public Builder setUploaderType(int type) {
            params.uploaderType = type;
            return this;
        }

        /**
         * uploaderType, setLoaderType, setServerType and setUploadType all end in setUploaderType,
         * so whichever of them is called last sets the type.
         */
        public Builder uploaderType(int type) {
            return setUploaderType(type);
        }

        public Builder setLoaderType(int type) {
            return setUploaderType(type);
        }

        public Builder setServerType(int type) {
            return setUploaderType(type);
        }

        public Builder setUploadType(int type) {
            return setUploaderType(type);
        }

        public Builder setMediaType(ImageUploaderMediaType mediaType) {
            params.mediaType = mediaType;
            return this;
        }

        public Builder mediaType(ImageUploaderMediaType mediaType) {
            return setMediaType(mediaType);
        }

        public Builder setBucketName(String bucketName) {
            params.bucketName = bucketName;
            return this;
        }

        public Builder setFileName(String fileName) {
            params.fileName = fileName;
            return this;
        }

        public Builder setAvatar(boolean avatar) {
            params.avatar = avatar;
            return this;
        }

        public Builder setReturnUrl(boolean returnUrl) {
            params.returnUrl = returnUrl;
            return this;
        }

        public Builder setRetryAtNextAppStartIfFail(boolean retry) {
            params.retryAtNextAppStartIfFail = retry;
            return this;
        }

        /**
         * Same switch as setRetryAtNextAppStartIfFail.
         */
        public Builder setRetryOnFail(boolean retry) {
            return setRetryAtNextAppStartIfFail(retry);
        }

        public Builder setIgnoreNetwork(boolean ignore) {
            params.ignoreNetwork = ignore;
            return this;
        }

        /**
         * Sets useTask, which isUseTask reports.
         */
        public Builder setEnabled(boolean useTask) {
            params.useTask = useTask;
            return this;
        }

        public Builder setCompress(boolean compress) {
            params.compress = compress;
            return this;
        }

        /**
         * Alias of setCompress; both write the same field.
         */
        public Builder setNeedCompress(boolean compress) {
            return setCompress(compress);
        }

        public Builder setOriginal(boolean original) {
            params.original = original;
            return this;
        }

        public Builder setOverwrite(boolean overwrite) {
            params.overwrite = overwrite;
            return this;
        }

        public Builder setSync(boolean sync) {
            params.sync = sync;
            return this;
        }

        public Builder uploadAsFile(boolean asFile) {
            params.asFile = asFile;
            return this;
        }

        public Builder setAccountType(String accountType) {
            params.accountType = accountType;
            return this;
        }

        public Builder setUserId(String userId) {
            params.userId = userId;
            return this;
        }

        /**
         * Returns the builder's own object, not a copy: a setter called after build still changes
         * what was built, and a second build returns the same instance.
         */
        public UploadParams build() {
            return params;
        }
    }
}
