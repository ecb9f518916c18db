package com.quavolix.eco.guide;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.quavolix.eco.R;
import com.quavolix.eco.util.SharedPreferencesUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class GuideHelper {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "GuideHelper";
    private static final boolean DEBUG = false;

    /**
     * Holds the most recent window from any show method; a new show overwrites it without
     * dismissing the earlier one, so only the latest can be closed by dismissGuide.
     */
    private static GuidePopWindow popWindow;
    /**
     * Created when the class is first loaded, so it uses the Looper of that thread, and retries
     * posted on it run there.
     */
    private static Handler handler = new Handler();
    /**
     * Holds the last scheduled share-guide retry so a later successful show can cancel it.
     */
    private static Runnable retryTask;

    /**
     * 显示侧滑菜单的Guide
     *
     * @param activity
     * @param forceShow false：只在第一次显示；true：强制显示
     */
    public static void showSlidMenuGuide(Activity activity, boolean forceShow) {
        // If a patch handles this method, the call goes to the patch and the body below is
        // skipped.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{activity, new Boolean(forceShow)}, null, changeQuickRedirect, true, 2407)) {
            PatchProxy.accessDispatchVoid(new Object[]{activity, new Boolean(forceShow)}, null, changeQuickRedirect, true, 2407);
            return;
        }
        try {
            // With forceShow false, the guide appears only while the key reads false, which is the
            // default when the key was never written.
            if (forceShow || !isGuideShown(activity, "showSlidMenuGuide:1")) {
                popWindow = new GuidePopWindow(activity, new SinglePageGuide(activity, R.layout.layout_dialog_new_classify_bubble));
                // The popup is anchored to the activity's content frame and centered; it fills the
                // screen, so offsets of 0 are enough.
                popWindow.showAtLocation(activity.findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
                // The key is written only after showAtLocation returns, so if the show throws, the
                // flag stays unset and the next call tries again.
                markGuideShown(activity, "showSlidMenuGuide:1");
            }
        } catch (Exception e) {
            Log.e(TAG, "show guide error.", e);
        }
    }

    /**
     * 显示侧滑菜单的另一个Guide（与showSlidMenuGuide共用同一个key）
     *
     * @param activity
     * @param forceShow false：只在第一次显示；true：强制显示
     */
    public static void showSlidMenuOtherGuide(Activity activity, boolean forceShow) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{activity, new Boolean(forceShow)}, null, changeQuickRedirect, true, 2408)) {
            PatchProxy.accessDispatchVoid(new Object[]{activity, new Boolean(forceShow)}, null, changeQuickRedirect, true, 2408);
            return;
        }
        try {
            // This uses the same key as showSlidMenuGuide, so whichever of the two runs first
            // makes the other one skip unless it is forced.
            if (forceShow || !isGuideShown(activity, "showSlidMenuGuide:1")) {
                popWindow = new GuidePopWindow(activity, new SinglePageGuide(activity, R.layout.view_slidmenu_guide_other));
                popWindow.showAtLocation(activity.findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
                markGuideShown(activity, "showSlidMenuGuide:1");
            }
        } catch (Exception e) {
            Log.e(TAG, "show guide error.", e);
        }
    }

    /**
     * 显示分享按钮的Guide
     *
     * @param activity
     * @param forceShow false：只在第一次显示；true：强制显示
     */
    public static void showShareGuide(final Activity activity, final boolean forceShow) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{activity, new Boolean(forceShow)}, null, changeQuickRedirect, true, 2409)) {
            PatchProxy.accessDispatchVoid(new Object[]{activity, new Boolean(forceShow)}, null, changeQuickRedirect, true, 2409);
            return;
        }
        try {
            if (forceShow || !isGuideShown(activity, "showShareGuide:1")) {
                popWindow = new GuidePopWindow(activity, new SinglePageGuide(activity, R.layout.view_share_guide));
                View view = activity.findViewById(android.R.id.content);
                popWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                markGuideShown(activity, "showShareGuide:1");

                // Cancels a pending retry once a show succeeds, so a direct call made while a
                // retry is queued does not lead to a second popup 300 ms later.
                if (retryTask != null) {
                    handler.removeCallbacks(retryTask);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "show guide error.", e);

            // 出错时延迟300ms重试
            retryTask = new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2406)) {
                        PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2406);
                    } else {
                        showShareGuide(activity, forceShow);
                    }
                }
            };
            // No retry is posted for a finishing or destroyed activity, which ends the chain of
            // retries.
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                handler.postDelayed(retryTask, 300);
            }
        }
    }

    /**
     * 关闭Guide界面
     */
    public static void dismissGuide() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 2410)) {
            PatchProxy.accessDispatchVoid(new Object[0], null, changeQuickRedirect, true, 2410);
            return;
        }
        // The window is closed and released only if it is showing; a window that is not showing
        // stays referenced.
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    /**
     * 查询指定key的Guide是否已经显示过
     *
     * @param activity
     * @param key
     * @return
     */
    private static boolean isGuideShown(Context activity, String key) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{activity, key}, null, changeQuickRedirect, true, 2411)) {
            return (boolean) PatchProxy.accessDispatch(new Object[]{activity, key}, null, changeQuickRedirect, true, 2411);
        }
        // The stored value is read with a default of FALSE and unboxed to a primitive.
        boolean result = (boolean) SharedPreferencesUtils.getFromDefaultPrefs(activity, key, Boolean.FALSE);
        return result;
    }

    /**
     * 标记key对应的Guide为已显示
     *
     * @param activity
     * @param key
     */
    private static void markGuideShown(Context activity, String key) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{activity, key}, null, changeQuickRedirect, true, 2412)) {
            PatchProxy.accessDispatchVoid(new Object[]{activity, key}, null, changeQuickRedirect, true, 2412);
            return;
        }
        // Writes TRUE under the key, which makes isGuideShown return true for later calls.
        SharedPreferencesUtils.putToDefaultPrefs(activity, key, Boolean.TRUE);
    }
}
