/*
 * Finishes activities from the top of a watcher-supplied activity stack downward while each one
 * reports itself as a mini tool, and stops at the first one that does not. closeMiniTools walks
 * the stack and asks isMiniToolActivity, which reads the WebViewActivity flag directly or calls a
 * no-argument isMiniTool method by reflection on one specific class name.
 */
package com.oblatia.app.common.util;

import android.app.Activity;

import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.ui.webview.WebViewActivity;

import java.lang.ref.SoftReference;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 迷你小工具 activity 的helper
 *
 */
public class MiniToolActivityUtil {


    /**
     * 从栈顶开始关闭连续的迷你小工具，遇到非迷你小工具即停止
     */
    public static void closeMiniTools() {
        List<SoftReference<Activity>> list = QuavolixWatcher.getInstance().getActivityWatcher().getActivityStack();
        if (list != null) {
            // Walking from the last index treats the end of the list as the top, e.g. with [A,
            // B(mini), C(mini)] it finishes C, then B, then stops at A.
            for (int i = list.size() - 1; i >= 0; i--) {

                SoftReference<Activity> reference = list.get(i);
                if (reference == null || reference.get() == null)
                    continue;
                Activity activity = reference.get();
                if (activity != null) {
                    if (isMiniToolActivity(activity)) {
                        activity.finish();
                    } else {
                        break;
                    }
                }
            }
        }

    }


    /**
     * 是否是 迷你小工具activity
     *
     * @param activity 要判断的activity
     * @return true 是  ，false 否
     */
    private static boolean isMiniToolActivity(Activity activity) {
        boolean result = false;
        try {
            if (activity != null) {
                if (activity instanceof WebViewActivity) {
                    result = ((WebViewActivity) activity).isMiniTool();
                } else if (activity.getClass().getName().equalsIgnoreCase("com.quavolix.android.react.ui.ReactActivity")) {
                    // getDeclaredMethod finds only methods declared on the activity's own class;
                    // any lookup, invoke or cast failure lands in the catch and counts as not a
                    // mini tool.
                    Method ModemMethod = activity.getClass().getDeclaredMethod("isMiniTool");
                    result = (Boolean) ModemMethod.invoke(activity);
                } else {
                    result = false;
                }
            }
        } catch (Exception e) {
            result = false;
        }

        return result;
    }

}
