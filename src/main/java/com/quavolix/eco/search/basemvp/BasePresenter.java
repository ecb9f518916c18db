package com.quavolix.eco.search.basemvp;

/**
 * A presenter that holds its view while the page is attached; view is null once it is detached,
 * so answers arriving later are dropped.
 */
public abstract class BasePresenter<V extends IController.IView> implements IController.IPersenter<V> {
    protected V view;

    @Override
    public void attachView(V view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void destroy() {
        detachView();
    }
}
