/*
 * Shows search categories as rows, each a title above a grid of keyword tags. Each getView binds a
 * fresh SearchCircleOverAllTagItemAdapter over the row's keyList and a click listener that records
 * analytics. The listener then either hands the keyword to the community module's global search or
 * opens SearchResultActivity with a tag search built from the keyword and its id. Rows are
 * recycled through a ViewHolder stored in the view tag.
 */
package com.velmefen.seeyou.ui.activity.community.search.search_adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.model.SearchCircleHomeModel;
import com.velmefen.seeyou.ui.activity.community.protocolshadow.ICommunityModuleOperateStub;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchConfigModel;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchType;
import com.velmefen.seeyou.ui.activity.community.search.search_result.SearchResultActivity;
import com.velmefen.seeyou.ui.activity.community.util.AppPlatformUtils;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.views.GridViewEx;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class SearchCircleOverAllPhraseAdapter extends BaseAdapter {
    private Context context;
    private List<SearchCircleHomeModel.SearchCircleHomeItemModel.SearchCircleHomeItemBodyModel> items;
    private LayoutInflater inflater;

    public SearchCircleOverAllPhraseAdapter(Context context, List<SearchCircleHomeModel.SearchCircleHomeItemModel.SearchCircleHomeItemBodyModel> items) {
        this.context = context;
        this.items = items;
        inflater = ViewFactory.from(context).getLayoutInflater();
    }

    @Override
    public int getCount() {
        // A null list shows no rows; getItem below does no check and relies on the list view
        // asking only for positions below this count.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // Declared final so the click listener created below captures this row's own model, not a
        // later one bound to the same recycled view.
        final SearchCircleHomeModel.SearchCircleHomeItemModel.SearchCircleHomeItemBodyModel categoryModel = (SearchCircleHomeModel.SearchCircleHomeItemModel.SearchCircleHomeItemBodyModel) getItem(position);
        View rootView = null;
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            rootView = inflater.inflate(R.layout.layout_search_category_item, null);
            holder.titleView = (TextView) rootView.findViewById(R.id.tvCategoryTitle);
            holder.gridView = (GridViewEx) rootView.findViewById(R.id.gvCategory);
            rootView.setTag(holder);
        } else {
            rootView = convertView;
            holder = (ViewHolder) rootView.getTag();
        }

        // A null or empty title clears the title view.
        if (categoryModel.title != null && !categoryModel.title.equals("")) {
            holder.titleView.setText(categoryModel.title);
        } else {
            holder.titleView.setText("");
        }

        // A new tag adapter and listener are set on every bind, so a recycled row's grid never
        // keeps the tags or click target of its previous item.
        SearchCircleOverAllTagItemAdapter tagItemAdapter = new SearchCircleOverAllTagItemAdapter(context, categoryModel.keyList);
        holder.gridView.setAdapter(tagItemAdapter);
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // This tracking call runs before the jump, and AnalysisClickAgent.onEvent runs
                // after it, on both branches.
                YouMentEventUtils.getInstance().trackClickEvent(context, "ss-djrmctj", -334, null);

                // AppPlatformUtils.isGlobalSearchEnabled() chooses the protocol jump. Otherwise SearchResultActivity
                // opens directly with the SEARCH_TAG type.
                if (AppPlatformUtils.isGlobalSearchEnabled()) {
                    ICommunityModuleOperateStub protocolShadow = ProtocolInterpreter.getDefault().create(ICommunityModuleOperateStub.class);
                    // The cast requires context to be an Activity whenever this branch is taken.
                    protocolShadow.jumpToGlobalSearchResultActivity((Activity) context, categoryModel.keyList.get(i),2);
                } else {

                    // 点击标签跳转搜索
                    SearchConfigModel searchConfigModel = SearchConfigModel.newBuilder().keyword(categoryModel.keyList.get(i))
                            .keywordId(categoryModel.idList.get(i))
                            .searchType(SearchType.SEARCH_TAG.value())
                            .fromType(0)
                            .associatePosition(0)
                            .entrance(1)
                            .build();
                    SearchResultActivity.enterActivity(context, searchConfigModel);
                }
                AnalysisClickAgent.onEvent(context, "ss-dy");
            }
        });
        return rootView;
    }


    private static class ViewHolder {
        private TextView titleView;
        private GridViewEx gridView;
    }
}
