/*
 * Load-more callback for the adapter: it calls the activity's loadMore only when no load is
 * running and no earlier page came back empty.
 */
package com.velmefen.seeyou.ui.activity.community.search_in_circle.search_circle;

class SearchOverAllActivity$1$1 implements SearchOverAllAdapter.onLoadMoreListener {
    final SearchOverAllActivity$1 parent;

    SearchOverAllActivity$1$1(SearchOverAllActivity$1 parent) {
        this.parent = parent;
    }

    @Override
    public void onLoadMore() {
        if (!this.parent.activity.loadingMore && !this.parent.activity.noMoreData) {
            this.parent.activity.loadMore();
        }

    }
}
