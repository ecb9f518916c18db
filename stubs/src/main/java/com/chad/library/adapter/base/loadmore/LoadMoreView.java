// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): the load-more footer, which
// shows one of its loading / failed / end views after its status. b() names its layout; c() reads
// the status.
package com.chad.library.adapter.base.loadmore;

import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class LoadMoreView {
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int loadMoreStatus = STATUS_DEFAULT;
    private boolean loadMoreEndGone = false;

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.loadMoreStatus = loadMoreStatus;
    }

    public int c() {
        return loadMoreStatus;
    }

    public void convert(BaseViewHolder holder) {
        switch (loadMoreStatus) {
            case STATUS_LOADING:
                show(holder, getLoadingViewId(), getLoadFailViewId(), getLoadEndViewId());
                break;
            case STATUS_FAIL:
                show(holder, getLoadFailViewId(), getLoadingViewId(), getLoadEndViewId());
                break;
            case STATUS_END:
                show(holder, getLoadEndViewId(), getLoadingViewId(), getLoadFailViewId());
                break;
            default:
                show(holder, 0, getLoadingViewId(), getLoadFailViewId(), getLoadEndViewId());
                break;
        }
    }

    private void show(BaseViewHolder holder, int shown, int... hidden) {
        for (int id : hidden) {
            if (id != 0 && holder.getView(id) != null) {
                holder.setGone(id, false);
            }
        }
        if (shown != 0 && holder.getView(shown) != null) {
            holder.setGone(shown, true);
        }
    }

    public final void setLoadMoreEndGone(boolean loadMoreEndGone) {
        this.loadMoreEndGone = loadMoreEndGone;
    }

    public final boolean isLoadEndMoreGone() {
        if (getLoadEndViewId() == 0) {
            return true;
        }
        return loadMoreEndGone;
    }

    @LayoutRes
    public abstract int b();

    @IdRes
    protected abstract int getLoadingViewId();

    @IdRes
    protected abstract int getLoadFailViewId();

    @IdRes
    protected abstract int getLoadEndViewId();
}
