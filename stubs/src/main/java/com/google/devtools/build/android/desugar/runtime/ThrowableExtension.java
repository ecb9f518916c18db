package com.google.devtools.build.android.desugar.runtime;

import java.io.PrintWriter;

/**
 * Stand-in for the desugar runtime's ThrowableExtension (backport of Throwable methods for old
 * Android). On this platform Throwable has them all, so each call hands on to it.
 */
public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }

    public static void printStackTrace(Throwable throwable, PrintWriter writer) {
        throwable.printStackTrace(writer);
    }
}
