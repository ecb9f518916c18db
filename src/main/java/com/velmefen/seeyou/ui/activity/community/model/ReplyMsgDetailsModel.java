/*
 * Holds one reply as private fields behind getter and setter pairs, stored as a row through
 * BaseDO. Getter names keep the field's underscores, as in getTopic_id. The two flags break the
 * pattern: is_anonymous() and isRead() are named after their fields, and setIs_anonymous and
 * setRead change them. Nothing here checks or converts a value; each setter stores what it is
 * given.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import com.oblatia.sdk.common.database.BaseDO;

/**
 * One reply to the user's topic or comment, as its notice brought it, stored per account in the
 * community database for the topic's reply list. updated_date is local time, yyyy-MM-dd HH:mm:ss.
 */
public class ReplyMsgDetailsModel extends BaseDO {
    private int type;
    private int topic_id;
    private int review_id;
    private int forum_id;
    private int parent_referenced_id;
    private String content;
    private String uri;
    private String referenced_content;
    /**
     * The fixed-width format puts the larger units first, so comparing two values as text orders
     * them by time: a March value sorts after a February one of the same year.
     */
    private String updated_date;
    private int uid;
    private String screen_name;
    private String avatar;
    private boolean is_anonymous;
    /**
     * Starts false for a new object; only setRead changes it.
     */
    private boolean isRead;
    /**
     * Set only through setAccountId; nothing here ties it to uid.
     */
    private int accountId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(int topic_id) {
        this.topic_id = topic_id;
    }

    public int getReview_id() {
        return review_id;
    }

    public void setReview_id(int review_id) {
        this.review_id = review_id;
    }

    public int getForum_id() {
        return forum_id;
    }

    public void setForum_id(int forum_id) {
        this.forum_id = forum_id;
    }

    public int getParent_referenced_id() {
        return parent_referenced_id;
    }

    public void setParent_referenced_id(int parent_referenced_id) {
        this.parent_referenced_id = parent_referenced_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getReferenced_content() {
        return referenced_content;
    }

    public void setReferenced_content(String referenced_content) {
        this.referenced_content = referenced_content;
    }

    public String getUpdated_date() {
        return updated_date;
    }

    public void setUpdated_date(String updated_date) {
        this.updated_date = updated_date;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getScreen_name() {
        return screen_name;
    }

    public void setScreen_name(String screen_name) {
        this.screen_name = screen_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Under bean naming this method does not pair with setIs_anonymous, whose getter would be
     * isIs_anonymous.
     */
    public boolean is_anonymous() {
        return is_anonymous;
    }

    public void setIs_anonymous(boolean is_anonymous) {
        this.is_anonymous = is_anonymous;
    }

    public boolean isRead() {
        return isRead;
    }

    /**
     * Pairs with isRead() as the bean property read, and writes the isRead field.
     */
    public void setRead(boolean read) {
        this.isRead = read;
    }

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }
}
