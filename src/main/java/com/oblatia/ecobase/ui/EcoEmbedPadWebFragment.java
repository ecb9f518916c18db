package com.oblatia.ecobase.ui;

import android.os.Bundle;
import android.view.View;

import com.oblatia.framework.ui.statusbar.StatusBarUtil;

/**
 * The embedded eco web page whose redirect asks for "padding": its content starts below the
 * status bar, for the tabs that draw under it (and for the pad's web tab of the sale home).
 */
public class EcoEmbedPadWebFragment extends EcoEmbedWebViewFragment {

    public static EcoEmbedPadWebFragment newInstance(Bundle bundle) {
        EcoEmbedPadWebFragment fragment = new EcoEmbedPadWebFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void beforeInitView(View view) {
        super.beforeInitView(view);
        view.setPadding(view.getPaddingLeft(), StatusBarUtil.getStatusBarHeight(view.getContext()),
                view.getPaddingRight(), view.getPaddingBottom());
    }
}
