/*
 * Shows short text messages through one shared IToast, whose implementation is picked on first use
 * from the enable flags or shouldUseSystemToast. Most public helpers funnel into
 * showToastWithAuthCheck, which filters messages and moves to the main thread, or into showToast,
 * which skips that check. Both paths end in showToastView, which inflates or reuses a shared view,
 * sets the text and shows it. If anything throws there, it swaps to the other IToast
 * implementation and retries once. toast, toastView and customToastView are static state shared by
 * every call.
 */
package com.oblatia.framework.ui.utils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.kotlincore.ExpandMethodsKt;
import com.oblatia.framework.ui.views.toast.IToast;
import com.oblatia.framework.ui.views.toast.QuavolixToast;
import com.oblatia.framework.ui.views.toast.SystemToast;
import com.oblatia.sdk.core.DeviceUtils;

public class ToastUtils {
    /**
     * Built only while null in showToastView, so enableSystemToast and enableQuavolixToast have
     * effect only before the first toast, or until the fallback path replaces it.
     */
    private static IToast toast;
    private static View toastView;
    /**
     * True when toastView came from a caller's layout, so the next call without a layout inflates
     * the default layout again.
     */
    private static boolean customToastView = false;
    private static boolean forceShow = false;
    /**
     * When set and shouldShow() returns false, messages are dropped unless the call forces them.
     */
    public static onShowToastConditionListener conditionListener;
    ///////////////////////////// 设置兼容项 //////////////////////////////////////
    private static boolean useSystemToast = false;
    private static boolean useQuavolixToast = false;

    public static void enableQuavolixToast() {
        useSystemToast = false;
        useQuavolixToast = true;
    }

    public static void enableSystemToast() {
        useSystemToast = true;
        useQuavolixToast = false;
    }

    private static final String TAG = "ToastUtils";

    public static View showToast(Context context, String strToastMsg, int showTime, int layout) {
        return showToastView(context, strToastMsg, showTime, layout, false);
    }

    public static View showToastView(Context context, String strToastMsg, int showTime, int layout, boolean forceShow) {
        try {
            // Null or blank text returns null without touching the shared toast or view.
            if (com.oblatia.sdk.core.StringUtils.isNull(strToastMsg)) {
                return null;
            }
            // The forceShow parameter shadows the static field, so only the caller's argument is
            // checked here; the static flag is read by isForceShow alone.
            if (conditionListener != null && !conditionListener.shouldShow() && !forceShow) {
                return null;
            }

            // Explicit enable*Toast choices win over the device check. QuavolixToast gets the
            // application context, SystemToast the caller's context.
            if (toast == null) {
                if (useSystemToast) {
                    toast = new SystemToast(context);
                } else if (useQuavolixToast) {
                    toast = new QuavolixToast(context.getApplicationContext());
                } else if (shouldUseSystemToast()) {
                    toast = new SystemToast(context);
                } else {
                    toast = new QuavolixToast(context.getApplicationContext());
                }
            }
            if (layout != 0) {
                toastView = ViewFactory.from(context.getApplicationContext()).getLayoutInflater().inflate(layout, null);
                customToastView = true;
            } else if (toastView == null || customToastView || toast instanceof SystemToast) {
                toastView = ViewFactory.from(context.getApplicationContext()).getLayoutInflater().inflate(R.layout.layout_toast, null);
                customToastView = false;
            }

            // 设置要显示的信息
            toast.setView(toastView);
            // Any custom layout needs a TextView with id tvToast; without one the lookup fails
            // here and control goes to the fallback below.
            TextView tvToast = toastView.findViewById(R.id.tvToast);
            tvToast.setText(strToastMsg);
            toast.setDuration(showTime);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

        } catch (Exception e) {
            e.printStackTrace();
            try {//兜底逻辑
                //当Toast使用的是SystemToast的时候使用MeetyouToast，反之亦然
                if (toast instanceof SystemToast) {
                    toast = new QuavolixToast(context.getApplicationContext());
                } else if (toast instanceof QuavolixToast) {
                    toast = new SystemToast(context);
                }

                if (toastView == null || toast instanceof SystemToast) {
                    toastView = ViewFactory.from(context.getApplicationContext()).getLayoutInflater().inflate(R.layout.layout_toast, null);
                }

                toast.setView(toastView);
                TextView tvToast = toastView.findViewById(R.id.tvToast);
                tvToast.setText(strToastMsg);
                toast.setDuration(showTime);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Returns the shared view, which after a failure in both attempts can be one left from an
        // earlier call.
        return toastView;
    }

    @Deprecated
    public static void showToastByResId(final Context context, int strResId) {
        showToastOnUiThread(context, context.getResources().getString(strResId));
    }

    @Deprecated
    public static void showToastOnUiThread(final Context context, final String strToastMsg) {
        Thread t = Thread.currentThread();
        Looper mainLooper = Looper.getMainLooper();
        Thread mainThread = mainLooper.getThread();
        // On the main thread it shows directly; on any other thread it posts the same call to the
        // main looper.
        if (t == mainThread) {
            showToastWithDuration(context, strToastMsg, 3000);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    showToastWithDuration(context, strToastMsg, 3000);
                }
            });

        }
    }

    public static void showToastWithDuration(Context context, String strToastMsg, int showTime) {
        showToast(context, strToastMsg, showTime, 0);
    }

    /**
     * The checks run in order: Xiaomi, then below N, then O and above, then Meizu on N. Only the
     * listed models on O/O_MR1, and non-Meizu devices on N and N_MR1, reach false and get
     * QuavolixToast.
     */
    public static boolean shouldUseSystemToast() {
        /**
         * 小米机型直接使用系统toast
         */
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer.toLowerCase().contains("xiaomi")) {
            return true;
        }

        int SDK_INT = Build.VERSION.SDK_INT;
        //系统版本号<24，直接使用系统toast
        if (SDK_INT < Build.VERSION_CODES.N) {
            return true;
        }

        //8.0及以上只有兼容名单内的机型不使用系统toast
        if (SDK_INT >= Build.VERSION_CODES.O && !((SDK_INT == Build.VERSION_CODES.O_MR1 && DeviceUtils.getModel().equalsIgnoreCase("COL-AL10")) || (SDK_INT == Build.VERSION_CODES.O_MR1 && DeviceUtils.getModel().equalsIgnoreCase("PACM00")) || (SDK_INT == Build.VERSION_CODES.O && DeviceUtils.getModel().equalsIgnoreCase("MI 6")))) {
            return true;
        }

        // 适配24版本 meizu
        if (SDK_INT == Build.VERSION_CODES.N && manufacturer.toLowerCase().contains("meizu")) {
            return true;
        }

        return false;
    }

    public static boolean isForceShow() {
        return forceShow;
    }

    public static void setConditionListener(onShowToastConditionListener javaDispacher) {
        conditionListener = javaDispacher;
    }

    public static void setForceShow(boolean forceShow) {
        ToastUtils.forceShow = forceShow;
    }

    public interface onShowToastConditionListener {
        boolean shouldShow();
    }

    /**
     * 在主线程显示资源字符串对应的Toast
     */
    public static void showToastByResIdAsync(Context context, int strResId) {
        try {
            Thread t = Thread.currentThread();
            Looper mainLooper = Looper.getMainLooper();
            Thread mainThread = mainLooper.getThread();
            // showToastByResId goes through showToastOnUiThread, which checks the thread again
            // before showing.
            if (t == mainThread) {
                showToastByResId(context, strResId);
            } else {
                ExpandMethodsKt.runOnUi((() -> {
                    showToastByResId(context, strResId);
                    return null;
                }));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Shows a message for the usual short time (the form most callers use). */
    public static void showToast(Context context, String strToastMsg) {
        // Goes through the AUTH filter with force false, so the condition listener can still
        // suppress it.
        showToastDefault(context, strToastMsg);
    }

    public static void showToast(Context context, int strResId) {
        // The resource is resolved on the calling thread; only the show is moved to the main
        // thread.
        showToastDefault(context, context.getResources().getString(strResId));
    }

    public static void show(Context context, String strToastMsg) {
        showToastDefault(context, strToastMsg);
    }

    public static void show(Context context, int strResId) {
        showToast(context, strResId);
    }

    // The same two calls under the names other parts use: a message, or a string resource.

    public static void showText(Context context, String strToastMsg) {
        showToastDefault(context, strToastMsg);
    }

    public static void showToastText(Context context, String strToastMsg) {
        showToastDefault(context, strToastMsg);
    }

    public static void showRes(Context context, int strResId) {
        showToast(context, strResId);
    }

    public static void showToastRes(Context context, int strResId) {
        showToast(context, strResId);
    }

    public static void showToastById(Context context, int strResId) {
        showToast(context, strResId);
    }

    /** A message shown for showTime ms; toasts keep their usual place, so gravity is not used. */
    public static void showCustomToast(Context context, String strToastMsg, int showTime, int gravity, boolean forceShow) {
        // showToastView always centers the toast, so the gravity argument has no effect.
        showToastView(context, strToastMsg, showTime, 0, forceShow);
    }

    public static void showToastDefault(Context context,String strToastMsg){
        showToastWithAuthCheck(context,strToastMsg,false);
    }

    public static void showToastWithAuthCheck(Context context, String strToastMsg, boolean force) {
        try {
            if (TextUtils.isEmpty(strToastMsg)) {
                return;
            }
            // In product builds any message containing "AUTH" in any case is dropped. For example
            // "Unauthorized" upper-cases to contain AUTH and is never shown.
            if (ConfigManager.getInstance(context).isProduct() && strToastMsg.toUpperCase().contains("AUTH")) {
                return;
            }
            Thread t = Thread.currentThread();
            Looper mainLooper = Looper.getMainLooper();
            Thread mainThread = mainLooper.getThread();
            if (t == mainThread) {
                // Uses a fixed duration of 3000, passed as is to IToast.setDuration.
                showToastView(context, strToastMsg, 3000, 0, force);
            } else {
                ExpandMethodsKt.runOnUi((() -> {
                    showToastView(context, strToastMsg, 3000, 0, force);
                    return null;
                }));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
