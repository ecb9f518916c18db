/*
 * Builds the view for a vote from its model. It returns a VoteTextView when item_type is 1, and
 * null for a null context, a null model or any other item_type, so callers must handle null.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import android.content.Context;
import android.view.View;

import com.velmefen.seeyou.ui.activity.community.model.VoteModel;
import com.velmefen.seeyou.ui.activity.community.views.VoteTextView;

/**
 * 投票View工厂类
 *
 */
public class VoteViewFactory {
    public static View createView(Context context, VoteModel model, boolean showPercent){
        if(context == null || model == null){
            return null;
        }

        if(model.item_type == 1){
            //文字投票
            return new VoteTextView(context, model, showPercent);
        }
        return null;
    }
}
