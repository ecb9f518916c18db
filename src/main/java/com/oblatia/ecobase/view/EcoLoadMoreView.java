package com.oblatia.ecobase.view;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.oblatia.ecobase.R;

/** The load-more row of the eco lists: loading, failed (tap to retry) and no-more states. */
public class EcoLoadMoreView extends LoadMoreView {
    @Override
    public int b() {
        return R.layout.stubs_ui_ex_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
