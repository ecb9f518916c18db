/*
 * Background task for later pages. onExecute calls SearchHttpHelper.search with the keyword, the
 * activity's offset, 20 and blockId. onFinish clears loadingMore, appends the parsed forums and
 * topics to the existing lists and notifies the adapter. A page with no forums and no topics sets
 * noMoreData, which stops further load-more calls, and marks the footer COMPLETE; otherwise the
 * footer returns to NORMAL. A parse error shows a status on the loading view, and without a
 * network connection the footer ends COMPLETE.
 */
package com.velmefen.seeyou.ui.activity.community.search_in_circle.search_circle;

import android.text.TextUtils;

import com.velmefen.seeyou.ui.activity.community.search.model.SearchResultModelForum;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchResultModelTopic;
import com.velmefen.seeyou.util.SearchHttpHelper;
import com.oblatia.app.common.httpold.HttpResult;
import com.oblatia.app.common.util.ViewUtilController;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.NetWorkStatusUtil;

import org.json.JSONArray;
import org.json.JSONObject;

class SearchOverAllActivity$2 implements ThreadUtil.ITasker {
    final SearchOverAllActivity activity;

    SearchOverAllActivity$2(SearchOverAllActivity activity) {
        this.activity = activity;
    }

    public Object onExecute() {
        return (new SearchHttpHelper()).search(this.activity.getApplicationContext(), this.activity.keyword, this.activity.offset, 20, this.activity.blockId);
    }

    public void onFinish(Object o) {
        try {
            // Cleared first, so a failed or unparsable page does not block later load-more calls.
            activity.loadingMore = false;
            HttpResult result = (HttpResult) o;
            if (result.isSuccess() && !TextUtils.isEmpty(result.body)) {
                String body = result.body;
                // Turns highlight tags into coloured font tags, e.g. <em>cat</em> becomes <font
                // color='#ff87a0'>cat</font>; the tag text holds no regex special characters.
                body = body.replaceAll("<em>", "<font color='#ff87a0'>").replaceAll("</em>", "</font>");
                JSONObject json = new JSONObject(body);
                // Both arrays must be present; a missing key throws into the catch.
                JSONArray forums = json.getJSONArray("forums");
                JSONArray topics = json.getJSONArray("data");
                if (forums.length() > 0 || topics.length() > 0) {
                    for (int i = 0; i < forums.length(); ++i) {
                        JSONObject item = forums.getJSONObject(i);
                        SearchResultModelForum forum = new SearchResultModelForum(item);
                        // Each forum is appended, so the forums of one page keep their order after
                        // earlier ones.
                        activity.forumList.add(forum);
                    }

                    for (int i = 0; i < topics.length(); ++i) {
                        JSONObject item = topics.getJSONObject(i);
                        SearchResultModelTopic topic = new SearchResultModelTopic(item);
                        activity.topicList.add(topic);
                    }

                    // The adapter is only notified here, not rebuilt as in the first-page task.
                    activity.adapter.notifyDataSetChanged();
                } else {
                    // 已无更多数据
                    activity.noMoreData = true;
                    ViewUtilController.getInstance().setFooterState(activity.footerView, ViewUtilController.ListViewFooterState.COMPLETE, "");
                }
            }

            // Also runs after a failed response, so the footer goes back to NORMAL and load-more
            // can be triggered again.
            if (!activity.noMoreData) {
                ViewUtilController.getInstance().setFooterState(activity.footerView, ViewUtilController.ListViewFooterState.NORMAL, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.loadingView.setStatus(activity, 30300001);
        }
        // Checked last, so without a connection the footer ends COMPLETE even if it was set to
        // NORMAL above.
        if (!NetWorkStatusUtil.isNetworkConnected(activity.getApplicationContext())) {
            ViewUtilController.getInstance().setFooterState(activity.footerView, ViewUtilController.ListViewFooterState.COMPLETE, "");
        }
    }
}
