package com.velmefen.seeyou.ui.activity.community.views;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

/**
 * The pull-to-refresh header of the community feed: an empty row whose height follows the pull,
 * from its original height up; PullToMiddleRefreshListView drives it.
 */
public class RefreshView extends View {

    private int originalHeight;
    private int currentHeight;

    public RefreshView(Context context) {
        super(context);
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
    }

    public void setOriginalHeight(int originalHeight) {
        this.originalHeight = originalHeight;
        setVisibleHeight(originalHeight);
    }

    public int getOriginalHeight() {
        return originalHeight;
    }

    /** Sets the row's height, never below its original height. */
    public void setVisibleHeight(int height) {
        currentHeight = Math.max(originalHeight, height);
        android.view.ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, currentHeight);
        }
        params.height = currentHeight;
        setLayoutParams(params);
    }

    public int getVisibleHeight() {
        return currentHeight;
    }
}
