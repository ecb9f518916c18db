package com.velmefen.seeyou.ui.activity.community.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * The line over the community feed that tells the state of a refresh: pulling, refreshing, or the
 * text the refresh ended with (such as how many new topics came).
 */
public class RefreshHeaderContentView extends TextView {

    public RefreshHeaderContentView(Context context) {
        this(context, null);
    }

    public RefreshHeaderContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setVisibility(View.GONE);
    }

    public void showPulling(boolean readyToRefresh) {
        setVisibility(View.VISIBLE);
        setText(readyToRefresh ? "Release to refresh" : "Pull to refresh");
    }

    public void showRefreshing() {
        setVisibility(View.VISIBLE);
        setText("Refreshing…");
    }

    public void showResult(String text) {
        if (text == null || text.length() == 0) {
            hide();
            return;
        }
        setVisibility(View.VISIBLE);
        setText(text);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
