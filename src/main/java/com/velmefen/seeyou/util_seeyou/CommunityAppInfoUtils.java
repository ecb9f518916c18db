package com.velmefen.seeyou.util_seeyou;

import android.app.Activity;
import android.content.Context;

import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;

/**
 * description：app信息
 */
public class CommunityAppInfoUtils {

    /**
     * 获取当前页面
     *
     * @param context
     * @return
     */
    public static Activity getActivity(Context context) {
        if (context instanceof Activity)
            return (Activity) context;
        // A non-Activity context, such as the application context, falls back to the page
        // QuavolixWatcher tracks.
        return QuavolixWatcher.getInstance().getActivityWatcher().getTopActivity();
    }
}
