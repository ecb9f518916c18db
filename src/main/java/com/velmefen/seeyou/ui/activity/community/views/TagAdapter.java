package com.velmefen.seeyou.ui.activity.community.views;

import android.view.View;
import android.view.ViewGroup;

/**
 * The tags a TagFlowLayout shows: their count and the view of each. notifyDataChanged() tells the
 * layout to rebuild its tag views.
 */
public abstract class TagAdapter {

    public interface OnAdapterDataChanged {
        void onDataChanged();
    }

    private OnAdapterDataChanged onDataChangedListener;

    public abstract int getCount();

    public abstract View getView(ViewGroup parent, int position);

    public void setOnDataChangedListener(OnAdapterDataChanged listener) {
        this.onDataChangedListener = listener;
    }

    public void notifyDataChanged() {
        if (onDataChangedListener != null) {
            onDataChangedListener.onDataChanged();
        }
    }
}
