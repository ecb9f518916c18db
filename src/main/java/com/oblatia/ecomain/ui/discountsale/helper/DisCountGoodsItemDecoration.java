/*
 * Gives every RecyclerView item 16 dp of space below it and no other offset. The dp value is
 * converted with the framework's application context rather than the view's own context.
 */
package com.oblatia.ecomain.ui.discountsale.helper;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.core.DeviceUtils;

/**
 * 今日特卖 推荐商品列表ItemDecoration
 */
public class DisCountGoodsItemDecoration extends RecyclerView.ItemDecoration {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (PatchProxy.proxy(new Object[]{outRect, view, parent, state}, this, changeQuickRedirect, false, 8682, new Class[]{Rect.class, View.class, RecyclerView.class, RecyclerView.State.class}, Void.TYPE).isSupported) {
            return;
        }
        // The base implementation zeroes the rect, so the bottom value set next is the only
        // non-zero offset.
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = DeviceUtils.dip2px(QuavolixFramework.getContext(), 16.0f);
    }
}
