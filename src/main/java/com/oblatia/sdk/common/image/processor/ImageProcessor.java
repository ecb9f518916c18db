/*
 * Base for image processors whose instances count as equal whenever their getKey strings are
 * equal.
 */
package com.oblatia.sdk.common.image.processor;

public abstract class ImageProcessor {
    public abstract void setKey(String key);

    public abstract String getKey();

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageProcessor && ((ImageProcessor) o).getKey().equals(this.getKey());
    }
}
