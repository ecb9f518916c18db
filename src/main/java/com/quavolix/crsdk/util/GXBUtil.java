package com.quavolix.crsdk.util;

import android.content.Context;

import com.quavolix.crsdk.model.CRModel;

/**
 * Third-party tracking urls of an ad: their {placeholders} (device, user, app, plan and ad id)
 * filled in, as the older ad SDK does it.
 */
public class GXBUtil {

    public static String getReplaceUrl(Context context, CRModel model, String url) {
        return com.quavolix.adsdk.util.GXBUtil.convertUrlFromatRepaceParames(context, model, url);
    }
}
