package com.oblatia.framework.ui.zip;

import java.io.File;

/**
 * Posted on the EventBus when an unzip that ZipManager ran has ended: the source it was for, the
 * directory it unpacked into, and whether it worked.
 */
public class ZipEvent {

    public final String source;
    public final File out;
    public final boolean success;

    public ZipEvent(String source, File out, boolean success) {
        this.source = source;
        this.out = out;
        this.success = success;
    }
}
