/*
 * Serializable row for search results that holds the fields of both forum and topic results. It
 * also carries display flags that decide how the row is laid out in the list.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import java.io.Serializable;
import java.util.List;

public class SearchResultItemModel implements Serializable {

    /**
     * TYPE_FORUMS and TYPE_TOPICS hold 1 and 2, the same numbers the comment on type gives for
     * circles and topics.
     */
    public final static int TYPE_FORUMS = 1;
    public final static int TYPE_TOPICS = 2;

    //标识是论坛还是话题
    public int mShowType;

    public int type;//类型。当类型为1表示圈子，2则为话题

    /**
     * id and forum_id are strings, while user_id, tag_id and the counts are ints. Callers must
     * convert when comparing across these.
     */
    public String id;
    public String title;
    public String name;

    public String content;
    public String content2;

    public int qscore;
    public int total_review;

    //特殊字段forum
    public String fcount;

    //特殊字段 重新定义
    public String forum_id;
    public String forum_name;
    public int view_users;
    public boolean is_hot;
    public boolean is_elite;
    public boolean is_new;
    public boolean is_recommended;

    //以下topic特有
    public String icon2;
    //是否是求助吧帖子
    public boolean for_help;
    public String introduction;
    public String user_screen_name2;
    public int total_view;
    public int tag_id;

    public String score;

    public String user_screen_name;
    public String published_date;
    public int user_id;

    public boolean is_feeds;
    public boolean is_deleted;
    public boolean is_joined;


    public List<String> images;

    /**
     * Nothing in this class sets these layout flags. They default to false until the code that
     * builds the result list assigns them.
     */
    public boolean isShowTtitleBar;//是否展示标题布局
    public boolean isShowSpace;//是否展示 分割布局
    public boolean isShowMoreForums;//是否加载更多相关论坛
    public boolean isLastForum;//是不是最后一个相关论坛

}
