package com.oblatia.eco.tim.entity.msg;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** Live-room data as the live API and the IM messages send it (Gson fills the fields by name). */
public class ChatMsgDo implements Serializable, com.chad.library.adapter.base.entity.MultiItemEntity {
    public String uid;
    public String btn_str;
    public int action_type;
    public String display_name;
    public int rank;
    public String msg_id;
    public String msg_txt;
    public String user_avatar;
    public int type;
    public String level_name;
    public String nickname;
    public String redirect_url;
    public String affix_color;
    public String prefix;
    public String suffix;
    public int itemType;
    public int customType;

    public ChatMsgDo() {
    }

    /** A message made on this side: the sender's name, the text and the sender's avatar. */
    public ChatMsgDo(String nickname, String msgTxt, String userAvatar) {
        this.nickname = nickname;
        this.msg_txt = msgTxt;
        this.user_avatar = userAvatar;
    }

    public void setCustomType(int customType) {
        this.customType = customType;
    }
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
    public int getCustomType() {
        return customType;
    }
    /** The name shown before the message text; empty when the sender has none. */
    public String getUserName() {
        return nickname == null ? "" : nickname;
    }
    @Override
    public int getItemType() {
        return itemType;
    }
}
