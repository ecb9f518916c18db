package com.oblatia.compressor;

import java.io.File;

/** Progress of an image compression. */
public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    /** The error is null when no file came out. */
    void onError(Throwable e);
}
