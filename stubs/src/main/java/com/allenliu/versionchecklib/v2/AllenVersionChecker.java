package com.allenliu.versionchecklib.v2;

import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;

/** Stand-in for the allenliu version checker: no update is offered here. */
public class AllenVersionChecker {
    private static final AllenVersionChecker INSTANCE = new AllenVersionChecker();

    public static AllenVersionChecker getInstance() {
        return INSTANCE;
    }

    /** Obfuscated getInstance. */
    public static AllenVersionChecker d() {
        return INSTANCE;
    }

    /** downloadOnly: an update the app already knows of. */
    public DownloadBuilder c(UIData uiData) {
        return new DownloadBuilder(uiData);
    }
}
