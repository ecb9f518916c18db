package com.velmefen.seeyou.message.data;

import com.alibaba.fastjson.JSON;
import com.velmefen.seeyou.message.app.MyNotifyController;

import java.io.Serializable;

/**
 * A message as the message screens show it: a stored BaseNotifyDO (baseNotifyDO_id is its row)
 * with its message read out. type 1 and 2 are replies to topics and comments, 3 a notice. The
 * natural order puts the newest message (updated_date) first.
 */
public class MsgModel implements Serializable, Comparable<MsgModel> {
    private static final long serialVersionUID = 1L;

    public int baseNotifyDO_id;
    public int type;
    public long userId;
    public boolean is_read;
    public boolean is_done;
    /** Where a tap leads: the message's uri_type. */
    public int push_type;
    public Message message = new Message();

    /** From a pushed message's JSON text; null when it cannot be read. */
    public static MsgModel create(String json) {
        try {
            return create(JSON.parseObject(json, BaseNotifyDO.class));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** From a stored message; null when there is none or its message cannot be read. */
    public static MsgModel create(BaseNotifyDO notifyDO) {
        if (notifyDO == null) {
            return null;
        }
        MsgModel model = new MsgModel();
        model.baseNotifyDO_id = notifyDO.getColumnId();
        model.type = notifyDO.getType();
        model.userId = notifyDO.getUserId();
        model.is_read = notifyDO.getIs_read();
        model.is_done = notifyDO.getIs_done();
        if (notifyDO.message != null) {
            try {
                Message message = JSON.parseObject(notifyDO.message, Message.class);
                if (message != null) {
                    model.message = message;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        model.push_type = model.message.uri_type;
        return model;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public boolean getIs_read() {
        return is_read;
    }

    public void setIs_read(boolean is_read) {
        this.is_read = is_read;
    }

    public boolean getIs_done() {
        return is_done;
    }

    public void setIs_done(boolean is_done) {
        this.is_done = is_done;
    }

    @Override
    public int compareTo(MsgModel other) {
        return MyNotifyController.parseDate(other.message.updated_date)
                .compareTo(MyNotifyController.parseDate(message.updated_date));
    }

    /** The message: who wrote what about which topic, and where a tap leads. */
    public static class Message implements Serializable {
        private static final long serialVersionUID = 1L;

        public int topic_id;
        public int review_id;
        public int forum_id;
        public String title;
        public String content;
        public String updated_date;
        /** How many new items the message stands for. */
        public int updates;
        public int uri_type;
        public String url;
        public String url_title;
        public int attr_id;
        public String attr_text;
        public Publisher publisher = new Publisher();
        /** The avatars of the several people a grouped message is from (up to three are shown). */
        public java.util.List<String> list_multi_header;

        public java.util.List<String> getListMultiHeader() {
            return list_multi_header;
        }
    }

    public static class Publisher implements Serializable {
        private static final long serialVersionUID = 1L;

        public String screen_name;
        public String avatar;
    }
}
