package com.oblatia.eco_youpin_base.utils;

import android.text.TextUtils;

import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.utils.JSONUtils;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.core.LogUtils;

@Deprecated
public class EcoYPJumpUtils {

    /**
     * 通过meetyou跳转
     */
    @Deprecated
    public static void openUrl(String toUrl, String jsonString){
        if(TextUtils.isEmpty(toUrl)){
            return;
        }
        StringBuffer parseSb = new StringBuffer();
        parseSb.append("oblatia://" + toUrl);
        if(!TextUtils.isEmpty(jsonString)) {
            parseSb.append("?params=");
            parseSb.append(JSONUtils.encodeParams(jsonString));
        }
        String parseUrl = parseSb.toString();
        LogUtils.i("parseUrl", "url-->" + parseUrl);
        EcoUriHelper.openUri(QuavolixFramework.getContext(), parseUrl);
    }
}
