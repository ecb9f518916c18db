/*
 * One topic comment, used both as a data model and as a database row through BaseDO. Publisher and
 * references can also be held as JSON text for storage. fillTopicData copies topic-level facts
 * onto the comment, and getUserAvatar gives the publisher's medium avatar. The remaining members
 * are plain accessors over the public fields.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import com.oblatia.sdk.common.database.BaseDO;
import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TopicDetailCommentModel extends BaseDO implements Serializable {
    public int id;
    public int topic_id;
    public int topic_forum_id;
    public int floor_no;
    public String content;
    public List<String> images;
    public int referenced_num;
    /**
     * Starts as an empty list, so a default instance can be iterated without a null check.
     */
    public List<TopicDetailCommentModel> references = new ArrayList<TopicDetailCommentModel>();
    public int privilege;
    public int praise_num;
    public boolean has_praise;
    public String updated_date;
    public TopicUserModel replygoal;
    public String appoint;
    public String  title;
    public boolean isMsgHighLight;

    public TopicUserModel publisher;

    public boolean is_appoint;

    public boolean is_ask;// 是否是提问

    /**
     * Set only by fillTopicData; otherwise it stays 0.
     */
    public int topic_user_id;// 所属话题的发表人的id

    /**
     * Text form of the publisher for storage. Nothing in this class keeps it in step with
     * publisher, and the same holds for referencesJSONString and references.
     */
    public String publisherJSONString;

    public String referencesJSONString;

    /** The user whose cache holds this comment. */
    public long userId;

    /**
     * Returns "" rather than null when the publisher or its avatar is missing, so the result can
     * be used directly as a string.
     */
    public String getUserAvatar(){
        if (publisher!=null && publisher.user_avatar!=null) {
            return publisher.user_avatar.medium;
        }
        return "";
    }

    /**
     * A null topic leaves every field untouched. With a topic, is_ask and title are always
     * overwritten, but topic_user_id changes only when the topic has a publisher. For example, a
     * publisher id of "15" sets topic_user_id to 15 through StringUtils.toInt.
     */
    public void fillTopicData(TopicModel topicModel){
        if (topicModel==null) return;
        if(topicModel.publisher!=null) topic_user_id = StringUtils.toInt(topicModel.publisher.id);
        is_ask = topicModel.is_ask;
        title = topicModel.title;
    }

    /**
     * The accessors from here on read and write the public fields directly, with no checks or
     * conversion.
     */
    public String getPublisherJSONString() {
        return publisherJSONString;
    }

    public void setPublisherJSONString(String publisherJSONString) {
        this.publisherJSONString = publisherJSONString;
    }

    public String getReferencesJSONString() {
        return referencesJSONString;
    }

    public void setReferencesJSONString(String referencesJSONString) {
        this.referencesJSONString = referencesJSONString;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(int topic_id) {
        this.topic_id = topic_id;
    }

    public int getTopic_forum_id() {
        return topic_forum_id;
    }

    public void setTopic_forum_id(int topic_forum_id) {
        this.topic_forum_id = topic_forum_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public int getFloor_no() {
        return floor_no;
    }

    public void setFloor_no(int floor_no) {
        this.floor_no = floor_no;
    }

    public int getReferenced_num() {
        return referenced_num;
    }

    public void setReferenced_num(int referenced_num) {
        this.referenced_num = referenced_num;
    }

    public int getPrivilege() {
        return privilege;
    }

    public void setPrivilege(int privilege) {
        this.privilege = privilege;
    }

    public int getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(int praise_num) {
        this.praise_num = praise_num;
    }

    public boolean isHas_praise() {
        return has_praise;
    }

    public void setHas_praise(boolean has_praise) {
        this.has_praise = has_praise;
    }

    public String getUpdated_date() {
        return updated_date;
    }

    public void setUpdated_date(String updated_date) {
        this.updated_date = updated_date;
    }

    public String getAppoint() {
        return appoint;
    }

    public void setAppoint(String appoint) {
        this.appoint = appoint;
    }

    /**
     * Same field as the public is_appoint, kept separate from the appoint string, which has its
     * own getter and setter.
     */
    public boolean is_appoint() {
        return is_appoint;
    }

    public void setIs_appoint(boolean is_appoint) {
        this.is_appoint = is_appoint;
    }
}
