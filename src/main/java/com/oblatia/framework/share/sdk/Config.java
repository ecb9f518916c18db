package com.oblatia.framework.share.sdk;

import android.app.Dialog;

/**
 * Switches of the share SDK, set by the app and the share screens before a share starts.
 */
public class Config {
    public static boolean DEBUG = false;
    /** The app's name, shown by QQ under a shared card. */
    public static String appName;
    public static String configKey;
    /** Where Weibo sends the browser back after signing in. */
    public static String redirectUrl = "https://api.weibo.com/oauth2/default.html";
    /** A progress dialog to reuse while a share prepares its media. */
    public static Dialog dialog;
    public static boolean isShowDialog = true;
    /** The "cflag" sent with a QQ share (1 or 2); 0 sends none. */
    public static int qqShareFlag = 0;
    public static boolean forceAuth = false;
    public static boolean skipAuth = false;
    /** The platform's own edit page is shown before a share is sent. */
    public static boolean showEditPage = true;
    public static boolean directShare = false;
    /** The share started from the share dialog rather than from a direct share. */
    public static boolean shareDialogMode = false;
}
