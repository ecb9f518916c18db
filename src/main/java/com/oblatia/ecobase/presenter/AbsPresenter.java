package com.oblatia.ecobase.presenter;

import android.content.Context;

import com.oblatia.ecobase.view.abs.IBaseView;
import com.oblatia.framework.entry.QuavolixFramework;

import java.lang.ref.WeakReference;

/**
 * Base of the eco presenters: holds its view weakly, so a closed screen is not kept alive by a
 * request still running, and the context it was given (else the application's).
 */
public abstract class AbsPresenter<V extends IBaseView> {
    private final WeakReference<V> viewRef;
    private final Context context;

    public AbsPresenter(V view) {
        this(null, view);
    }

    public AbsPresenter(Context context, V view) {
        this.context = context;
        this.viewRef = new WeakReference<>(view);
    }

    /** The view, or null once it has been collected. */
    public V getView() {
        return viewRef.get();
    }

    public boolean isViewAttached() {
        return viewRef.get() != null;
    }

    public Context getContext() {
        return context != null ? context : QuavolixFramework.getContext();
    }

    /** A load of the page failed: the view redraws its state as having no new data. */
    public void handleLoadFail() {
        V view = getView();
        if (view != null) {
            view.updateState(false, false);
        }
    }
}
