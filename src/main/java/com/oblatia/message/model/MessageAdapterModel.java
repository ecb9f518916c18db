package com.oblatia.message.model;

import com.oblatia.framework.util.Base64Str;
import com.oblatia.message.db.MessageDO;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A stored message as the message screens, notifications and the float layer show it: the
 * {@link MessageDO} and the fields of the "message" object of its pushed JSON (kept in Base64 in
 * originalData).
 */
public class MessageAdapterModel implements Serializable {
    private MessageDO messageDO;
    private boolean is_float;
    private String content;
    private String title;
    private String uri_push;
    private int uri_type;
    private int topic_id;
    private int review_id;
    private int sub_review_id;
    private String push_title;
    private String push_content;
    private String session_id;

    public MessageAdapterModel(MessageDO messageDO) {
        this.messageDO = messageDO;
        try {
            JSONObject root = new JSONObject(new String(Base64Str.decode(messageDO.getOriginalData())));
            JSONObject message = root.optJSONObject("message");
            if (message == null) {
                return;
            }
            is_float = message.optBoolean("is_float");
            content = message.optString("content");
            title = message.optString("title");
            uri_push = message.optString("uri");
            uri_type = message.optInt("uri_type");
            topic_id = message.optInt("topic_id");
            review_id = message.optInt("review_id");
            sub_review_id = message.optInt("sub_review_id");
            push_title = message.optString("push_title");
            push_content = message.optString("push_content");
            session_id = message.optString("session_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public MessageDO getMessageDO() {
        return messageDO;
    }

    public boolean is_float() {
        return is_float;
    }

    public String getContent() {
        return content;
    }

    /** The chat partner's name shown as a chat notification's title. */
    public String getChatTitle() {
        return title;
    }

    public String getUri_push() {
        return uri_push;
    }

    public int getUri_type() {
        return uri_type;
    }

    public int getTopic_id() {
        return topic_id;
    }

    public int getReview_id() {
        return review_id;
    }

    public int getSub_review_id() {
        return sub_review_id;
    }

    public String getPush_title() {
        return push_title;
    }

    public String getPush_content() {
        return push_content;
    }

    public String getSessionId() {
        return session_id;
    }

    /** Not read yet: a new reply opens the reply list, a read one the topic. */
    public boolean isMesssageNew() {
        return messageDO.getUpdates() > 0;
    }
}
