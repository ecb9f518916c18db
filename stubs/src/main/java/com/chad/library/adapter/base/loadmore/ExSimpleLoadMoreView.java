// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library) as this app extends it: the plain
// load-more row (loading / failed / end), whose failed text l() sets.
package com.chad.library.adapter.base.loadmore;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.oblatia.youzijie.R;

public class ExSimpleLoadMoreView extends LoadMoreView {
    private String failText;

    /** Sets the text shown when loading the next page failed. */
    public void l(String failText) {
        this.failText = failText;
    }

    @Override
    public void convert(BaseViewHolder holder) {
        super.convert(holder);
        if (failText != null) {
            ((TextView) holder.getView(getLoadFailViewId())).setText(failText);
        }
    }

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
