/*
 * Base fragment that hands back an already existing root view instead of building a new one, so a
 * pager adapter can reuse one fragment instance for different pages. The adapter first binds data
 * and a position through setIntentDataAndPosition. When the page is destroyed, resetCachePostion
 * copies that position into cachePosition. onDestroyView detaches the kept root view so it can be
 * attached again later.
 */
package com.quavolix.cachefragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblatia.period.base.presenter.BaseMVPFragment;
import com.oblatia.period.base.presenter.BasePresenter;
import com.oblatia.sdk.core.LogUtils;

public abstract class CacheFragment<T extends CacheFragmentDataModel, P extends BasePresenter> extends BaseMVPFragment<P> {
    private int cachePosition;
    protected int currentPosition;
    /**
     * Defaults to true; this class only stores it and exposes it through the accessors.
     */
    private boolean isCacheModel = true;

    public abstract void setIntentData(T t);

    public CacheFragment() {
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        LogUtils.d(this.TAG, "onCreateView");
        // Reuse the already inflated root view when this fragment comes from the cache
        ViewGroup rootView = getRootView();
        boolean usedCache;
        // A null root view means nothing is kept yet, so creation falls back to
        // super.onCreateView.
        if (rootView == null) {
            rootView = (ViewGroup) super.onCreateView(layoutInflater, viewGroup, bundle);
            usedCache = false;
        } else {
            usedCache = true;
        }
        LogUtils.d(this.TAG, "onCreateView create position : " + this.currentPosition + " use cache : " + usedCache);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // A view that still has a parent cannot be added to another container, so the kept root
        // view must be removed before the next onCreateView returns it.
        if (getRootView() != null && getRootView().getParent() != null) {
            ((ViewGroup) getRootView().getParent()).removeView(getRootView());
        }
        super.onDestroyView();
    }

    protected void setCacheModel(boolean isCacheModel) {
        this.isCacheModel = isCacheModel;
    }

    protected boolean isCacheModel() {
        return this.isCacheModel;
    }

    protected void setCurrentPosition(int i) {
        this.currentPosition = i;
    }

    /**
     * Used by the adapter both for new and for pooled fragments; the subclass receives the page
     * data before currentPosition changes.
     */
    void setIntentDataAndPosition(T t, int i) {
        setIntentData(t);
        setCurrentPosition(i);
    }

    /**
     * Called from destroyItem just before pooling, so cachePosition holds the last page this
     * instance showed.
     */
    void resetCachePostion() {
        this.cachePosition = this.currentPosition;
    }

    int getCachePosition() {
        return this.cachePosition;
    }
}
