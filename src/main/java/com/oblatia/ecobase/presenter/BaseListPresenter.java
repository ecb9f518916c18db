package com.oblatia.ecobase.presenter;

import com.oblatia.ecobase.view.IBaseListView;

import java.lang.ref.WeakReference;

/**
 * Base of the paged-list presenters: holds its list screen weakly, so a closed screen is not kept
 * alive by a request still running.
 */
public class BaseListPresenter {
    private final WeakReference<IBaseListView> listViewRef;

    public BaseListPresenter(IBaseListView listView) {
        this.listViewRef = new WeakReference<>(listView);
    }

    /** The list screen, or null once it has been collected. */
    public IBaseListView getListView() {
        return listViewRef.get();
    }

    public IBaseListView getView() {
        return getListView();
    }
}
