/*
 * Looks up every view a search result row may need, once, when the row is inflated, so binding a
 * recycled row needs no further lookups. Topic views and section views sit in the same layout, so
 * one holder serves both kinds of row.
 */
package com.velmefen.seeyou.ui.activity.community.search.search_result;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.views.LinearGrid;

/**
 * The views of one row of the search results (search_overall_items): a topic (title, content,
 * pictures, source, replies) or a section (its title, a grid of related searches or goods, "more").
 * It sets itself as the row's tag.
 */
public class SearchResultViewHolder {
    public final View rootView;
    public final View headerView;
    public final LinearLayout topicLayout;
    public final TextView tvTitle;
    public final TextView tvContent;
    public final GridView gridImages;
    public final TextView tvSource;
    public final TextView tvReviewCount;
    public final View divider;
    public final LinearLayout sectionLayout;
    public final TextView sectionTitle;
    public final LinearGrid linearGrid;
    public final TextView moreView;

    public SearchResultViewHolder(View view) {
        rootView = view;
        headerView = view.findViewById(R.id.search_result_header);
        topicLayout = (LinearLayout) view.findViewById(R.id.search_result_topic_layout);
        tvTitle = (TextView) view.findViewById(R.id.search_result_title);
        tvContent = (TextView) view.findViewById(R.id.search_result_content);
        gridImages = (GridView) view.findViewById(R.id.search_result_images);
        tvSource = (TextView) view.findViewById(R.id.search_result_source);
        tvReviewCount = (TextView) view.findViewById(R.id.search_result_review_count);
        divider = view.findViewById(R.id.search_result_divider);
        sectionLayout = (LinearLayout) view.findViewById(R.id.search_result_section_layout);
        sectionTitle = (TextView) view.findViewById(R.id.search_result_section_title);
        // This is the section's keyword or goods grid. A SearchDoubleColumnAdapter such as
        // AboutSearchAdapter takes it in its constructor.
        linearGrid = (LinearGrid) view.findViewById(R.id.search_result_linear_grid);
        moreView = (TextView) view.findViewById(R.id.search_result_more);
        // Storing the holder as the row's tag lets a recycled row be bound by reading getTag back
        // instead of finding each view again. It comes last, so the tag is set only once every
        // field holds its view.
        view.setTag(this);
    }
}
