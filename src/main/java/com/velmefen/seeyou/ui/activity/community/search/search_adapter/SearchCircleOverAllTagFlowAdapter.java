/*
 * Supplies keyword labels to a LinearGrid through SearchDoubleColumnAdapter, overriding its count
 * and fillItem so that each cell's title text shows one keyword.
 */
package com.velmefen.seeyou.ui.activity.community.search.search_adapter;

import android.view.View;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.search.SearchDoubleColumnAdapter;
import com.velmefen.seeyou.ui.activity.community.views.LinearGrid;

public class SearchCircleOverAllTagFlowAdapter extends SearchDoubleColumnAdapter {

    private String[] keywords;

    public SearchCircleOverAllTagFlowAdapter(LinearGrid mHorizontalLinearGrid) {
        super(mHorizontalLinearGrid);
    }

    public void setKeywords(String[] keywords) {
        // resetGridLines is called after the array is swapped, so the base class works from the
        // new keywords; a null array yields a count of 0.
        this.keywords = keywords;
        resetGridLines();
    }

    @Override
    public int getCount() {
        return keywords == null ? 0 : keywords.length;
    }

    @Override
    public void fillItem(int position, View view) {
        TextView tvName = (TextView) view.findViewById(R.id.tv_title);
        tvName.setText(keywords[position]);
    }

    /**
     * 获取item
     *
     * @param position item 索引
     * @return item 数据
     */
    public String getKeyword(int position) {
        return keywords[position];
    }

}
