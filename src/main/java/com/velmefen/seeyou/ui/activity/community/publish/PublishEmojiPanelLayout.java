/*
 * Squeezes the emoji panel to zero width and height unless its watch layout says the panel is
 * showing. PublishTopicWatchLayout.setShowEmojiPanel sets that flag and requests a layout, and a
 * keyboard opening clears it during the watch layout's own measure.
 */
package com.velmefen.seeyou.ui.activity.community.publish;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The publish screen's emoji panel: it takes room only while the watch layout shows it. */
public class PublishEmojiPanelLayout extends LinearLayout {

    private PublishTopicWatchLayout watchLayout;

    public PublishEmojiPanelLayout(Context context) {
        super(context);
    }

    public PublishEmojiPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPublishTopicWatchLayout(PublishTopicWatchLayout watchLayout) {
        this.watchLayout = watchLayout;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no watch layout set, the panel measures normally, so it takes room until
        // setPublishTopicWatchLayout is called.
        if (watchLayout != null && !watchLayout.isEmojiPanelShowing()) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
