package com.oblatia.youzijie.Constants;

/**
 * App keys handed to the push and share SDKs, and the default share icon. The keys are
 * placeholders: the real ones belong to the app's accounts with those services.
 */
public class Constants {
    public static final String pushAppSecret = "YOUR_PUSH_APP_SECRET";
    public static final String sinaAppKey = "YOUR_SINA_APP_KEY";
    public static final String shareIconUrl = "https://images.shop.example/store/share_icon.png";
}
