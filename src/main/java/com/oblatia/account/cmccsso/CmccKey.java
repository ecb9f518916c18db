/*
 * Holds, for each of four Android package names, the app id and app key that
 * CmccController.initAppKeys sets when the running app's package name equals that package. Each
 * PACKAGE field must stay a compile-time constant string, because initAppKeys uses it as a switch
 * case label.
 */
package com.oblatia.account.cmccsso;

public class CmccKey {
    public static final String ACCOUNT_PACKAGE = "com.velmefen.account";
    public static final String ACCOUNT_APP_ID = "YOUR_ACCOUNT_APP_ID";
    public static final String ACCOUNT_APP_KEY = "YOUR_ACCOUNT_APP_KEY";
    public static final String SEEYOU_PACKAGE = "com.velmefen.seeyou";
    public static final String SEEYOU_APP_ID = "YOUR_SEEYOU_APP_ID";
    public static final String SEEYOU_APP_KEY = "YOUR_SEEYOU_APP_KEY";
    public static final String BABY_PACKAGE = "com.oblatia.seeyoubaby";
    public static final String BABY_APP_ID = "YOUR_BABY_APP_ID";
    public static final String BABY_APP_KEY = "YOUR_BABY_APP_KEY";
    public static final String YUNQI_PACKAGE = "com.velmefen.yunqi";
    public static final String YUNQI_APP_ID = "YOUR_YUNQI_APP_ID";
    public static final String YUNQI_APP_KEY = "YOUR_YUNQI_APP_KEY";
}
