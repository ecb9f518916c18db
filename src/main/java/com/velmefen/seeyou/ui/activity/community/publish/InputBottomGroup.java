package com.velmefen.seeyou.ui.activity.community.publish;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The publish screen's bar over the keyboard (or the emoji panel): it takes room only while the
 * watch layout is in input mode; PreviewBottomGroup shows otherwise.
 */
public class InputBottomGroup extends LinearLayout {

    private PublishTopicWatchLayout watchLayout;

    public InputBottomGroup(Context context) {
        super(context);
    }

    public InputBottomGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPublishTopicWatchLayout(PublishTopicWatchLayout watchLayout) {
        this.watchLayout = watchLayout;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (watchLayout != null && !watchLayout.isInputMode()) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
