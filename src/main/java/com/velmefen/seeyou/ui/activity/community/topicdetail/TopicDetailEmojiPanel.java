/*
 * An emoji panel that collapses to zero size whenever the linked TopicDetailWatchLayout reports
 * the panel hidden. The check runs on every measure. Without a watch layout set, the panel always
 * measures normally. Changes made through setShowEmojiPanel show up only on the next measure pass,
 * because this view reads the flag rather than being notified.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * MODULE：贴子详情
 * EFFECT:表情面板，用于动态的改变是否显示。
 */

public class TopicDetailEmojiPanel extends LinearLayout {

    private TopicDetailWatchLayout watchLayout;

    public TopicDetailEmojiPanel(Context context) {
        super(context);
    }

    public TopicDetailEmojiPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TopicDetailEmojiPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring as EXACTLY 0 removes the panel's space while it stays VISIBLE. When the flag
        // turns true, the next measure restores the parent's specs.
        if (watchLayout != null && !watchLayout.isShowEmojiPanel()) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    public void setWatchLayout(TopicDetailWatchLayout watchLayout) {
        this.watchLayout = watchLayout;
    }
}
