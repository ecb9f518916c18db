/*
 * Background task for the first page of an overall search. onExecute calls SearchHttpHelper.search
 * with the keyword, offset 0, 20 and blockId. onFinish parses the JSON body into the activity's
 * forum list and, unless forumOnly is set, its topic list. It then builds a new adapter for the
 * result list. A failed, empty or unparsable response shows the no-circle tips and hides the list,
 * and updateEmptyState runs last in every case.
 */
package com.velmefen.seeyou.ui.activity.community.search_in_circle.search_circle;

import android.text.TextUtils;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchResultModelForum;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchResultModelTopic;
import com.velmefen.seeyou.util.SearchHttpHelper;
import com.oblatia.app.common.httpold.HttpResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;

import org.json.JSONArray;
import org.json.JSONObject;

class SearchOverAllActivity$1 implements ThreadUtil.ITasker {
    final SearchOverAllActivity activity;
    /**
     * True when the caller showed the loading status; onFinish then hides it after a successful
     * parse.
     */
    final boolean refresh;

    SearchOverAllActivity$1(SearchOverAllActivity activity, boolean refresh) {
        this.activity = activity;
        this.refresh = refresh;
    }

    public Object onExecute() {
        return (new SearchHttpHelper()).search(this.activity.getApplicationContext(), this.activity.keyword, 0, 20, this.activity.blockId);
    }

    public void onFinish(Object o) {
        try {
            HttpResult result = (HttpResult) o;
            // Needs both success and a non-empty body; otherwise the else branch shows the tips
            // text.
            if (result.isSuccess() && !TextUtils.isEmpty(result.body)) {
                JSONObject json = new JSONObject(result.body);
                // getJSONArray throws when "forums" or "data" is missing, and the catch below then
                // shows the tips text.
                JSONArray array = json.getJSONArray("forums");

                for (int i = 0; i < array.length(); ++i) {
                    JSONObject item = array.getJSONObject(i);
                    SearchResultModelForum forum = new SearchResultModelForum(item);
                    this.activity.forumList.add(forum);
                }

                // With forumOnly set, the "data" array is never read and topicList gets no new
                // items.
                if (!this.activity.forumOnly) {
                    array = json.getJSONArray("data");

                    for (int i = 0; i < array.length(); ++i) {
                        JSONObject item = array.getJSONObject(i);
                        SearchResultModelTopic topic = new SearchResultModelTopic(item);
                        this.activity.topicList.add(topic);
                    }
                }

                // A new adapter is built from the current lists on every first-page load, and the
                // load-more hook is attached to it.
                this.activity.adapter = new SearchOverAllAdapter(this.activity.forumList, this.activity.topicList, this.activity, this.activity.keyword, this.activity.blockId);
                this.activity.resultList.setAdapter(this.activity.adapter);
                this.activity.adapter.setOnLoadMoreListener(new SearchOverAllActivity$1$1(this));
                if (this.refresh) {
                    this.activity.loadingView.hide();
                }

                // A zero total of forums and topics shows the tips text and hides the list; any
                // result shows the list.
                if (this.activity.forumList.size() + this.activity.topicList.size() <= 0) {
                    this.activity.loadingView.setStatus(this.activity, 20200001, this.activity.getResources().getString(R.string.no_circle_tips));
                    this.activity.resultList.setVisibility(8);
                } else {
                    this.activity.resultList.setVisibility(0);
                }
            } else {
                this.activity.loadingView.setStatus(this.activity, 20200001, this.activity.getResources().getString(R.string.no_circle_tips));
                this.activity.resultList.setVisibility(8);
            }
        } catch (Exception e) {
            this.activity.loadingView.setStatus(this.activity, 20200001, this.activity.getResources().getString(R.string.no_circle_tips));
            this.activity.resultList.setVisibility(8);
            e.printStackTrace();
        }

        // Recomputes the list visibility and loading status from the list sizes and connectivity,
        // so it can replace the status set above.
        this.activity.updateEmptyState();
    }
}
