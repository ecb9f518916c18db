/*
 * Feeds the search history records into SearchFlowLayout, one word view per record. A view is
 * inflated from the shared flow-word layout for each row, and its text is set on bind.
 */
package com.quavolix.eco.search.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavolix.eco.search.R;
import com.quavolix.eco.search.bean.SearchHistoryDo;
import com.quavolix.eco.search.widget.SearchFlowLayout;

import java.util.List;

/**
 * The search history words, each shown as its display word (the searched word when it has none).
 */
public class HistoryFlowAdapter extends SearchFlowLayout.FlowAdapter<SearchFlowLayout.FlowViewHolder> {
    /**
     * The caller's list is held as given, not copied, so changes to it show on the next layout
     * pass.
     */
    private final List<SearchHistoryDo> list;

    public HistoryFlowAdapter(List<SearchHistoryDo> list) {
        this.list = list;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the layout draws no words instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public SearchFlowLayout.FlowViewHolder onCreateViewHolder(ViewGroup parent) {
        return new SearchFlowLayout.FlowViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.eco_search_flow_word, parent, false));
    }

    @Override
    public void onBindViewHolder(SearchFlowLayout.FlowViewHolder holder, int position) {
        SearchHistoryDo item = list.get(position);
        // Example: displayWord "" with searchWord "shoes" shows "shoes"; a null record shows an
        // empty word.
        String word = item == null ? "" : (TextUtils.isEmpty(item.displayWord) ? item.searchWord : item.displayWord);
        ((TextView) holder.itemView.findViewById(R.id.tv_flow_word)).setText(word);
    }
}
