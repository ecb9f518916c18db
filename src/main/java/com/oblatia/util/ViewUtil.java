/*
 * Enables or disables a view and, for a ViewGroup, every descendant, depth-first with children set
 * before their parent; listed views are skipped together with their whole subtree.
 */
package com.oblatia.util;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtil {

    /**
     * 设置View可用性（包括子View）
     *
     * @param view
     */
    public static void setEnabled(View view, boolean enabled) {
        // The single null exclusion never matches, because a null view has already returned, so
        // nothing is skipped here.
        setEnabledRecursively(view, enabled, new View[]{null});
    }

    /**
     * 设置view可用性
     *
     * @param view           需要设置可用性的view
     * @param enable         是否可用
     * @param excludedViews  被排除的view，不设置可用性
     */
    public static void setEnabledRecursively(View view, boolean enable, View... excludedViews) {
        if (view == null) {
            return;
        }

        if (excludedViews != null) {
            for (View excludedView : excludedViews) {
                // Compared by identity; an excluded view returns before its children are visited,
                // so its subtree keeps its current state.
                if (view == excludedView)
                    return;
            }
        }

        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;

            final int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                setEnabledRecursively(group.getChildAt(i), enable, excludedViews);
            }
        }

        view.setEnabled(enable);
    }
}
