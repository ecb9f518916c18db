package com.velmefen.seeyou.ui.activity.community.publish;

import android.content.Context;

import com.oblatia.framework.entry.QuavolixFramework;

/** What the publish screen remembers across posts: whether the watermark tip was shown. */
public class PublishTopicHelper {

    private static final String PREFS = "community_publish";
    private static final String KEY_WATERMARK_TIPS_SHOWN = "watermark_tips_shown";

    /** The tip about photo watermarks shows once, with the first photos picked. */
    public static boolean shouldShowWatermarkTips() {
        return !QuavolixFramework.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getBoolean(KEY_WATERMARK_TIPS_SHOWN, false);
    }

    public static void markWatermarkTipsShown() {
        QuavolixFramework.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_WATERMARK_TIPS_SHOWN, true).apply();
    }
}
