package com.velmefen.seeyou.ui.activity.community.model;

import com.velmefen.seeyou.ui.activity.community.search.model.SearchResultGoodsRootModel;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchResultTopicModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索的结果数据
 *
 */
public class SearchResultModel {
    public String total;//搜索结果总数
    public String page;//当前有多少页
    public String cust;//返回结果的标签
    public List<SearchResultItemModel> docs=new ArrayList<>();
    /**
     * total and page are kept as strings, so callers must parse them before doing any arithmetic.
     */
    public int search_type; // 0：全部，1：圈子，2：帖子
    public String search_key; // 搜索关键字
    public List<SearchResultItemModel> forums=new ArrayList<>();

    // One row of a topic search's result list: type is "topics" (topic), "relates" (related
    // keywords) or "goods" (goods_root).
    public String type;
    public SearchResultTopicModel topic;
    public List<String> relates;
    public SearchResultGoodsRootModel goods_root;

    public String getType() {
        return type == null ? "topics" : type;
    }

    public SearchResultTopicModel getTopicModel() {
        return topic;
    }

    public List<String> getRelates() {
        return relates;
    }

    public SearchResultGoodsRootModel getGoodsRootModel() {
        return goods_root;
    }
}
