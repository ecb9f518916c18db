/*
 * Holds forum and topic search result lists given to the three-argument constructor. The
 * Context-only constructor assigns nothing, so forums and topics stay null, and items stays null
 * under both constructors.
 */
package com.velmefen.seeyou.ui.activity.community.search_in_circle.search_circle;

import android.content.Context;

import com.velmefen.seeyou.ui.activity.community.search.model.SearchResultModelForum;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchResultModelTopic;

import java.util.List;

public class SearchOverAllAdapterNew
{
    private PinnedItemAdapter.Item[] items;

    private List<SearchResultModelForum> forums;


    private List<SearchResultModelTopic> topics;

    public SearchOverAllAdapterNew(Context mContext)
    {

    }

    public SearchOverAllAdapterNew(Context mContext, List<SearchResultModelForum> forums, List<SearchResultModelTopic> topics)
    {
        this.forums = forums;
        this.topics = topics;
    }
}
