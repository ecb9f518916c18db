/*
 * Returns the screen height in pixels. It is computed once and cached in a static field for the
 * rest of the process. A plain context is replaced by the current Activity when one exists. The
 * display's real metrics are used only when the core ScreenUtils asks for them and the API level
 * is above 17; otherwise DeviceUtils supplies the height.
 */
package com.oblatia.framework.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.sdk.core.DeviceUtils;

public class ScreenUtils {
    private static int cachedHeight;
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static int getRealScreenHeight(Context context){
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(realDisplayMetrics);
        return realDisplayMetrics.heightPixels;
    }
    public static int getScreenHeight(Context context){
        // Zero means not yet computed, so a computed height of zero is worked out again on the
        // next call.
        if (cachedHeight != 0){
            return cachedHeight;
        }
        if(!(context instanceof Activity)) {
            Activity activity = QuavolixWatcher.getInstance().getActivityWatcher().getCurrentActivity();
            if (activity != null) {
                context = activity;
            }
        }
        if (com.oblatia.sdk.core.ScreenUtils.needRealScreenHeight(context)){
            // The test is strictly greater, so API 17 itself falls back to DeviceUtils.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1){
                cachedHeight =  getRealScreenHeight(context);
                return cachedHeight;
            }
        }
        cachedHeight =  DeviceUtils.getScreenHeightPixels(context);
        return cachedHeight;
    }


}
