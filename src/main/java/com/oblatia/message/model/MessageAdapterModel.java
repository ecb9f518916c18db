package com.oblatia.message.model;

import com.oblatia.framework.util.Base64Str;
import com.oblatia.message.db.MessageDO;
import com.oblatia.pushsdk.model.ChatModel;
import com.velmefen.seeyou.ui.activity.community.model.Selectable;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A stored message as the message screens, notifications and the float layer show it: the
 * {@link MessageDO} and the fields of the "message" object of its pushed JSON (kept in Base64 in
 * originalData).
 */
public class MessageAdapterModel implements Serializable, Selectable {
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
    private String updated_date;
    private String url_title;
    private String msg_title;
    private String image;
    private boolean is_shensu;
    private int forum_id;
    private int publisher_id;
    private String publisher_avatar;
    private String publisher_screen_name;
    /** The statistics of a tap: the message's attribute text and id. */
    private String attr_text;
    private int attr_id;
    private MessageItemDynamicFollow messageItemDynamicFollow;
    /** Picked in edit mode. */
    private boolean select;
    /** A chat session's row: its newest message; null for other rows. */
    private PeerModel peerModel;
    /** A chat session's row: the user on the other side. */
    private String friendId;
    /** An ad row's ad (a CRModel); null for a stored message. */
    private transient Object object;
    /** An ad row's place among the messages, ordered by time like them. */
    private Calendar calendar;

    /** A row that is no stored message (an ad). */
    public MessageAdapterModel() {
    }

    /**
     * A chat session's row: the session's newest message (its text, time and session) with the
     * other side's id and name as the row's title.
     */
    public MessageAdapterModel(MessageDO messageDO, PeerModel peerModel, String friendId, String friendName) {
        this.messageDO = messageDO;
        this.peerModel = peerModel;
        this.friendId = friendId;
        ChatModel chatModel = peerModel.getChatModel();
        title = friendName;
        content = chatModel.content;
        session_id = chatModel.session_id;
        calendar = peerModel.getCalendar();
        updated_date = new java.text.SimpleDateFormat("yyyy-M-d HH:mm:ss").format(calendar.getTime());
    }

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
            updated_date = message.optString("updated_date");
            url_title = message.optString("url_title");
            msg_title = message.optString("msg_title");
            image = message.optString("image");
            is_shensu = message.optBoolean("is_shensu");
            forum_id = message.optInt("forum_id");
            attr_text = message.optString("attr_text");
            attr_id = message.optInt("attr_id");
            JSONObject publisher = message.optJSONObject("publisher");
            if (publisher != null) {
                publisher_id = publisher.optInt("id");
                publisher_avatar = publisher.optString("avatar");
                publisher_screen_name = publisher.optString("screen_name");
            }
            if (messageDO.getType() == MsgType.TYPE_DYNAMIC_FOLLOW) {
                messageItemDynamicFollow = new MessageItemDynamicFollow(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getAttr_text() {
        return attr_text;
    }

    public int getAttr_id() {
        return attr_id;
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

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** "yyyy-M-d HH:mm:ss"; an ad row's comes from its calendar. */
    public String getUpdated_date() {
        if (updated_date == null && calendar != null) {
            return new java.text.SimpleDateFormat("yyyy-M-d HH:mm:ss").format(calendar.getTime());
        }
        return updated_date;
    }

    public void setUpdated_date(String updated_date) {
        this.updated_date = updated_date;
    }

    public String getUrl_title() {
        return url_title;
    }

    public void setUrl_title(String url_title) {
        this.url_title = url_title;
    }

    public String getMsg_title() {
        return msg_title;
    }

    public String getImage() {
        return image;
    }

    /** An appeal against this notice was sent. */
    public boolean is_shensu() {
        return is_shensu;
    }

    public void setIs_shensu(boolean is_shensu) {
        this.is_shensu = is_shensu;
    }

    public int getForum_id() {
        return forum_id;
    }

    public int getPublisherId() {
        return publisher_id;
    }

    /** The publisher's (a circle's) name. */
    public String getPubulisherScreenName() {
        return publisher_screen_name;
    }

    public String getPushlisherAvatar() {
        return publisher_avatar;
    }

    /** The new-follower part of a dynamic-follow message; null for other types. */
    public MessageItemDynamicFollow getMessageItemDynamicFollow() {
        return messageItemDynamicFollow;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public boolean getSelected() {
        return select;
    }

    @Override
    public void setSelected(boolean selected) {
        this.select = selected;
    }

    public PeerModel getPeerModel() {
        return peerModel;
    }

    public String getFriendId() {
        return friendId;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    /** The row's time: an ad row's place, else the message's updated_date (null if it has none). */
    public Calendar getCalendar() {
        if (calendar == null && updated_date != null && updated_date.length() > 0) {
            try {
                Calendar parsed = Calendar.getInstance();
                parsed.setTime(new java.text.SimpleDateFormat("yyyy-M-d HH:mm:ss").parse(updated_date));
                return parsed;
            } catch (java.text.ParseException e) {
                return null;
            }
        }
        return calendar;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }
}
