/*
 * Holds the server result of publishing a topic: author, notice, the new topic's data, score,
 * message and code.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PublishTopicResultModel implements Serializable {

    public TopicUserModel publisher;
    public NoticeBean notice;
    public String topic_redirect_uri;
    public String title;
    public String content;
    public int topic_id;
    public int score;// 分数
    public String message;// 提示文本
    public int code;
    public ImageInfoModel image_info;


    /**
     * Starts as an empty list, not null.
     */
    public List<BlockBean> change_forum = new ArrayList<>();

}
