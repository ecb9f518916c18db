/*
 * Shows a centered toast using one shared custom layout, choosing between the system toast and a
 * custom QuavolixToast. The choice is made on the first call and cached in a static field, as is
 * the inflated view. Later calls only change the text and show it again.
 */
package com.velmefen.seeyou.account.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.views.toast.IToast;
import com.oblatia.framework.ui.views.toast.QuavolixToast;
import com.oblatia.framework.ui.views.toast.SystemToast;

public class ToastCompat {

    private static IToast toast;

    private static View toastView;

    public static void showToast(Context context, String message) {
        try {
            // The implementation chosen here stays fixed for the rest of the process.
            if (toast == null) {
                if (Build.MANUFACTURER.toLowerCase().contains("xiaomi")) {// 小米使用系统的Toast
                    toast = new SystemToast(context.getApplicationContext());
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N
                        || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// 使用系统的Toast
                    toast = new SystemToast(context.getApplicationContext());

                } else {// 使用自定义toast
                    toast = new QuavolixToast(context.getApplicationContext());
                }
                if (toast instanceof QuavolixToast && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 无悬浮窗权限时使用系统的Toast
                    // Without permission to draw overlays, the custom toast is replaced by
                    // SystemToast.
                    if (!Settings.canDrawOverlays(context)) {
                        toast = new SystemToast(context.getApplicationContext());
                    }
                }
            }
            if (toastView == null) {
                // Inflated once with a null parent and then reused, so each call's setText
                // replaces the previous message.
                toastView = ViewFactory.getInstance(context.getApplicationContext()).getLayoutInflater().inflate(R.layout.layout_toast, null);
            }
            toast.setView(toastView);
            TextView tvToast = (TextView) toastView.findViewById(R.id.tvToast);
            tvToast.setText(message);

            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception e) {
            // Any failure is printed and no toast is shown.
            e.printStackTrace();
        }
    }

    /**
     * 使用 Toast 显示提示
     */
    public static void showMessage(Context mContext, String message) {
        showToast(mContext, message);
    }

}
