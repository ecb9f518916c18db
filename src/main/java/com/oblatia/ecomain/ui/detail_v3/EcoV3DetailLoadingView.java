package com.oblatia.ecomain.ui.detail_v3;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.oblatia.framework.ui.views.LoadingView;

/**
 * The cover of the V3 goods detail while it loads: a plain placeholder page (the title bar's
 * buttons hidden) until the item arrives, or the loading view's error state with a retry.
 */
public class EcoV3DetailLoadingView extends FrameLayout {
    private final View placeholder;
    private final LoadingView loadingView;
    private V3ActionBarButtonVisibleChange actionBarButtonVisibleChange;

    public EcoV3DetailLoadingView(Context context) {
        this(context, null);
    }

    public EcoV3DetailLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        placeholder = new View(context);
        placeholder.setBackgroundColor(Color.rgb(0xF2, 0xF2, 0xF2));
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loadingView = new LoadingView(context);
        addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loadingView.setVisibility(GONE);
    }

    public void setActionBarButtonVisibleChange(V3ActionBarButtonVisibleChange change) {
        this.actionBarButtonVisibleChange = change;
    }

    /** The placeholder page, while the item loads. */
    public void showShimmerLoading() {
        setVisibility(VISIBLE);
        placeholder.setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
        if (actionBarButtonVisibleChange != null) {
            actionBarButtonVisibleChange.hideActionBarButtons();
        }
    }

    /** The item is shown: the cover goes. */
    public void hideShimmerLoading() {
        setVisibility(GONE);
        if (actionBarButtonVisibleChange != null) {
            actionBarButtonVisibleChange.showActionBarButtons();
        }
    }

    /** The load failed: the loading view's state for status, with message, and a tap retries. */
    public void showLoadingViewException(int status, String message, LoadingView.OnClickLoadingViewListener retry) {
        setVisibility(VISIBLE);
        placeholder.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
        loadingView.setStatusWithText(status, message);
        loadingView.setOnClickLoadingViewListener(retry);
        if (actionBarButtonVisibleChange != null) {
            actionBarButtonVisibleChange.showActionBarButtons();
        }
    }
}
