/*
 * Shows a sectioned filter list in which each section is one tag group, with a header and its tag
 * names and no footer. Sections come from tagsList, which addTags appends to. Each header's button
 * flips that section's entry in expandedSections and refreshes the whole list.
 * getItemCountForSection reads the same entry to decide how many tags the section shows.
 */
package com.oblatia.ecomain.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblatia.ecobase.adapter.SectionedRecyclerViewAdapter;
import com.oblatia.ecobase.utils.ListUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.holder.SecondClassifyFilterHeaderHolder;
import com.oblatia.ecomain.holder.SecondClassifyFilterHolder;
import com.oblatia.ecomain.model.SecondClassifyFilterModel;

import java.util.ArrayList;

public class SecondClassifyFilterAdapter extends SectionedRecyclerViewAdapter<SecondClassifyFilterHeaderHolder, SecondClassifyFilterHolder, RecyclerView.ViewHolder> {

    private LayoutInflater inflater;

    /**
     * A collapsed section shows at most this many tags.
     */
    private final int maxVisibleCount = 9;
    private Context context;
    public ArrayList<SecondClassifyFilterModel.TagsModel> tagsList = new ArrayList<>();

    /**
     * Maps a section index to its expanded flag. Sections that were never toggled read as false,
     * so every section starts collapsed.
     */
    private SparseBooleanArray expandedSections = new SparseBooleanArray();

    public SecondClassifyFilterAdapter(Context context) {
        this.context = context;
        inflater = ViewUtil.chooseInflater(context);
    }

    @Override
    protected int getSectionCount() {
        return ListUtils.isEmpty(tagsList) ? 0 : tagsList.size();
    }

    @Override
    protected SecondClassifyFilterHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new SecondClassifyFilterHolder(inflater.inflate(R.layout.item_sec_classify_filter, parent, false));
    }

    @Override
    protected SecondClassifyFilterHeaderHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        return new SecondClassifyFilterHeaderHolder(inflater.inflate(R.layout.header_sec_classify_filter, parent, false));
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected void onBindItemViewHolder(SecondClassifyFilterHolder holder, int section, int position) {
        // position is the index within the section, so it indexes the group's tagInfoList
        // directly.
        SecondClassifyFilterModel.TagsModel tagsModel = tagsList.get(section);
        if (tagsModel == null || ListUtils.isEmpty(tagsModel.tagInfoList)) {
            return;
        }
        final String title = tagsModel.tagInfoList.get(position).tagName;
        holder.tvTag.setText(title);
    }

    @Override
    protected void onBindSectionHeaderViewHolder(final SecondClassifyFilterHeaderHolder holder, final int section) {
        holder.tvExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label set in this handler is applied again by the rebind that
                // notifyDataSetChanged triggers. That rebind shows the close text for an expanded
                // section and the expand text otherwise.
                boolean expanded = expandedSections.get(section);
                final String text = expanded ? "展开" : "关闭";
                expandedSections.put(section, !expanded);
                holder.tvExpand.setText(text);
                notifyDataSetChanged();
            }
        });
        holder.tvTitle.setText(tagsList.get(section).tagsName);
        boolean isExpand = expandedSections.get(section);
        holder.tvExpand.setText(isExpand ? "关闭" : "展开");
    }

    @Override
    protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) {
    }


    @Override
    protected boolean hasFooterInSection(int section) {
        return false;
    }

    /**
     * Appends without clearing or removing duplicates, so adding the same groups twice shows them
     * twice. Expand flags stay tied to section indexes.
     */
    public void addTags(ArrayList<SecondClassifyFilterModel.TagsModel> tagsModels) {
        tagsList.addAll(tagsModels);
        notifyDataSetChanged();
    }

    @Override
    protected int getItemCountForSection(int section) {
        // Example: a group of 12 tags shows 9 while collapsed and all 12 once expanded. A group of
        // 5 shows 5 either way, and so does a group of exactly 9.
        SecondClassifyFilterModel.TagsModel tagsModel = tagsList.get(section);
        if (tagsModel == null || ListUtils.isEmpty(tagsModel.tagInfoList)) {
            return 0;
        }
        int count = tagsModel.tagInfoList.size();
        count = count < maxVisibleCount || expandedSections.get(section) ? count : maxVisibleCount;
        return count;
    }
}
