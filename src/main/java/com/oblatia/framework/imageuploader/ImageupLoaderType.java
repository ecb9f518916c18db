package com.oblatia.framework.imageuploader;

/**
 * The upload services an upload can go to.
 */
public enum ImageupLoaderType {
    QINIU(0),
    OSS(1);

    private final int value;

    ImageupLoaderType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
