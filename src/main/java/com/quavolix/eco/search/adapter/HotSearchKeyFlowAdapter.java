/*
 * Feeds one group's hot words into SearchFlowLayout, one view per word. Rows are inflated from the
 * given context rather than the parent's, and a null word entry is shown as empty text.
 */
package com.quavolix.eco.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavolix.eco.search.R;
import com.quavolix.eco.search.bean.SearchKeyWordModel;
import com.quavolix.eco.search.widget.SearchFlowLayout;

import java.util.List;

/**
 * The hot words of one group of the search page.
 */
public class HotSearchKeyFlowAdapter extends SearchFlowLayout.FlowAdapter<SearchFlowLayout.FlowViewHolder> {
    private final List<SearchKeyWordModel.KeyHotWords> list;
    /**
     * This context, not the parent view's, is the one used to inflate every row.
     */
    private final Context context;

    public HotSearchKeyFlowAdapter(List<SearchKeyWordModel.KeyHotWords> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so bind is never reached with a null list.
        return list == null ? 0 : list.size();
    }

    @Override
    public SearchFlowLayout.FlowViewHolder onCreateViewHolder(ViewGroup parent) {
        return new SearchFlowLayout.FlowViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.eco_search_flow_word, parent, false));
    }

    @Override
    public void onBindViewHolder(SearchFlowLayout.FlowViewHolder holder, int position) {
        // Null entries in the list are allowed; position is only valid below getItemCount.
        SearchKeyWordModel.KeyHotWords item = list.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tv_flow_word)).setText(item == null ? "" : item.keyword);
    }
}
