package com.oblatia.framework.ui.widgets.refreshview;

/**
 * Binds a PTRRecyclerView to the height reports of its refresh view.
 */
public class PTRRecyclerViewHelper {

    public static void bindHeightCallback(PTRRecyclerView recyclerView) {
        IRefreshView refreshView = recyclerView.getRefreshView();
        if (refreshView != null) {
            refreshView.setHeightCallback(recyclerView);
        }
    }
}
