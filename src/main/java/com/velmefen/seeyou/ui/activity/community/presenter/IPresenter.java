package com.velmefen.seeyou.ui.activity.community.presenter;

/**
 * Presenter of a community screen; the screen detaches it when it is destroyed so that no late
 * answer reaches a dead view. Presenters that name this step onDestroy get it through here.
 */
public interface IPresenter {

    default void detachView() {
        onDestroy();
    }

    default void onDestroy() {
    }

    /** The name some screens give the detach step. */
    default void destroy() {
        detachView();
    }
}
