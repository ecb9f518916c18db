package com.oblatia.message.ui.community.reply;

import com.velmefen.seeyou.ui.activity.community.model.ReplyMsgDetailsModel;

import java.util.List;

/** The stored replies of a topic, newest first. */
public class ReplyMsgDetailsEvent {
    public List<ReplyMsgDetailsModel> models;
}
