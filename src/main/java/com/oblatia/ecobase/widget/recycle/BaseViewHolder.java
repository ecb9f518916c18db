package com.oblatia.ecobase.widget.recycle;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.oblatia.ecobase.listener.CommonCallback;

/**
 * Row holder of the eco lists (BaseRecyclerAdapter). The constructor hands the row view to the
 * subclass's initView / initViews / findViews, where it looks up its views.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    protected Context context;
    protected Context mContext;
    protected ViewGroup parent;
    protected final String TAG = getClass().getSimpleName();
    /** The view type the holder was made for (0 when not given). */
    protected int itemType;
    private CommonCallback<Integer> recycleCallback;

    public BaseViewHolder(View itemView) {
        this(itemView, null);
    }

    public BaseViewHolder(View itemView, int itemType) {
        this(itemView, null);
        this.itemType = itemType;
    }

    public BaseViewHolder(View itemView, ViewGroup parent) {
        super(itemView);
        this.parent = parent;
        this.context = itemView.getContext();
        this.mContext = context;
        initView(itemView);
        initViews(itemView);
        findViews(itemView);
    }

    protected void initView(View view) {
    }

    public void initViews(View view) {
    }

    protected void findViews(View view) {
    }

    public Context getContext() {
        return context;
    }

    /** The adapter's context (its activity) instead of the row view's. */
    public void attachContext(Context context) {
        this.context = context;
        this.mContext = context;
    }

    /** The Activity of the holder's context, or null. */
    public Activity getActivity() {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    /** Told the holder's last position when the list recycles it. */
    public void setRecycleCallback(CommonCallback<Integer> recycleCallback) {
        this.recycleCallback = recycleCallback;
    }

    /** Called by BaseRecyclerAdapter when the holder is recycled. */
    public void onRecycled() {
        if (recycleCallback != null) {
            recycleCallback.onResult(getLayoutPosition());
        }
    }
}
