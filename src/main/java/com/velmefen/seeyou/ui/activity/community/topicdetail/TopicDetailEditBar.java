/*
 * An edit bar that collapses to zero width and height whenever the linked TopicDetailWatchLayout
 * reports the edit bar hidden. The check runs on every measure. It has no effect until
 * setWatchLayout is called. The parent refreshes its flags just before measuring children, so the
 * edit bar follows keyboard changes in the same layout pass.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class TopicDetailEditBar extends RelativeLayout {

    private TopicDetailWatchLayout watchLayout;

    public TopicDetailEditBar(Context context) {
        super(context);
    }

    public TopicDetailEditBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopicDetailEditBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Zero EXACTLY specs hide the bar without touching its visibility, so showing it again
        // only needs a new measure.
        if (watchLayout != null && !watchLayout.isShowEditBar()) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    public void setWatchLayout(TopicDetailWatchLayout watchLayout) {
        this.watchLayout = watchLayout;
    }
}
