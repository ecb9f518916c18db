/*
 * Wraps a PopupWindow around a layout inflated from a resource id given through its Builder. The
 * constructor copies the builder's context and layout id and inflates at once, sizing the window
 * to its content, making it focusable and closable by a touch outside. findView looks up child
 * views by id and keeps each result in a SparseArray, so repeated lookups skip the view-tree
 * search.
 */
package com.oblatia.ecobase.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.IdRes;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 类似Dialog
 */
public class BasePopupView extends PopupWindow {
    public static ChangeQuickRedirect patchRedirect;
    private Context context;
    private int layoutId;
    private View contentView;

    private final SparseArray<View> viewCache = new SparseArray<View>();

    public BasePopupView(Builder builder) {
        this.context = builder.context;
        this.layoutId = builder.layoutId;
        initView();
    }

    private void initView() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 1746, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Inflated with a null parent, so the root's own layout size attributes are not applied;
        // the window size is set below instead.
        this.contentView = LayoutInflater.from(context).inflate(layoutId, null);
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touches, focus and a non-null transparent background together let a tap outside
        // the popup close it.
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
    }


    public View findView(@IdRes int viewId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(viewId)}, this, patchRedirect, false, 1747, new Class[]{Integer.TYPE}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        } else {
            // A view found earlier comes from the cache; an id missing from the layout stores
            // null, which reads as a miss, so it is searched for again on the next call.
            View view = viewCache.get(viewId);
            if (view == null) {
                view = contentView.findViewById(viewId);
                viewCache.put(viewId, view);
            }
            return view;
        }
    }

    public static class Builder {
        public static ChangeQuickRedirect patchRedirect;
        private Context context;
        private int layoutId;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setLayoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        /**
         * Context and layout id must be set first, since the popup inflates its layout inside the
         * constructor.
         */
        public BasePopupView build() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 1748, new Class[0], BasePopupView.class);
            return result.isSupported ? (BasePopupView) result.result : new BasePopupView(this);
        }
    }
}
