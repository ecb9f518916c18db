/*
 * Binds the divider row between read and unread feed items. The row has no data to bind; all of
 * its behaviour is a touch listener. Pressing unfolds the OrigamiTextView. Releasing folds it
 * back, logs a click event, and posts RefreshCommunityFeedEvent on the default EventBus for a
 * subscriber to reload the feed. A cancelled gesture folds the view without logging or refreshing.
 */
package com.velmefen.seeyou.ui.activity.community.ui.item;

import android.view.MotionEvent;
import android.view.View;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.common.IListItemViewHolder;
import com.velmefen.seeyou.ui.activity.community.event.RefreshCommunityFeedEvent;
import com.velmefen.seeyou.ui.activity.community.model.CommunityFeedModel;
import com.velmefen.seeyou.ui.activity.community.views.OrigamiTextView;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.statistics.AnalysisClickAgent;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Feed流已读未读分隔线
 */
public class CommunityFeedSeparatorHolder implements IListItemViewHolder<CommunityFeedModel> {

    private OrigamiTextView separatorView;

    @Override
    public void bindViews(View view) {
        separatorView = (OrigamiTextView) view.findViewById(R.id.tv_read_separator);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    separatorView.setFolded(false);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    AnalysisClickAgent.onEvent(QuavolixFramework.getContext(), "ttq-fgl");
                    separatorView.setFolded(true);
                    EventBus.getDefault().post(new RefreshCommunityFeedEvent());
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    separatorView.setFolded(true);
                }
                // Returning true consumes every event, including ACTION_DOWN, so the later UP or
                // CANCEL events are delivered here. Other actions, such as MOVE, are consumed with
                // no change.
                return true;
            }
        });
    }

    @Override
    public void bindData(List<CommunityFeedModel> list, int position) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_community_feed_read_separator;
    }
}
