/*
 * Feeds a list of topic search results to a LinearGrid. setTopics replaces the list and asks the
 * grid to refresh, and the grid then pulls rows through getCount and getView. Each row is inflated
 * fresh and filled by PicDataFormat.bindItem, with the featured and click-tracking flags both
 * true. The image width is computed once, in the constructor.
 */
package com.velmefen.seeyou.ui.activity.community.search.search_result;

import android.view.View;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchConfigModel;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchResultTopicModel;
import com.velmefen.seeyou.ui.activity.community.views.LinearGrid;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.ArrayList;

public class HotRecommendAdapter implements LinearGrid.GridAdapter {

    private LinearGrid linearGrid;
    private ArrayList<SearchResultTopicModel> topicModels;
    private SearchConfigModel searchConfig;
    private String searchKeyword;
    private String sourceTag;
    private float itemWidth;

    public HotRecommendAdapter(LinearGrid linearGrid, SearchConfigModel searchConfig) {
        this.linearGrid = linearGrid;
        this.searchConfig = searchConfig;
        topicModels = new ArrayList<>();
        // Screen width minus the side spacing on both edges and a 6dp gap, split three ways for a
        // three-column image grid. For example, a 1080px screen with 30px spacing and 6dp = 18px
        // gives (1080 - 60 - 18) / 3 = 334px.
        itemWidth = (DeviceUtils.getScreenWidth(linearGrid.getContext()) - 2 * linearGrid.getContext().getResources().getDimensionPixelSize(R.dimen.community_left_right_space) - DeviceUtils.dip2px(linearGrid.getContext(), 6.0F)) / 3;
    }

    public void setTopics(ArrayList<SearchResultTopicModel> list, String searchKeyword, String sourceTag) {
        // A null list is ignored, so the previous topics, keyword and source tag are all kept.
        if (list != null) {
            this.searchKeyword = searchKeyword;
            this.sourceTag = sourceTag;
            topicModels.clear();
            topicModels.addAll(list);
            linearGrid.refresh(0);
        }
    }

    public SearchResultTopicModel getLastTopic() {
        // Returns a blank model instead of null when empty, so callers can read fields without a
        // null check.
        if (topicModels.size() <= 0)
            return new SearchResultTopicModel();
        return topicModels.get(topicModels.size() - 1);
    }

    @Override
    public int getCount() {
        return topicModels.size();
    }

    @Override
    public View getView(int position, View convertview) {
        // convertview is used only for its Context and must not be null; a new row is inflated on
        // every call rather than reused.
        View view = ViewFactory.from(convertview.getContext()).getLayoutInflater().inflate(R.layout.search_overall_items, null);
        SearchResultViewHolder viewHolder = new SearchResultViewHolder(view);
        viewHolder.headerView.setVisibility(View.GONE);
        PicDataFormat.bindItem(convertview.getContext(), viewHolder, topicModels.get(position), position, searchConfig, itemWidth, searchKeyword, sourceTag, true, true);
        // The last row drops its divider.
        if (position == getCount() - 1) {
            viewHolder.divider.setVisibility(View.GONE);
        }
        return view;
    }
}
