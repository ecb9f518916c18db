package com.oblatia.app.common.share;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.share.R;

/**
 * The share panel's look and rules for the app of the product line this build is. The short-named
 * predicates are the other apps' looks (divider and background variants); this build, the
 * shopping app, has none of them and keeps the default panel.
 */
public class AppPlatUtil {

    /** The panel's layout. */
    public static int getListLayoutId() {
        return R.layout.layout_share_list_dialog;
    }

    /** The layout of one share target (icon and name). */
    public static int getItemLayoutId() {
        return R.layout.layout_share_list_item;
    }

    /** The gap between share targets, in pixels (8dp). */
    public static int getItemMargin() {
        return (int) (8 * QuavolixFramework.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean e() {
        return false;
    }

    public static boolean g() {
        return false;
    }

    public static boolean i() {
        return false;
    }

    /** Weibo shares get the app's "from the app" suffix. */
    public static boolean needWeiboSuffix() {
        return true;
    }
}
