/*
 * Pull-to-refresh header that drives ShowImageLoadingLayout's animations from PtrFrameLayout's UI
 * callbacks. A UI reset calls reset. Preparing a refresh resets and plays the show animation with
 * 300. Beginning a refresh calls refreshing and then starts the refresh animation. On completion
 * it waits 350 ms, then resets and replays the show animation.
 */
package com.oblatia.ecobase.view;

import android.content.Context;
import android.util.AttributeSet;

import com.quavolix.pullrefresh.lib.PtrFrameLayout;
import com.quavolix.pullrefresh.lib.PtrUIHandler;
import com.quavolix.pullrefresh.lib.indicator.PtrIndicator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.framework.ui.widgets.pulltorefreshview.ShowImageLoadingLayout;

/**
 * 带心的下拉view
 *
 */
public class HeartLoadingLayout extends ShowImageLoadingLayout implements PtrUIHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    public HeartLoadingLayout(Context context) {
        this(context, null);
    }

    public HeartLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        if (PatchProxy.proxy(new Object[]{frame}, this, changeQuickRedirect, false, 1864, new Class[]{PtrFrameLayout.class}, Void.TYPE).isSupported) {
            return;
        }
        // The same reset also runs at the start of onUIRefreshPrepare and in the delayed block
        // after completion.
        reset();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        if (PatchProxy.proxy(new Object[]{frame}, this, changeQuickRedirect, false, 1865, new Class[]{PtrFrameLayout.class}, Void.TYPE).isSupported) {
            return;
        }
        // reset runs before the show animation, so the animation starts from the reset state.
        reset();
        playShowAnimation(300);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        if (PatchProxy.proxy(new Object[]{frame}, this, changeQuickRedirect, false, 1866, new Class[]{PtrFrameLayout.class}, Void.TYPE).isSupported) {
            return;
        }
        refreshing();
        startRefreshAnimation();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        if (PatchProxy.proxy(new Object[]{frame}, this, changeQuickRedirect, false, 1867, new Class[]{PtrFrameLayout.class}, Void.TYPE).isSupported) {
            return;
        }
        // postDelayed runs the block on the view's UI thread after 350 ms, so the header keeps its
        // current look that long before it resets and replays the show animation.
        postDelayed(new Runnable() {
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1868, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                reset();
                playShowAnimation(300);
            }
        }, 350);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
    }


}
