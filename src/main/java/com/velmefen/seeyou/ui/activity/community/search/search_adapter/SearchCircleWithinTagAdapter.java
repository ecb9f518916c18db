/*
 * Lists tags as rows that show each tag's name. Tapping a row records a search-word statistics
 * event and then opens the search result screen for that tag. getView reuses recycled row views
 * through the ViewHolder stored in each view's tag. Each bind sets a new click listener that
 * captures the current row's name and id. The adapter keeps the caller's list itself, so later
 * changes to that list show once the caller asks for a redraw.
 */
package com.velmefen.seeyou.ui.activity.community.search.search_adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchConfigModel;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchType;
import com.velmefen.seeyou.ui.activity.community.search.search_result.SearchResultActivity;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.statistics.GaController;
import com.oblatia.framework.ui.views.mark.BlockMarkModel;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 标签搜索adapter
 *
 */
public class SearchCircleWithinTagAdapter extends BaseAdapter {

    private Context context;
    private List<BlockMarkModel> blockModels;
    private int searchSource;
    private HashSet<Integer> selectedIds = new HashSet<Integer>();

    public SearchCircleWithinTagAdapter(Context context, List<BlockMarkModel> blockModels, int searchSource) {
        this.context = context;
        this.blockModels = blockModels;
        this.searchSource = searchSource;
    }

    public final int getCount() {
        return blockModels.size();
    }

    public final Object getItem(int position) {
        return blockModels.get(position);
    }

    public final long getItemId(int position) {
        // The id is just the position, so a row's id changes whenever items are inserted or
        // removed before it.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            // Inflating with the parent and false gives the row the parent's layout params without
            // attaching it, because the ListView adds the row itself.
            view = ViewFactory.from(context).getLayoutInflater().inflate(R.layout.item_search_tags, viewGroup, false);
            // Looked up once per inflated row; recycled views take the holder back from the tag in
            // the else branch.
            viewHolder.bindView(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Read on every bind rather than stored in the holder, so a recycled view never keeps the
        // name or id of the row it showed before.
        final String keyword = ((BlockMarkModel) getItem(i)).name;
        final int blockId = ((BlockMarkModel) getItem(i)).id;
        viewHolder.nameText.setText(keyword);
        // Replacing the listener on each bind keeps a recycled view from opening the search for
        // its previous tag.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postSearchWordBi(keyword);
                // The search config carries the tag name as keyword and the tag id, plus the
                // searchSource given to this adapter.
                SearchResultActivity.enterActivity(context
                        .getApplicationContext(), SearchConfigModel.newBuilder().keyword(keyword).tagId
                        (blockId).position(0).searchType(SearchType.SEARCH_TAG.value()).source(searchSource).entrance(2)
                        .build());
            }
        });
        return view;
    }

    public void clearSelected() {
        if (selectedIds != null) {
            selectedIds.clear();
        }
    }

    /**
     * 统计bi
     */
    private void postSearchWordBi(String content) {
        LogUtils.d("=====bi_searchword postBiClick info=" + content);
        Map<String, Object> bi_data = new HashMap<String, Object>();
        bi_data.put("keyword", content);//搜索词
        // These fixed values are sent whatever searchSource the adapter was built with.
        bi_data.put("type", 2);//搜索类型
        bi_data.put("source", 6);//搜索来源
        bi_data.put("location", 6);//搜索入口触发位置
        GaController.getInstance(QuavolixFramework.getContext()).onEvent("/bi_searchword", bi_data);
    }

    /**
     * Caches the name TextView so findViewById runs once per inflated row, not on every bind.
     */
    static class ViewHolder {
        public TextView nameText;

        public void bindView(View itemView) {
            nameText = (TextView) itemView.findViewById(R.id.tags_name);
        }
    }
}
