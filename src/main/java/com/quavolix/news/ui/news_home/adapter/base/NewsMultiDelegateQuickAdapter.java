/*
 * Multi-type list adapter that hands each view type to a delegate object. Delegates are collected
 * once in the constructor through initMultiDelegate, and each one's view type and layout are
 * registered with the base adapter. Afterwards, view-holder creation, binding, configuration
 * changes and attach/detach events are forwarded by scanning the delegate list for a matching view
 * type. Subclasses that return true from hasCustomDelegates must call setupDelegates themselves.
 */
package com.quavolix.news.ui.news_home.adapter.base;

import android.content.res.Configuration;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @param <T>
 * @param <K>
 */
@SuppressWarnings("unused")
public abstract class NewsMultiDelegateQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseMultiItemQuickAdapter<T, K> {

    /**
     * Scan order for routing; when two delegates share a view type only the earlier one receives
     * callbacks, though delegateMap keeps the later.
     */
    private List<NewsMultiAdapterBaseDelegate> delegates = new ArrayList<>();
    protected Map<Integer, NewsMultiAdapterBaseDelegate> delegateMap = new ConcurrentHashMap<>();

    public NewsMultiDelegateQuickAdapter(List<T> data) {
        super(data);
        // Runs before subclass field initializers, so init and initMultiDelegate cannot use
        // subclass instance fields yet.
        init();
        if (!hasCustomDelegates()) {
            setupDelegates();
        }
    }

    protected void init() {

    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        // The base adapter inflates the layout registered for viewType in setupDelegates; the
        // matching delegate then gets a chance to set up the new holder.
        K k = super.onCreateViewHolder(parent, viewType);
        for (NewsMultiAdapterBaseDelegate multiDelegate : delegates) {
            if (multiDelegate.getViewType() == viewType) {
                multiDelegate.onViewHolderCreated(k, viewType);
                break;
            }
        }
        return k;
    }

    @Override
    public void onViewAttachedToWindow(K holder) {
        super.onViewAttachedToWindow(holder);
    }

    /**
     * Convert your data to view holder in this method.
     *
     * @param helper the view holder
     * @param item   the item of the holder
     */
    @Override
    public void convert(K helper, T item) {
        for (NewsMultiAdapterBaseDelegate multiDelegate : delegates) {
            if (multiDelegate.getViewType() == helper.getItemViewType()) {
                multiDelegate.convert(helper, item);
                break;
            }
        }
    }

    protected abstract void initMultiDelegate(List<NewsMultiAdapterBaseDelegate> delegates);

    public boolean hasCustomDelegates() {
        return false;
    }

    public void setupDelegates() {
        initMultiDelegate(delegates);
        for (NewsMultiAdapterBaseDelegate multiDelegate : delegates) {
            // addItemType ties each view type to its layout inside the base adapter; a view type
            // with no delegate has no layout registered here.
            addItemType(multiDelegate.getViewType(), multiDelegate.getLayoutRes());
            delegateMap.put(multiDelegate.getViewType(), multiDelegate);
        }
    }

    @Override
    public void onViewDetachedFromWindow(K holder) {
        super.onViewDetachedFromWindow(holder);
    }

    protected void notifyConfigChanged(Configuration newConfig) {
        for (NewsMultiAdapterBaseDelegate multiDelegate : delegates) {
            // Delegates only see configuration changes when a subclass calls this;
            // onConfigurationChanged below is a separate empty hook.
            multiDelegate.onConfigChanged(newConfig);
        }
    }

    protected void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        for (NewsMultiAdapterBaseDelegate multiDelegate : delegates) {
            multiDelegate.attachRecyclerView(recyclerView);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        for (NewsMultiAdapterBaseDelegate multiDelegate : delegates) {
            multiDelegate.onDetachFromRecycler(recyclerView);
        }
    }
}
