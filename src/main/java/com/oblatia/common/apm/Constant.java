/*
 * Holds shared APM constants and picks the upload endpoint from the global test-mode flag.
 */
package com.oblatia.common.apm;

import com.oblatia.common.apm.controller.Config;

public class Constant {

    public static final String LOG_TAG = "XLogging";

    public static final String VERSION = "1.2.0";

    public static final int MAX_RECORD_COUNT = 1000;

    public static final int UPLOAD_INTERVAL_MS = 60 * 1000; // One minute

    /**
     * 获取基础url
     * @return
     */
    public static String getBaseUrl() {
        // Config.sTestMode is set by ApmAgent.setDebug, so the endpoint follows whichever debug
        // value was last applied there.
        return Config.sTestMode ? TEST_URL : PROD_URL;
    }

    private static final String PROD_URL = "https://apm.app.example";

    private static final String TEST_URL = "http://test-apm.app.example";

}
