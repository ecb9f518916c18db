/*
 * Each constant pairs the same host key with a /v2 path and a method code, and is built once when
 * the class loads. Callers name a constant rather than spelling out a path, so a path or method
 * changes in one place. The constants are sorted by name in character order (TOPICS_ before
 * TOPIC_), and a new one goes in its place. Two pairs share a path and a method code, so either
 * name of a pair sends the same request.
 */
package com.velmefen.seeyou.ui.activity.community.api;

import com.oblatia.framework.http.host.APIBase;

/**
 * The community server's interfaces (circles, topics, comments, search, ranks, my topics and
 * collections, reports), on the community host of the app's host configuration (SERVER_COMMUNITY).
 * Methods: 0 GET, 1 POST, 3 DELETE.
 */
public class API extends APIBase {

    /**
     * Every constant below passes this one key, so all of them follow whatever host the
     * configuration gives it.
     */
    private static final String HOST = "SERVER_COMMUNITY";

    /**
     * Key, path and method go to APIBase unchanged; the constructor is public, so more endpoints
     * can be made on any host key.
     */
    public API(String hostKey, String path, int method) {
        super(hostKey, path, method);
    }

    /**
     * The path is mostly the name in lower case. COMMUNITY_ and GET_ prefixes are dropped, so
     * COMMUNITY_ADD_CIRCLE calls /v2/add_circle.
     */
    public static API ADD_FRIEND = new API(HOST, "/v2/add_friend", 1);
    public static API BATCH_OPERATE = new API(HOST, "/v2/batch_operate", 1);
    /**
     * GET_BLOCK_DETAIL has the same path and code 0, so the two constants give the same request.
     */
    public static API BLOCK_DETAIL = new API(HOST, "/v2/block_detail", 0);
    /**
     * A list fetch sent with code 1, while BLOCK_DETAIL and BLOCK_RULES use 0. The code does not
     * follow from the name, so read it off each constant before reusing one.
     */
    public static API BLOCK_LIST = new API(HOST, "/v2/block_list", 1);
    public static API BLOCK_ORDER = new API(HOST, "/v2/block_order", 1);
    public static API BLOCK_RULES = new API(HOST, "/v2/block_rules", 0);
    public static API BLOCK_SETTING = new API(HOST, "/v2/block_setting", 0);
    public static API BLOCK_WRAPPER = new API(HOST, "/v2/block_wrapper", 0);
    public static API BURIED_POINT = new API(HOST, "/v2/buried_point", 1);
    public static API CHANGE_TOPIC_BLOCK = new API(HOST, "/v2/change_topic_block", 1);
    public static API CHANGE_TOPIC_BLOCK_LIST = new API(HOST, "/v2/change_topic_block_list", 1);
    public static API CIRCLE_RULE = new API(HOST, "/v2/circle_rule", 0);
    public static API CLICK_AITAO = new API(HOST, "/v2/click_aitao", 0);
    public static API COMMENT_DETAIL = new API(HOST, "/v2/comment_detail", 0);
    public static API COMMUNITY_ADD_CIRCLE = new API(HOST, "/v2/add_circle", 1);
    public static API COMMUNITY_ADD_CIRCLE_NEW = new API(HOST, "/v2/add_circle_new", 1);
    public static API COMMUNITY_BANGBANG = new API(HOST, "/v2/bangbang", 0);
    public static API COMMUNITY_CHECKIN = new API(HOST, "/v2/checkin", 1);
    public static API COMMUNITY_CIRCLE_SEARCH = new API(HOST, "/v2/circle_search", 0);
    public static API COMMUNITY_ELITE_REVIEW = new API(HOST, "/v2/elite_review", 0);
    /**
     * Code 1, while COMMUNITY_ELITE_REVIEW above uses code 0.
     */
    public static API COMMUNITY_ELITE_TOPICS = new API(HOST, "/v2/elite_topics", 1);
    /**
     * Same path and code as GET_COMMUNITY_HOME.
     */
    public static API COMMUNITY_HOME = new API(HOST, "/v2/home", 0);
    public static API COMMUNITY_PRESS_AVIAL = new API(HOST, "/v2/press_avial", 1);
    public static API COMMUNITY_PUBLISH = new API(HOST, "/v2/publish", 1);
    public static API COMMUNITY_RANK = new API(HOST, "/v2/rank", 0);
    public static API COMMUNITY_SEARCH_ASSOCIATE = new API(HOST, "/v2/search_associate", 1);
    public static API COMMUNITY_SEARCH_CONTENT = new API(HOST, "/v2/search_content", 1);
    public static API COMMUNITY_SEARCH_STATIC = new API(HOST, "/v2/search_static", 1);
    public static API COMMUNITY_TOPICS_DETAIL = new API(HOST, "/v2/topics_detail", 0);
    public static API COMMUNITY_TOPICS_FAV = new API(HOST, "/v2/topics_fav", 0);
    /**
     * The first of seven constants with code 3. Six have DELETE in their names; REMOVE_ITEMS is
     * the seventh.
     */
    public static API COMMUNITY_TOPICS_FAV_DELETE = new API(HOST, "/v2/topics_fav_delete", 3);
    public static API COMMUNITY_TOPICS_MY_REPLY = new API(HOST, "/v2/topics_my_reply", 0);
    public static API COMMUNITY_TOPICS_PUBLISH = new API(HOST, "/v2/topics_publish", 1);
    public static API COMMUNITY_TOPICS_REPLAY = new API(HOST, "/v2/topics_replay", 0);
    public static API COMMUNITY_TOPIC_PUSH_INFO = new API(HOST, "/v2/topic_push_info", 0);
    /**
     * Shares its path stem with COMMUNITY_TOPIC_PUSH_INFO but uses code 1 where that one uses 0.
     */
    public static API COMMUNITY_TOPIC_PUSH_INFO_CLOSE_PUSH = new API(HOST, "/v2/topic_push_info_close_push", 1);
    public static API COMMUNITY_USER_DELETE_REVIEW = new API(HOST, "/v2/user_delete_review", 3);
    public static API COMMUNITY_USER_DELETE_TOPIC = new API(HOST, "/v2/user_delete_topic", 3);
    public static API CONFIG = new API(HOST, "/v2/config", 0);
    public static API DEFAULT_LIST = new API(HOST, "/v2/default_list", 0);
    public static API DELETE_BY_IDS = new API(HOST, "/v2/delete_by_ids", 3);
    public static API DELETE_READ_HISTORY = new API(HOST, "/v2/delete_read_history", 3);
    public static API EMOTICON_RAIN_CONF = new API(HOST, "/v2/emoticon_rain_conf", 0);
    public static API FEED = new API(HOST, "/v2/feed", 0);
    public static API FOLLOWUP_TOPICS = new API(HOST, "/v2/followup_topics", 0);
    public static API FOLLOW_BY_FUID = new API(HOST, "/v2/follow_by_fuid", 0);
    public static API FOLLOW_STATUS = new API(HOST, "/v2/follow_status", 0);
    public static API FOLLOW_WITH_SIGN = new API(HOST, "/v2/follow_with_sign", 1);
    public static API FORUM_STATUS = new API(HOST, "/v2/forum_status", 0);
    /**
     * Same path and code as BLOCK_DETAIL.
     */
    public static API GET_BLOCK_DETAIL = new API(HOST, "/v2/block_detail", 0);
    public static API GET_BLOCK_INFO = new API(HOST, "/v2/block_info", 0);
    public static API GET_CIRCLE_CATEGORY = new API(HOST, "/v2/circle_category", 0);
    public static API GET_CIRCLE_DETAIL = new API(HOST, "/v2/circle_detail", 0);
    /**
     * Same path and code as COMMUNITY_HOME, so either constant reaches /v2/home.
     */
    public static API GET_COMMUNITY_HOME = new API(HOST, "/v2/home", 0);
    public static API GET_COMMUNITY_TOPIC_LIST_NEW = new API(HOST, "/v2/topic_list_new", 0);
    /**
     * A separate path, /v2/mode_home, not another name for /v2/home.
     */
    public static API GET_MODE_COMMUNITY_HOME = new API(HOST, "/v2/mode_home", 0);
    public static API HOT_TOPICS = new API(HOST, "/v2/hot_topics", 0);
    public static API ITEMS_BY_IDS = new API(HOST, "/v2/items_by_ids", 0);
    public static API ITEMS_BY_PATH = new API(HOST, "/v2/items_by_path", 0);
    public static API MY_COLLECT = new API(HOST, "/v2/my_collect", 0);
    public static API MY_COLLECT_DELETE = new API(HOST, "/v2/my_collect_delete", 3);
    public static API MY_TOPICS = new API(HOST, "/v2/my_topics", 0);
    public static API MY_TOPICS_BY_TYPE = new API(HOST, "/v2/my_topics_by_type", 0);
    public static API MY_TOPIC_DETAIL = new API(HOST, "/v2/my_topic_detail", 0);
    public static API MY_TOPIC_OPERATE = new API(HOST, "/v2/my_topic_operate", 1);
    /**
     * POST_ constants keep post in the path but drop COMMUNITY_, so POST_COMMUNITY_SORT calls
     * /v2/post_sort. All four POST_ constants use code 1.
     */
    public static API POST_COMMUNITY_BANNER_COUNT = new API(HOST, "/v2/post_banner_count", 1);
    public static API POST_COMMUNITY_SORT = new API(HOST, "/v2/post_sort", 1);
    public static API POST_COMMUNITY_TOPIC_LIST_ZAN = new API(HOST, "/v2/post_topic_list_zan", 1);
    /**
     * /v2/post_report is a different path from REPORT_POST's /v2/report_post.
     */
    public static API POST_REPORT = new API(HOST, "/v2/post_report", 1);
    public static API PRAISE_REMIX = new API(HOST, "/v2/praise_remix", 1);
    public static API PRAISE_REVIEW = new API(HOST, "/v2/praise_review", 1);
    public static API PRAISE_TOPIC = new API(HOST, "/v2/praise_topic", 1);
    public static API PUBLISH_ORIGINAL = new API(HOST, "/v2/publish_original", 1);
    public static API PUBLISH_SHUOSHUO = new API(HOST, "/v2/publish_shuoshuo", 1);
    public static API PUBLISH_TOPIC = new API(HOST, "/v2/publish_topic", 1);
    public static API RANK_ALL = new API(HOST, "/v2/rank_all", 0);
    /**
     * Code 1, although DEFAULT_LIST and SPECIAL_LIST use 0.
     */
    public static API RAW_LIST = new API(HOST, "/v2/raw_list", 1);
    public static API RECOMMEND_LABEL = new API(HOST, "/v2/recommend_label", 1);
    /**
     * The only code-3 constant without DELETE in its name.
     */
    public static API REMOVE_ITEMS = new API(HOST, "/v2/remove_items", 3);
    public static API REPORT_POST = new API(HOST, "/v2/report_post", 1);
    public static API REPORT_REVIEW = new API(HOST, "/v2/report_review", 1);
    /**
     * Code 1, as SEARCH_TOPIC; SEARCH_KEYWORD between them uses code 0.
     */
    public static API SEARCH_CIRCLE = new API(HOST, "/v2/search_circle", 1);
    public static API SEARCH_KEYWORD = new API(HOST, "/v2/search_keyword", 0);
    public static API SEARCH_TOPIC = new API(HOST, "/v2/search_topic", 1);
    public static API SERVER_SEARCH_PHRASE = new API(HOST, "/v2/server_search_phrase", 0);
    public static API SIGN_IN = new API(HOST, "/v2/sign_in", 1);
    public static API SPECIAL_LIST = new API(HOST, "/v2/special_list", 0);
    public static API SPECIAL_TOPIC = new API(HOST, "/v2/special_topic", 0);
    /**
     * Code 1.
     */
    public static API SUBMIT_JSON = new API(HOST, "/v2/submit_json", 1);
    public static API TAB_CATEGORY = new API(HOST, "/v2/tab_category", 0);
    public static API TOPIC_ACTION = new API(HOST, "/v2/topic_action", 1);
    public static API TOPIC_DETAIL = new API(HOST, "/v2/topic_detail", 0);
    /**
     * Code 0, as TOPIC_DETAIL and TOPIC_STATUS; TOPIC_REPLY and TOPIC_ACTION use 1.
     */
    public static API TOPIC_LIST = new API(HOST, "/v2/topic_list", 0);
    public static API TOPIC_RECORDS = new API(HOST, "/v2/topic_records", 0);
    public static API TOPIC_REPLY = new API(HOST, "/v2/topic_reply", 1);
    public static API TOPIC_STATE_SET = new API(HOST, "/v2/topic_state_set", 1);
    public static API TOPIC_STATUS = new API(HOST, "/v2/topic_status", 0);
    public static API TOPIC_TYPE = new API(HOST, "/v2/topic_type", 1);
    public static API TRYOUT_REPORT = new API(HOST, "/v2/tryout_report", 1);
    /**
     * Last in the sorted order.
     */
    public static API VOTE = new API(HOST, "/v2/vote", 1);
}
