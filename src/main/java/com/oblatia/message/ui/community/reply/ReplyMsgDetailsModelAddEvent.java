package com.oblatia.message.ui.community.reply;

import com.velmefen.seeyou.ui.activity.community.model.ReplyMsgDetailsModel;

/** A reply just stored; null when its notice could not be stored. */
public class ReplyMsgDetailsModelAddEvent {
    public ReplyMsgDetailsModel model;
}
