package com.tencent.mars.xlog;

/** Stand-in for Tencent mars xlog: writes through android.util.Log. */
public class Log {
}
