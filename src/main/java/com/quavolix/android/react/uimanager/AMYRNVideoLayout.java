/*
 * A FrameLayout that holds one BaseVideoView filling its bounds and, after every layout request,
 * runs its own measure and layout pass at its current size. setQuavolixVideoView attaches the
 * child and keeps the reference that getQuavolixVideoView and setId use, and setId copies the view
 * id onto the child as a tag.
 */
package com.quavolix.android.react.uimanager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quavolix.android.react.R;
import com.oblatia.framework.ui.video2.BaseVideoView;
import com.oblatia.sdk.core.LogUtils;

public class AMYRNVideoLayout extends FrameLayout {

    /**
     * Null until setQuavolixVideoView runs, and getQuavolixVideoView returns it as is.
     */
    private BaseVideoView videoView;

    public AMYRNVideoLayout(@NonNull Context context) {
        super(context);
    }

    public AMYRNVideoLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AMYRNVideoLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseVideoView getQuavolixVideoView() {
        return videoView;
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        LogUtils.i("test", "requestLayout");
        // Posting queues the pass to run after the current message, so it happens even when no
        // parent acts on the request above.
        post(layoutRunnable);
    }

    private final Runnable layoutRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.i("AMYRNVideoLayout", "requestlayout(), width:" + getWidth() + ",height:" + getHeight() + ",top:" + getTop() + ",left:" + getLeft() + ", right:" + getRight() + ",bottom:" + getBottom());
            // EXACTLY at the current width and height makes the children measure to these bounds,
            // then layout reuses the same edges, so the frame itself neither moves nor resizes.
            measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    };

    @Override
    public void setId(int id) {
        super.setId(id);
        // The tag holds the React view id that the manager's dispatchEvent reads as the event
        // target. setQuavolixVideoView must have run before setId.
        videoView.setTag(R.id.video_view_id, id);
    }

    public void setQuavolixVideoView(BaseVideoView videoView) {
        this.videoView = videoView;
        // MATCH_PARENT in both directions lets the exact-size measure in layoutRunnable stretch
        // the video view over the whole frame.
        addView(videoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
