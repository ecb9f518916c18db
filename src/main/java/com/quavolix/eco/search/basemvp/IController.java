package com.quavolix.eco.search.basemvp;

/**
 * The contract between a search page (the view) and its presenter.
 */
public interface IController {

    interface IView {
    }

    interface IPersenter<V extends IView> {
        void attachView(V view);

        void detachView();

        void destroy();
    }
}
