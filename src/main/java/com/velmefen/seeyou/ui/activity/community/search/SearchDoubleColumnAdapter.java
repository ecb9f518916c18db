/*
 * Base adapter for a LinearGrid set up with setLine(2). It inflates a fresh cell for each
 * position, shows a divider on even positions, hides the bottom line on the final row, and leaves
 * the content to subclasses through fillItem.
 */
package com.velmefen.seeyou.ui.activity.community.search;

import android.view.LayoutInflater;
import android.view.View;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.views.LinearGrid;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.sdk.core.DeviceUtils;

public abstract class SearchDoubleColumnAdapter implements LinearGrid.GridAdapter {

    private LinearGrid gridLayout;
    private int itemPadding;

    public SearchDoubleColumnAdapter(LinearGrid gridLayout) {
        super();
        // If the grid is null, gridLayout stays unset and itemPadding stays 0.
        if (gridLayout == null) return;
        this.gridLayout = gridLayout;
        gridLayout.setLine(2);
        itemPadding = DeviceUtils.dp2px(gridLayout.getContext(), 10.0F);
    }

    protected void resetGridLines() {
        gridLayout.refresh(0);
    }

    public abstract void fillItem(int intPos, View linearRoot);

    @Override
    public View getView(int intPos, View linearRoot) {
        ViewFactory viewFactory = ViewFactory.from(linearRoot.getContext());
        LayoutInflater inflater = viewFactory.getLayoutInflater();
        View contentLayout = inflater.inflate(
                R.layout.item_search_circle_faq, null);
        View lineView = contentLayout.findViewById(R.id.line_view);
        View bottomLine = contentLayout.findViewById(R.id.bottom_line);
        // 偶数列显示分割线
        int leave = intPos % 2;
        if (0 == leave)
            lineView.setVisibility(View.VISIBLE);
        else
            lineView.setVisibility(View.GONE);
        int total = getCount();
        // Hides the bottom line on the last row. With 5 items the limit is 2 - 1 = 1, so only
        // position 4 hides it; with 4 items the limit is 2, so positions 2 and 3 hide it.
        if ((total - intPos) <= (2 - (total % 2))) {
            bottomLine.setVisibility(View.INVISIBLE);
        } else {
            bottomLine.setVisibility(View.VISIBLE);
            // Bottom lines on even positions are indented 10 dp on the left; odd positions get
            // none.
            if (0 == leave)
                bottomLine.setPadding(itemPadding, 0, 0, 0);
            else
                bottomLine.setPadding(0, 0, 0, 0);
        }
        // fillItem runs after the dividers are set and always receives a newly inflated view,
        // because nothing is reused.
        this.fillItem(intPos, contentLayout);
        return contentLayout;
    }

}
