/*
 * Holds the related-search keywords for a two-column grid. It copies each list it is given, so
 * later changes by the caller do not show until setData runs again.
 */
package com.velmefen.seeyou.ui.activity.community.search.search_result;

import android.view.View;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.search.SearchDoubleColumnAdapter;
import com.velmefen.seeyou.ui.activity.community.views.LinearGrid;

import java.util.ArrayList;
import java.util.List;

/** The related searches row of a search's results: the keywords, two a row. */
public class AboutSearchAdapter extends SearchDoubleColumnAdapter {

    private final List<String> relates = new ArrayList<>();

    public AboutSearchAdapter(LinearGrid grid) {
        super(grid);
    }

    public void setData(List<String> data) {
        // Clearing first means a null list leaves the grid empty rather than keeping the old
        // keywords. The grid is rebuilt after every call.
        relates.clear();
        if (data != null) {
            relates.addAll(data);
        }
        resetGridLines();
    }

    @Override
    public int getCount() {
        return relates.size();
    }

    @Override
    public void fillItem(int position, View view) {
        ((TextView) view.findViewById(R.id.tv_title)).setText(relates.get(position));
    }
}
