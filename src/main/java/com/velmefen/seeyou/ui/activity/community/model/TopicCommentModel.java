/*
 * Model of one comment on a topic. It extends BaseDO so it can be stored through the database
 * layer, and it is Serializable. Most string fields start with non-null defaults, and the nested
 * publisher and references models are built eagerly. getUserMediumImageUrl is the only method with
 * logic: it walks publisher.user_avatar.medium and falls back to an empty string on any exception.
 * The remaining methods are plain getters and setters over the public fields.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import com.oblatia.sdk.common.database.BaseDO;

import java.io.Serializable;

public class TopicCommentModel extends BaseDO implements Serializable {
    static final long serialVersionUID = -8915200888026685974L;
    /**
     * id starts as "-1", topic_id and floor_no as "0", and updated_date and content as "". Reading
     * these strings from a fresh instance therefore never yields null.
     */
    public String id = "-1";
    public String topic_id = "0";
    public String floor_no = "0";
    public String updated_date = "";
    public String content = "";
    /**
     * image has no default, so it stays null unless assigned.
     */
    public String image;
    /**
     * Built eagerly, but setPublisher and setReferences accept any value, null included.
     */
    public TopicUserModel publisher = new TopicUserModel();

    public TopicRefModel references = new TopicRefModel();
    public boolean is_deleted = false;
    public int privilege;//权限
    public boolean bLoadImageSuccess = false;
    /**
     * review_counts is held as a String and has no default, unlike referenced_num and praise_num,
     * which are ints starting at 0.
     */
    public String review_counts;
    public int referenced_num;//该评论被引用的次数

    //精选回复相关参数
    public String title;
    public boolean is_appoint;//是否是精选回复
    public String appoint;//精选回复的描述

    //评论点赞相关参数
    public int praise_num;
    public boolean has_praise;

    /**
     * Reads publisher.user_avatar.medium. If publisher or user_avatar is null, the exception is
     * printed and "" is returned. If the chain resolves, the stored value is returned as is, even
     * if that value is null.
     */
    public String getUserMediumImageUrl() {
        String pic_str = "";
        try {
            pic_str = publisher.user_avatar.medium;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pic_str;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getFloor_no() {
        return floor_no;
    }

    public void setFloor_no(String floor_no) {
        this.floor_no = floor_no;
    }

    public String getUpdated_date() {
        return updated_date;
    }

    public void setUpdated_date(String updated_date) {
        this.updated_date = updated_date;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public TopicUserModel getPublisher() {
        return publisher;
    }

    public void setPublisher(TopicUserModel publisher) {
        this.publisher = publisher;
    }

    public TopicRefModel getReferences() {
        return references;
    }

    public void setReferences(TopicRefModel references) {
        this.references = references;
    }

    /**
     * Java keeps fields and methods in separate namespaces, so is_deleted() and is_appoint() can
     * share names with their fields.
     */
    public boolean is_deleted() {
        return is_deleted;
    }

    public void setIs_deleted(boolean is_deleted) {
        this.is_deleted = is_deleted;
    }

    public int getPrivilege() {
        return privilege;
    }

    public void setPrivilege(int privilege) {
        this.privilege = privilege;
    }

    public boolean isbLoadImageSuccess() {
        return bLoadImageSuccess;
    }

    public void setbLoadImageSuccess(boolean bLoadImageSuccess) {
        this.bLoadImageSuccess = bLoadImageSuccess;
    }

    public String getReview_counts() {
        return review_counts;
    }

    public void setReview_counts(String review_counts) {
        this.review_counts = review_counts;
    }

    public int getReferenced_num() {
        return referenced_num;
    }

    public void setReferenced_num(int referenced_num) {
        this.referenced_num = referenced_num;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean is_appoint() {
        return is_appoint;
    }

    public void setIs_appoint(boolean is_appoint) {
        this.is_appoint = is_appoint;
    }

    public String getAppoint() {
        return appoint;
    }

    public void setAppoint(String appoint) {
        this.appoint = appoint;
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
}
