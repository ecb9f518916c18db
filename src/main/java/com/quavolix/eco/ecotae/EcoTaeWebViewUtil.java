/*
 * Reapplies skin resources to the title bar of two specific web view activity classes. Using
 * reflection, it reads the activity's webViewFragment field and then that fragment's
 * rl_custom_title_bar and tvTitle fields. These go to SkinEngine for the background and the text
 * color. Each field is looked up on the class itself, then on its direct superclass. Activities of
 * any other class are left untouched, and missing fields or access errors are printed and
 * swallowed.
 */
package com.quavolix.eco.ecotae;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.quavolix.eco.R;
import com.oblatia.app.common.skin.SkinEngine;

import java.lang.reflect.Field;

public class EcoTaeWebViewUtil {

    /**
     * 淘宝webview皮肤设置
     */
    public static void applySkinToWebView(Activity activity) {

        // The match is on the exact runtime class name, so subclasses of these activities are not
        // re-skinned.
        if (activity.getClass().getName().equals("com.oblatia.framework.biz.ui.webview.WebViewActivity")
                || activity.getClass().getName().equals("com.oblatia.youzijie.user.ui.webview.FeedBackWebViewActivity")) {
            try {
                Field filed = null;
                Class<?> clz = activity.getClass();
                try {
                    // getDeclaredField sees only fields declared on that exact class, hence the
                    // one-level fallback. A miss on the superclass as well falls through to the
                    // outer catch.
                    filed = clz.getDeclaredField("webViewFragment");
                } catch (NoSuchFieldException e1) {
                    Class<?> sclz = clz.getSuperclass();
                    filed = sclz.getDeclaredField("webViewFragment");
                }
                // setAccessible lets the non-public field be read.
                filed.setAccessible(true);
                Object value = filed.get(activity);

                Field titleBar = null;
                Class<?> frgclz = value.getClass();
                try {
                    titleBar = frgclz.getDeclaredField("rl_custom_title_bar");
                } catch (NoSuchFieldException e) {
                    Class<?> frgsclz = frgclz.getSuperclass();
                    titleBar = frgsclz.getDeclaredField("rl_custom_title_bar");
                }
                titleBar.setAccessible(true);
                Object vlre = titleBar.get(value);

                // The background is applied before tvTitle is looked up, so a failure there still
                // leaves the new background in place.
                SkinEngine.getInstance().setViewBackground(activity, (View) vlre, R.drawable.apk_default_titlebar_bg);

                Field tv = null;
                Class<?> frgclz1 = value.getClass();
                try {
                    tv = frgclz1.getDeclaredField("tvTitle");
                } catch (NoSuchFieldException e) {
                    Class<?> frgsclz1 = frgclz1.getSuperclass();
                    tv = frgsclz1.getDeclaredField("tvTitle");
                }

                tv.setAccessible(true);
                Object tvre = tv.get(value);
                SkinEngine.getInstance().setViewTextColor(activity, (TextView) tvre, R.color.top_tab_text_color_nor);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        }
    }


}
