/*
 * Shows a full-width tip panel at the bottom of an activity's content view and hides it again. The
 * panel is built lazily on the first show(). Tapping its detail text opens a help page, picking
 * the fallback URL in the test environment and the environment-rewritten online URL otherwise. The
 * showing flag is shared by show() and dismiss() so repeated calls do nothing. MiniToolUtil
 * creates one instance per tip and calls show() and then dismiss() on the main thread.
 */
package com.oblatia.framework.ui.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.http.AppHost;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewParams;

public class MiniToolPopupWindowUtil {

    /**
     * Supplies the resources and window for the panel; show() does nothing once this activity is
     * finishing.
     */
    private Activity activity;
    private PopupWindow popupWindow;
    /**
     * Set to true only after showAtLocation returns without throwing, and back to false only after
     * a successful dismiss, so a failed show can be retried.
     */
    private boolean showing = false;

    public MiniToolPopupWindowUtil(Activity activity) {
        this.activity = activity;
    }

    private void initPopupWindow(ViewGroup rootView) {
        // Inflated with no parent because the size comes from the PopupWindow constructor below:
        // full width and content height.
        View contentView = ViewFactory.getInstance(activity.getApplicationContext()).getLayoutInflater().inflate(R.layout.layout_add_shortcut_tip, null);
        TextView tvDetail = contentView.findViewById(R.id.tvDetail);
        tvDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The test environment keeps the fallback URL; the formal environment uses
                // onlineTipUrl passed through AppHost's environment rewrite.
                String configTipUrl = MiniToolUtil.fallbackTipUrl;
                boolean isFormal = !(ConfigManager.getInstance(QuavolixFramework.getContext()).isTestEnv());
                if (isFormal) {
                    configTipUrl = AppHost.rewriteUrlForEnv(MiniToolUtil.onlineTipUrl);
                }
                WebViewParams webViewParams = WebViewParams.newBuilder()
                        .withUrl(configTipUrl)
                        .withTitle("为什么将小程序添加到桌面后桌面上找不到小程序图标")
                        .build();
                // Started from the framework context rather than the activity, so the page does
                // not depend on the panel's activity.
                WebViewActivity.enterActivity(QuavolixFramework.getContext(), webViewParams);
            }
        });
        popupWindow = new PopupWindow(contentView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));
        popupWindow.setAnimationStyle(R.style.MiniToolBottomPopupAnimation);
        // Starts hidden so the first show() reaches showAtLocation.
        showing = false;
    }

    /**
     * 隐藏提示
     */
    public void dismiss() {
        // An exception from dismiss is printed and swallowed, and showing then stays true.
        try {
            if (popupWindow != null && showing) {
                popupWindow.dismiss();
                showing = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示弹窗
     */
    public void show() {
        // Avoids attaching a window to an activity that is going away.
        if (activity.isFinishing()) {
            return;
        }
        // The content view is the anchor passed to showAtLocation, and on the first call it is
        // also handed to initPopupWindow.
        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (popupWindow == null) {
            initPopupWindow(rootView);
        }
        if (!showing) {
            Rect rect = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int height = activity.getWindow().getDecorView().getHeight();
            try {
                // BOTTOM gravity with zero offsets pins the panel to the bottom edge of the window
                // holding rootView.
                popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                showing = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
