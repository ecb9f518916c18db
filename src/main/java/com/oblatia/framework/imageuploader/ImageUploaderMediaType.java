package com.oblatia.framework.imageuploader;

/**
 * What is uploaded: a picture or a database file.
 */
public enum ImageUploaderMediaType {
    IMAGE(1),
    DB(2);

    private final int value;

    ImageUploaderMediaType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
