package com.velmefen.seeyou.ui.activity.community.views;

import android.content.Context;

import com.velmefen.seeyou.ui.activity.community.model.VoteModel;

/**
 * The body of a text vote (item_type 1): VoteView's list of text options. showPercent tells
 * whether the topic shows the newer vote look (its voter count and percentages).
 */
public class VoteTextView extends VoteView {

    private final boolean showPercent;

    public VoteTextView(Context context, VoteModel model, boolean showPercent) {
        super(context, model);
        this.showPercent = showPercent;
    }

    public boolean isShowPercent() {
        return showPercent;
    }
}
