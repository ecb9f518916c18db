package com.velmefen.seeyou.ui.activity.community.publish;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The publish screen's bottom bar while no keyboard or emoji panel is up (its buttons with their
 * labels); it takes no room in input mode, where InputBottomGroup shows.
 */
public class PreviewBottomGroup extends LinearLayout {

    private PublishTopicWatchLayout watchLayout;

    public PreviewBottomGroup(Context context) {
        super(context);
    }

    public PreviewBottomGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPublishTopicWatchLayout(PublishTopicWatchLayout watchLayout) {
        this.watchLayout = watchLayout;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (watchLayout != null && watchLayout.isInputMode()) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
