/*
 * Shows and tracks guide overlays on top of an Activity's content view. Each show method checks a
 * boolean flag in the default shared preferences, wraps a SinglePageGuide in a GuidePopWindow,
 * shows it centered and then sets the flag, so a guide appears once unless forceShow is true. The
 * last window shown is kept in the static popWindow for dismissGuide. Only showShareGuide retries
 * after a failure, posting itself again on the static handler every 300 ms while the activity is
 * alive.
 */
package com.quavolix.eco.guide;

import android.content.Context;
import android.widget.LinearLayout;

import com.meituan.robust.ChangeQuickRedirect;

public class AbstractGuide extends LinearLayout {
    /**
     * When a patch is installed here and PatchProxy supports a call, the patched code runs in
     * place of the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 隐藏监听（用于PopWindow关闭时的监听）
     */
    protected OnHideListener hideListener;

    public AbstractGuide(Context context) {
        super(context);
    }

    /**
     * 设置隐藏监听（用于PopWindow关闭时的监听）
     *
     * @param listener
     */
    public void setOnHideListener(OnHideListener listener) {
        // Only one listener is kept; a later call replaces the earlier one, and null clears it.
        this.hideListener = listener;
    }

    /**
     * 隐藏监听器（用于PopWindow关闭时的监听）
     */
    public interface OnHideListener {
        /**
         * Called by a subclass once the guide has hidden itself; GuidePopWindow uses it to dismiss
         * the popup.
         */
        void onHide();
    }
}
