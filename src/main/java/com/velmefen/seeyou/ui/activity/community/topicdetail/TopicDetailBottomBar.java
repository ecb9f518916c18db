/*
 * A bottom bar that collapses to zero size whenever the linked TopicDetailWatchLayout reports the
 * bottom bar hidden. The watch layout's flags are read on every measure. Until setWatchLayout is
 * called, the bar measures normally. The watch layout updates its flags in its own onMeasure
 * before measuring children, so this bar sees the new state in the same pass.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * MODULE：贴子详情
 * EFFECT:底部的bar,用于动态的改变是否显示。
 */

public class TopicDetailBottomBar extends LinearLayout {

    private TopicDetailWatchLayout watchLayout;

    public TopicDetailBottomBar(Context context) {
        super(context);
    }

    public TopicDetailBottomBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TopicDetailBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forcing both specs to EXACTLY 0 takes the bar out of the layout while its visibility
        // stays unchanged.
        if (watchLayout != null && !watchLayout.isShowBottomBar()) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    public void setWatchLayout(TopicDetailWatchLayout watchLayout) {
        this.watchLayout = watchLayout;
    }
}
