package com.oblatia.framework.ui.listener;

import android.content.Context;
import android.widget.AbsListView;

import com.oblatia.sdk.common.image.ImageLoader;

/**
 * A list scroll listener that pauses the image requests of its screen (the tag, usually the
 * activity's hash) while the list flings and resumes them when it slows down; every event is
 * handed on to the wrapped listener.
 */
public class OnListViewScrollListener implements AbsListView.OnScrollListener {

    private final Context context;
    private final AbsListView.OnScrollListener listener;
    private Object tag;

    public OnListViewScrollListener(Context context, AbsListView.OnScrollListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setKey(int key) {
        this.tag = key;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_FLING) {
            ImageLoader.getInstance().pauseRequests(context, tag);
        } else {
            ImageLoader.getInstance().resumeRequests(context, tag);
        }
        if (listener != null) {
            listener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (listener != null) {
            listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
