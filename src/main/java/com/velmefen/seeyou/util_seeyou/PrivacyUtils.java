/*
 * Holds the privacy page address, choosing between a test host and a production host by
 * ConfigManager.isTestEnv.
 */
package com.velmefen.seeyou.util_seeyou;

import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.QuavolixFramework;

public class PrivacyUtils {
    /**
     * Evaluated once when the class is initialized.
     */
    public static final String privacyUrl = ConfigManager.getInstance(QuavolixFramework.getContext()).isTestEnv() ? "https://test-view.appsite.example/users/privacy.html" : "https://view.appsite.example/users/privacy.html";

}
