/*
 * Starts DameonService only for a non-empty key, so a null or empty key never reaches the service.
 */
package com.oblatia.framework.daemon;

import android.content.Context;
import android.text.TextUtils;

public class DameonUtil {
    public static void start(Context context, String serviceKey){
        if(!TextUtils.isEmpty(serviceKey)){
            DameonService.start(context, serviceKey);
        }
    }
}
