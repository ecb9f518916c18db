/*
 * Model of a referenced comment. The JSON constructor reads scalar fields through StringUtils and
 * stores the numeric ones as strings. It parses the publisher and replygoal objects with fastjson
 * into TopicUserModel. The no-arg constructor keeps the non-null defaults, and isEmpty checks only
 * content and publisher.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class TopicRefModel implements Serializable {
    static final long serialVersionUID = 6693445548309156170L;
    public String topic_id = "0";
    public String id = "0";
    public TopicUserModel publisher = new TopicUserModel();
    public String content = "";
    public String image = "";
    public String floor_no = "0";
    public String updated_date = "";
    public boolean is_deleted = false;//是否删除
    public TopicUserModel replygoal = new TopicUserModel();

    //精选回复和帖子详情评论相关字段
    public String score;
    public String review_counts;
    public String jsonArrayString;

    public TopicRefModel(JSONObject json) {
        if (json != null) {
            try {
                this.is_deleted = StringUtils.getBoolean(json, "is_deleted");
                // id, topic_id and floor_no are read as ints and stored as their decimal text; for
                // example, 12 becomes "12".
                this.id = String.valueOf(StringUtils.getInt(json, "id"));
                this.topic_id = String.valueOf(StringUtils.getInt(json, "topic_id"));
                this.content = StringUtils.getString(json, "content");
                this.image = StringUtils.getString(json, "image");
                this.updated_date = StringUtils.getString(json, "updated_date");
                this.floor_no = String.valueOf(StringUtils.getInt(json, "floor_no"));
                JSONObject pubJson = StringUtils.getJsonObject(json, "publisher");
                // The publisher is replaced only when the key holds an object; otherwise the
                // default empty TopicUserModel stays. replygoal follows the same rule.
                if (pubJson != null) {
                    publisher = com.alibaba.fastjson.JSON.parseObject(pubJson.toString(), TopicUserModel.class);
                }
                JSONObject replygoalJson = StringUtils.getJsonObject(json, "replygoal");
                if (replygoalJson != null) {
                    replygoal = com.alibaba.fastjson.JSON.parseObject(replygoalJson.toString(), TopicUserModel.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public TopicRefModel() {
    }

    public boolean isEmpty() {
        // Both conditions must hold: a reference with non-empty content is never empty, whatever
        // its publisher holds.
        return StringUtils.isEmpty(content) && publisher.isEmpty();
    }

}
