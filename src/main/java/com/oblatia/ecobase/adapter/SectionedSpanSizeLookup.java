package com.oblatia.ecobase.adapter;

import android.support.v7.widget.GridLayoutManager;

/**
 * Helper class to handle {@link com.oblatia.ecobase.adapter.SectionedRecyclerViewAdapter} with {@link android.support.v7.widget.GridLayoutManager}
 * Just use this class as the lookup for GridLayoutManager as in the code below: {@code gridLayoutManager.setSpanSizeLookup(new SectionedSpanSizeLookup(sectionedAdapter, gridLayoutManager));}
 *
 */
public class SectionedSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    protected SectionedRecyclerViewAdapter<?, ?, ?> adapter = null;
    protected GridLayoutManager layoutManager = null;

    /**
     * Create a {@link com.oblatia.ecobase.adapter.SectionedSpanSizeLookup} to handle the {@link android.support.v7.widget.GridLayoutManager} for a {@link com.oblatia.ecobase.adapter.SectionedRecyclerViewAdapter}
     * @param adapter
     * @param layoutManager
     */
    public SectionedSpanSizeLookup(SectionedRecyclerViewAdapter<?, ?, ?> adapter, GridLayoutManager layoutManager) {
        // Neither may be null: getSpanSize uses both without checks. The layout manager should be
        // the one this lookup is set on, so the span counts match.
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    /**
     * Section headers and footers fill the whole row, and every other item takes one span. With a
     * span count of 3, a header spans 3 and three items share each row.
     */
    @Override
    public int getSpanSize(int position) {
        //exclusive headers and footers
        if(adapter.isSectionHeaderPosition(position) || adapter.isSectionFooterPosition(position))
            return layoutManager.getSpanCount();
        else
            return 1;
    }
}
