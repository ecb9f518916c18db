package com.velmefen.seeyou.ui.activity.community.topicdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * MODULE：贴子详情
 * EFFECT: the grid of photos picked for a reply; shown only while the watch layout shows the photo
 * view (as TopicDetailBottomBar does for the bottom bar).
 */
public class TopicDetailReplyGridView extends GridView {

    private TopicDetailWatchLayout watchLayout;

    public TopicDetailReplyGridView(Context context) {
        super(context);
    }

    public TopicDetailReplyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopicDetailReplyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (watchLayout != null && !watchLayout.isShowPhotoView()) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setWatchLayout(TopicDetailWatchLayout watchLayout) {
        this.watchLayout = watchLayout;
    }
}
