/*
 * Draws a debug mask over the views of exposed entities while the switch is on. enableExposure
 * sets the switch and creates the Handler used for delayed clearing. showExposure sets a fresh
 * copy of the mask drawable as the view's foreground, and clearExposure sets it back to null. Both
 * act only while the entity's viewKey still matches, and only on API 23 and up, where
 * setForeground exists. getViewText gathers all text under a view.
 */
package com.quavolix.wukong.analytics.util;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavolix.wukong.R;
import com.quavolix.wukong.analytics.entity.QuavolixBiEntity;
import com.oblatia.framework.entry.QuavolixFramework;

public class QuavolixBiViewUtil {
    private static final String TAG = "QuavolixBiViewUtil";

    /**
     * Exists only after enableExposure, which also sets the flag that lets showExposure run.
     */
    private static Handler handler;
    private static Drawable exposureDrawable;
    public static boolean exposureEnabled;//是否显示曝光遮罩

    /**
     * 设置是否开启增强曝光的开关
     */
    public static void enableExposure() {
        exposureEnabled = true;
        handler = new Handler();
    }

    public static void disableExposure() {
        exposureEnabled = false;
    }

    /**
     * 应用遮罩层
     */
    private static void applyForeground(QuavolixBiEntity entity, Drawable backGround) {
        //校验对不对
        boolean isVaildView = ViewScreenUtil.isViewKeyMatched(entity);
        if (isVaildView) {
            // Below API 23 the view is left unchanged.
            View view = entity.viewRef.get();
            if (Build.VERSION.SDK_INT >= 23) {
                view.setForeground(backGround);

            }
        }
    }

    /**
     * 显示exposure标记
     *
     * @param exposureHold 保持时间, in ms; the mark is cleared after a positive hold and stays for 0
     */
    public static void showExposure(QuavolixBiEntity entity, long exposureHold) {
        if (null != entity && exposureEnabled) {
            View view = entity.viewRef.get();
            if (null != view) {
                // A new Drawable is made from the resource's constant state on each call, so each
                // view gets its own drawable object.
                Drawable drawable = QuavolixFramework.getContext().getResources().getDrawable(R.drawable.shape_exposure_view_bg).getConstantState().newDrawable();
                applyForeground(entity, drawable);
                // A hold of 0 or less leaves the mask in place until clearExposure is called.
                if (exposureHold > 0) {
                    handler.postDelayed(() -> clearExposure(entity), exposureHold);
                }
            }
        }
    }

    /**
     * 清除exposure
     */
    public static void clearExposure(QuavolixBiEntity entity) {
        if (null != entity && exposureEnabled) {
            View view = entity.viewRef.get();
            if (null != view) {
                applyForeground(entity, null);
            }
        }
    }

    /**
     * 获取view中文字
     *
     * @return
     */
    public static String getViewText(View view) {
        // Each call adds two spaces before its own text, so nesting adds spaces. A ViewGroup
        // holding TextViews "A" and "B" gives "    A  B", and a view with no text contributes only
        // the two spaces.
        if (view == null) return "";
        StringBuffer content = new StringBuffer();
        content.append("  ");
        if (view instanceof TextView) {
            content.append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            int count = parent.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = parent.getChildAt(i);
                content.append(getViewText(child));
            }
        }
        return content.toString();
    }
}
