package com.oblatia.app.common.util;

/**
 * Build switches of the app: whether this is a debug build and whether it talks to the test
 * environment. This build is a release build against the production environment; the flags are
 * readable under each name their callers use.
 */
public class Contants {

    public static boolean DEBUG = false;
    public static boolean isDebug = DEBUG;

    public static boolean isTestEnv = false;
    public static boolean isTest = isTestEnv;
}
