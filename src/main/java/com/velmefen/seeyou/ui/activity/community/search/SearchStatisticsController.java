/*
 * Builds JSON statistics payloads for the community search screens and sends each one as a
 * background network task. The submit methods flatten model lists into JSON arrays of ids and pass
 * them to a post method; the post methods can also be called directly with prepared values. Each
 * post method tags its object with a func code and passes it to submitStatistics, which queues a
 * runnable that posts the JSON through the shared CommunityHttpManager. Every method catches and
 * prints exceptions, so a payload that fails to build is not sent.
 */
package com.velmefen.seeyou.ui.activity.community.search;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityHttpManager;
import com.velmefen.seeyou.ui.activity.community.model.SearchCircleHomeModel;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchConfigModel;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchResultForumModel;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchResultGoodsModel;
import com.velmefen.seeyou.ui.activity.community.model.SearchResultModel;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchResultTopicModel;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.views.mark.BlockMarkModel;
import com.oblatia.period.base.controller.SeeyouController;
import com.oblatia.sdk.wrapper.task.HttpRunnable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索统计controller
 */
public class SearchStatisticsController extends SeeyouController {
    /**
     * These values go into the pos_id field of postPosStatistic and tell question events apart
     * from hot-word events.
     */
    public static final int POSITION_QUESTION = 1;//首页提问
    public static final int POSITION_WORD = 2;//首页热词

    /**
     * Created lazily by getInstance. The public constructor can still create separate instances,
     * each with its own http manager.
     */
    private static SearchStatisticsController instance;
    private CommunityHttpManager httpManager;

    /**
     * Question and hot-word payloads both use this func value and differ only in pos_id.
     */
    private static final int FUNC_QUESTION = 1;
    private static final int FUNC_ITEM_CLICK = 3;//搜索页面结果点击
    private static final int FUNC_SEARCH_STATISTICS = 5;//综合搜索统计
    private static final int FUNC_SEARCH_PAGE = 4;//搜索页面浏览

    private final String logTag = "SearchStatisticsController";

    public SearchStatisticsController(){
        // The framework's global context is used, so building the controller does not need an
        // Activity.
        httpManager = new CommunityHttpManager(QuavolixFramework.getContext());
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized SearchStatisticsController getInstance() {
        if(instance == null) {
            instance = new SearchStatisticsController();
        }
        return instance;
    }

    /**
     * 提交提问统计
     * @param questionIdList 提问id
     * @param labels 每条提问下的标签（问题-标签是1对多）
     */
    public void submitQuestionStatistic(List<Integer> questionIdList, List<SearchCircleHomeModel.SearchCircleHomeItemModel.SearchCircleHomeItemBodyModel> labels){
        try {
            JSONArray questions = new JSONArray();
            JSONArray labelIds = new JSONArray();

            // Question ids are copied in order; a null list throws, and the exception is caught
            // before anything is sent.
            for(int i = 0; i < questionIdList.size(); i++) {
                questions.put(questionIdList.get(i));
            }

            // Each label's idList is flattened into one array, so labels with [3,5] and [7] give
            // [3,5,7]; duplicates are kept.
            for(int i = 0; i < labels.size(); i++){
                for (int labelId : labels.get(i).idList) {
                    labelIds.put(labelId);
                }
            }

            postPosStatistic(questions, labelIds, POSITION_QUESTION);
        }catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 提交关键词统计
     * @param blocks 热词列表
     */
    public void submitWordStatistic(List<BlockMarkModel> blocks){
        try {
            // Hot-word events send an empty question array alongside the word ids.
            JSONArray questions = new JSONArray();
            JSONArray labelIds = new JSONArray();

            for(BlockMarkModel block : blocks){
                labelIds.put(block.id);
            }

            postPosStatistic(questions, labelIds, POSITION_WORD);
        }catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 提交搜索结果统计
     * @param data 综合搜索结果
     * @param config 搜索配置
     */
    public void submitSearchResultStatistic(ArrayList<SearchResultModel> data, ArrayList<SearchResultForumModel> topics, ArrayList<SearchResultTopicModel> hottopics, SearchConfigModel config, String search_key){
        try {
            JSONArray topicIds = new JSONArray();
            JSONArray forumIds = new JSONArray();
            JSONArray relevantSearchStrings = new JSONArray();
            JSONArray productIds = new JSONArray();
            JSONArray hotTopicIds = new JSONArray();

            if(data != null) {
                // Each result is routed by its type string: "topics" adds a topic id and "relates"
                // adds every related string. Any other type is treated as goods, so a null type or
                // a null goods root throws and cancels the whole submission.
                for (SearchResultModel searchResultModel : data) {
                    if (searchResultModel.getType().equals("topics")) {
                        topicIds.put(searchResultModel.getTopicModel().id);
                    } else if (searchResultModel.getType().equals("relates")) {
                        if (searchResultModel.getRelates() != null) {
                            for (String relate : searchResultModel.getRelates()) {
                                relevantSearchStrings.put(relate);
                            }
                        }
                    } else {
                        if (searchResultModel.getGoodsRootModel().goods != null) {
                            for (SearchResultGoodsModel product : searchResultModel.getGoodsRootModel().goods) {
                                // The item type stays -1 when no prefix matches. The session
                                // prefix gives 2; the home prefix gives 3 and forces the id to 0;
                                // the three detail and web prefixes give 1. For example, item 42
                                // with a home URL becomes "3-0", and with an unmatched URL becomes
                                // "-1-42".
                                int itemType = -1;
                                int itemId = product.item_id;
                                // A null redirect_url throws here, and the exception is caught by
                                // the outer handler, so nothing is sent.
                                if (product.redirect_url.startsWith("oblatia:///sale/session")) {
                                    itemType = 2;
                                } else if (product.redirect_url.startsWith("oblatia:///sale/home")) {
                                    itemType = 3;
                                    itemId = 0;
                                } else if (product.redirect_url.startsWith("oblatia:///tae/taoke/detail") || product.redirect_url.startsWith("oblatia:///tae/item/detail") || product.redirect_url.startsWith("oblatia:///tae/web")) {//淘宝商品
                                    itemType = 1;
                                }

                                productIds.put(itemType + "-" + itemId);
                            }
                        }
                    }
                }
            }

            if(topics != null) {
                for (SearchResultForumModel topic : topics) {
                    forumIds.put(topic.id);
                }
            }

            if(hottopics != null) {
                for (SearchResultTopicModel topic : hottopics) {
                    hotTopicIds.put(topic.id);
                }
            }

            // config must be non-null. Its keyword becomes the first argument, which
            // postSearchClickStatistic writes under "key", while search_key is sent separately.
            postSearchClickStatistic(config.getKeyword(), topicIds, config.getSearchType(), config.getClickWordId(), config.getPos_id(),
                    config.getIndex(), forumIds, search_key, relevantSearchStrings, productIds, hotTopicIds);

        }catch (Exception e){
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 推荐词汇或热词点击统计
     * @param questionids 提问id
     * @param tagids 标签或热词id
     * @param posId 统计位置
     */
    public void postPosStatistic(JSONArray questionids, JSONArray tagids, int posId){
        JSONObject object = new JSONObject();
        try {
            object.put("question_ids", questionids);
            object.put("words_ids", tagids);
            object.put("func", FUNC_QUESTION);
            object.put("pos_id", posId);

            submitStatistics(object);

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 综合搜索统计
     * @param topicIds 综合搜索结果的帖子id
     * @param type 结果类型
     * @param contentId 点击词汇id
     * @param index 点击位置（结果）
     * @param forumIds 论坛id
     * @param key 客户端用户输入的搜索关键词
     * @param relevant 相似关键词
     * @param product 商品搜索结果（结构：item_type-item_id）
     * @param hotTopicIds 综合搜索结果中的热门话题id
     */
    public void postSearchClickStatistic(String posId, JSONArray topicIds, int type, int contentId, int postitionId,
                                         int index, JSONArray forumIds, String key, JSONArray relevant, JSONArray product, JSONArray hotTopicIds){
        JSONObject object = new JSONObject();
        try {
            object.put("func", FUNC_SEARCH_STATISTICS);

            // The parameter named posId is written under "key", and postitionId is the value that
            // fills "pos_id".
            object.put("key", posId);
            object.put("topics", topicIds);//话题ID
            object.put("search_key", key);//搜索关键词
            object.put("type", type);
            object.put("id", contentId);
            object.put("pos_id", postitionId);
            object.put("index", index);
            object.put("forum_ids", forumIds);//论坛ID
            object.put("relevant_Search", relevant);//相关搜索
            object.put("product", product);//商品
            object.put("hot_topics", hotTopicIds);//热门话题

            submitStatistics(object);

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 搜索结果页面浏览统计
     * @param page_size 每页条目数
     * @param page_num 页数
     * @param search_key 用户最终输入的关键词
     * @param click_key 点击词汇唯一标识符
     * @param key 客户端用户输入的搜索关键词
     * @param type 页面类型
     * @param index_by_page 每页位置
     * @param index 总的位置
     * @param content_type 内容类型
     * @param pos_id 统计当前页面是如何打开的
     * @param custom_id 用户自定义唯一标识
     * @param content_id 帖子id，大于0时才提交
     */
    public void postSearchPageStatistic(int page_size, int page_num, String search_key, String click_key, String key, int type, int index_by_page, int index, int content_type, int pos_id, String custom_id, int content_id){
        JSONObject object = new JSONObject();
        try {
            object.put("func", FUNC_SEARCH_PAGE);
            object.put("page_size", page_size);
            object.put("page_num", page_num);
            object.put("search_key", search_key);
            object.put("click_id", click_key);
            object.put("key", key);
            object.put("type", type);
            object.put("index_by_page", index_by_page);

            object.put("index", index);
            object.put("content_type", content_type);
            object.put("pos_id", pos_id);
            object.put("cust", custom_id);
            // A content_id of zero or less is left out of the payload entirely instead of being
            // sent as that value.
            if (content_id > 0) {
                object.put("content_id", content_id);
            }

            submitStatistics(object);

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }


    public void submitStatistics(final JSONObject object) {
        // The object is read when the queued runnable runs, not when this method returns. The same
        // instance is passed, so changes a caller makes to it afterwards may be included in what
        // is sent.
        submitNetworkTask("postSearchStatic", new HttpRunnable() {
            @Override
            public void run() {
                httpManager.submitJson(getHttpHelper(), object);
            }
        });
    }
}
