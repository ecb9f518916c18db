/*
 * Thin base for quick-adapter lists that fixes the holder type to the library's BaseViewHolder and
 * passes all construction and holder creation to the library adapter. Subclasses bind rows by
 * overriding convert, and getLayoutInflate returns the inflater chosen by ViewUtil for a given
 * context.
 */
package com.oblatia.eco_youpin_base.base;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.oblatia.ecobase.utils.ViewUtil;

import java.util.List;

/**
 * base adapter
 *
 */
public abstract class YpBaseQuickAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, BaseViewHolder> {



    /**
     * data may be null; the layout id names the row layout used for every item.
     */
    public YpBaseQuickAdapter(@LayoutRes int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateDefViewHolder(parent, viewType);
    }

    /**
     * This is left empty, so a subclass that does not override convert binds nothing.
     */
    @Override
    public void convert(BaseViewHolder helper, T item) {
    }

    public LayoutInflater getLayoutInflate(Context context) {
        return ViewUtil.chooseInflater(context);
    }

    public YpBaseQuickAdapter(@Nullable List data) {
        super(data);
    }

    public YpBaseQuickAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }
}
