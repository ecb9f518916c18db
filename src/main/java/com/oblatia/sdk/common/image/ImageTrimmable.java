/*
 * Wraps another MemoryTrimmable and forwards each trim call to it; isDelegate finds the wrapper
 * for a given trimmable by identity.
 */
package com.oblatia.sdk.common.image;

import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;

/**
 * Trimmable可以在低内存的时候进行内存优化。
 * 此类相当于一个adapter，将内存优化委托给被包装的 MemoryTrimmable。
 */
public class ImageTrimmable implements MemoryTrimmable {
    MemoryTrimmable delegate = null;

    public ImageTrimmable(MemoryTrimmable delegate) {
        this.delegate = delegate;
    }

    /**
     * Compares references, not equals.
     */
    public boolean isDelegate(MemoryTrimmable delegate){
        return this.delegate == delegate;
    }

    @Override
    public void trim(MemoryTrimType trimType) {
        // Adds no behaviour of its own; the delegate must be non-null.
        delegate.trim(trimType);
    }
}
