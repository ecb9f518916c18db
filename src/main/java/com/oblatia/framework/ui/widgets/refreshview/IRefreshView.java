package com.oblatia.framework.ui.widgets.refreshview;

/**
 * The refresh header that PTRListView and PTRRecyclerView drive: the list feeds it the pull and
 * asks it to start, finish or reset the refresh.
 */
public interface IRefreshView {

    /**
     * A list that follows the refresh view's height (PTRRecyclerView shifts itself by it).
     */
    interface RefreshViewHeightCallback {
        void bindHeightCallback();

        void onHeightChanged(int height);
    }

    /**
     * Told when the completion animation of setRefreshComplete(text, callback) has run.
     */
    interface AnimationCallBack {
    }

    void setHeightCallback(RefreshViewHeightCallback callback);

    void setRefreshing();

    boolean isRefreshing();

    /** Pulled far enough that letting go starts a refresh. */
    boolean isCanReleaseToRefresh();

    /** The header shows at least partly. */
    boolean isEyeVisible();

    /** Pull by the given distance. */
    void onPull(float diffY);

    /** Pull from startY to the finger now at nowY. */
    void onPull(float nowY, float startY);

    void animateToInitialState();

    void refreshCompleteOnly();

    void setRefreshComplete(String text);

    void setRefreshComplete(String text, AnimationCallBack callBack);

    void stopAllAnimation();
}
