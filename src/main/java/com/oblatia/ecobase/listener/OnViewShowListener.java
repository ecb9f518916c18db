package com.oblatia.ecobase.listener;

import android.view.ViewGroup;

import com.oblatia.framework.ui.common.Callback;

/**
 * A list item told when it scrolls in or out of view (the shop-window list calls it when
 * scrolling stops): onVisibilityChanged with its parent, onSelected with a callback to run when
 * it has handled it.
 */
public interface OnViewShowListener {
    void onVisibilityChanged(ViewGroup parent, boolean visible);

    void onSelected(boolean visible, Callback callback);
}
