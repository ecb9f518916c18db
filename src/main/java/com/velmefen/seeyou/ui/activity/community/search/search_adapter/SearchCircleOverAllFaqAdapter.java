/*
 * Shows keywords in a two-column grid, backed by two parallel lists held by reference: the text at
 * an index and its id at the same index. The caller changes the lists in place and then calls
 * refresh to rebuild the grid. getKeyword and getKeywordId read back the entry at a tapped
 * position.
 */
package com.velmefen.seeyou.ui.activity.community.search.search_adapter;

import android.view.View;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.search.SearchDoubleColumnAdapter;
import com.velmefen.seeyou.ui.activity.community.views.LinearGrid;

import java.util.List;

/** The common questions of the circle search's home: hot keywords with their ids, two a row. */
public class SearchCircleOverAllFaqAdapter extends SearchDoubleColumnAdapter {

    private final List<String> keywords;
    private final List<Integer> keywordIds;

    public SearchCircleOverAllFaqAdapter(List<String> keywords, List<Integer> keywordIds, LinearGrid grid) {
        super(grid);
        this.keywords = keywords;
        this.keywordIds = keywordIds;
    }

    /** Rebuilds the rows after the keyword lists changed. */
    public void refresh() {
        resetGridLines();
    }

    @Override
    public int getCount() {
        // A null keyword list counts as empty, so the grid shows no rows.
        return keywords == null ? 0 : keywords.size();
    }

    @Override
    public void fillItem(int position, View view) {
        ((TextView) view.findViewById(R.id.tv_title)).setText(keywords.get(position));
    }

    public String getKeyword(int position) {
        return keywords.get(position);
    }

    public int getKeywordId(int position) {
        return keywordIds.get(position);
    }
}
