/*
 * Base for holders that build a view once and rebind it to items: the constructor stores the
 * context and then calls createItemView, and bindData records the item before handing it to
 * onBindData.
 */
package com.oblatia.ecobase.holder;

import android.content.Context;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Title：BaseViewHolder
 */
public abstract class BaseViewHolder<T> {
	public static ChangeQuickRedirect changeQuickRedirect;
	
    protected T item;

    protected View itemView;

    public Context context;

    /**
     * createItemView runs here before any subclass field initializers, so an override can rely
     * only on context being set.
     */
    public BaseViewHolder(Context context){
        this.context = context;
        itemView = createItemView();
    }

    public abstract View createItemView();

    public View getItemView() {
        return itemView;
    }

    public void bindData(T item) {
		if (PatchProxy.proxy(new Object[] { item }, this, changeQuickRedirect, false, 802,
				new Class[] { Object.class }, Void.TYPE).isSupported) {
			return;
		}
		this.item = item;
		onBindData(item);
    }

    public abstract void onBindData(T item);
}
