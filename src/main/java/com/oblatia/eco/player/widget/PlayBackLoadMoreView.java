/*
 * Points the list's load-more footer at the play_back_load_more_layout resource and at its
 * loading, load-failed and load-ended child views.
 */
package com.oblatia.eco.player.widget;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.oblatia.eco.player.R;

public class PlayBackLoadMoreView extends LoadMoreView {
    @Override
    public int b() {
        return R.layout.play_back_load_more_layout;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_fail;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_end;
    }
}
