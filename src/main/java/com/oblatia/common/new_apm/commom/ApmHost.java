package com.oblatia.common.new_apm.commom;

/**
 * The APM server the stored records are uploaded to: the statistics (/stats/data) and the trace
 * errors (/error) share its host, the test one while the app runs against its debug servers (as
 * the older apm's Constant chose between the same two).
 */
public class ApmHost {

    private static final String PROD_HOST = "https://apm.app.example";
    private static final String TEST_HOST = "http://test-apm.app.example";

    private static volatile boolean debug;

    /** Set by ApmController.init from the app's debug flag. */
    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static String getStatsHost() {
        return debug ? TEST_HOST : PROD_HOST;
    }

    public static String getErrorHost() {
        return debug ? TEST_HOST : PROD_HOST;
    }
}
