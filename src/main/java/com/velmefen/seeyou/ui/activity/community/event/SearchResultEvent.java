/*
 * Turns a topic search answer into lists while the object is built. The answer's JSON text is
 * parsed and unwrapped from a data object when one is present, and Gson maps each element of the
 * three arrays into its model. Any parsing failure sets success to false.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import android.content.Context;

import com.google.gson.Gson;
import com.oblatia.sdk.common.http.HttpResult;
import com.velmefen.seeyou.ui.activity.community.model.SearchResultModel;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchResultForumModel;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchResultTopicModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One page of a topic search, read from the JSON that searchTopicRaw returns: the circles found
 * (forums, has_more_forums), the result rows (list: topics, related keywords, goods) and the hot
 * topics offered when nothing was found. timestamp is the screen's request stamp.
 */
public class SearchResultEvent {
    public HttpResult result;
    public boolean success;
    public boolean isLoadMore;
    public long timestamp;
    public String keyword;
    public String searchKey;
    public String searchTag;
    public boolean hasMoreForums;
    public ArrayList<SearchResultForumModel> forums = new ArrayList<>();
    public ArrayList<SearchResultModel> topics = new ArrayList<>();
    public ArrayList<SearchResultTopicModel> hotTopics = new ArrayList<>();

    public SearchResultEvent(Context context, HttpResult result, boolean isLoadMore, long timestamp, String searchTag) {
        this.result = result;
        this.isLoadMore = isLoadMore;
        this.timestamp = timestamp;
        this.searchTag = searchTag;
        // A missing, failed or empty answer returns early: success stays false and all three lists
        // stay empty, never null.
        if (result == null || !result.isSuccess() || result.getResult() == null) {
            return;
        }
        try {
            JSONObject object = new JSONObject(result.getResult().toString());
            // The payload may sit under data or at the top level; reading moves into data only
            // when it is a JSON object, and otherwise the top object is read.
            if (object.has("data") && object.optJSONObject("data") != null) {
                object = object.getJSONObject("data");
            }
            Gson gson = new Gson();
            keyword = object.optString("keyword", null);
            // search_key falls back to keyword, and keyword falls back to null when it is absent.
            searchKey = object.optString("search_key", keyword);
            // The answer's search_tag replaces the one passed in only when the key exists;
            // otherwise the caller's tag stays.
            if (object.has("search_tag")) {
                this.searchTag = object.optString("search_tag");
            }
            hasMoreForums = object.optBoolean("has_more_forums");
            JSONArray array = object.optJSONArray("forums");
            // The array != null test sits in the loop condition, so a missing array simply skips
            // the loop.
            for (int i = 0; array != null && i < array.length(); i++) {
                forums.add(gson.fromJson(array.get(i).toString(), SearchResultForumModel.class));
            }
            array = object.optJSONArray("list");
            for (int i = 0; array != null && i < array.length(); i++) {
                topics.add(gson.fromJson(array.get(i).toString(), SearchResultModel.class));
            }
            array = object.optJSONArray("hot_topics");
            for (int i = 0; array != null && i < array.length(); i++) {
                hotTopics.add(gson.fromJson(array.get(i).toString(), SearchResultTopicModel.class));
            }
            // Reached only after all three arrays parse; an exception partway through leaves the
            // lists filled so far in place, with success false.
            success = true;
        } catch (Exception e) {
            success = false;
        }
    }
}
