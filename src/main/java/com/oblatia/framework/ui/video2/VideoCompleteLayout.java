/*
 * Inflates a layout with two panels, one for a finished video and one for an error, and shows one
 * of them over a video view; it starts invisible. showComplete and showError switch panels and
 * record which one is up. Button clicks go to their listeners when set, else to defaults on the
 * BaseVideoView given by setVideoView, which must be set before replay or retry fall back to it.
 * Share always calls the video view. The next-video count-down is run by an AroundCircleView,
 * whose animation and listener are passed straight through.
 */
package com.oblatia.framework.ui.video2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.views.AroundCircleView;

/**
 * What a video view shows when the video ends (replay, share, and with a next video a count-down
 * ring before it plays) or fails (the error text and a retry button).
 */
public class VideoCompleteLayout extends RelativeLayout implements View.OnClickListener {

    public interface OnShowErrorListener {
        void onShowError(int errorMsgResId);
    }

    /** Takes the replay button's click instead of the default replay. */
    public interface OnReplayListener {
        /**
         * byUser is true for clicks coming from this layout's replay button.
         */
        void onReplay(boolean byUser);
    }

    private BaseVideoView videoView;
    private View completeLayout;
    private View errorLayout;
    private TextView titleText;
    private TextView errorText;
    private View replayView;
    private View shareView;
    private View retryView;
    private View nextLayout;
    private View nextView;
    private View cancelView;
    private AroundCircleView circleView;

    /**
     * Read only when showComplete runs, so setNeedPlayNext must come first to take effect.
     */
    private boolean needPlayNext;
    /**
     * Set by showError and cleared by showComplete.
     */
    private boolean showingError;
    private View.OnClickListener onShareClickListener;
    private View.OnClickListener onPlayNextListener;
    private View.OnClickListener onCancelClickListener;
    private BaseVideoView.OnClickErrorRetryBtnListener onClickErrorRetryBtnListener;
    private OnShowErrorListener showErrorListener;
    private OnReplayListener replayListener;

    public VideoCompleteLayout(Context context) {
        this(context, null);
    }

    public VideoCompleteLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoCompleteLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The inflated children are attached to this view, so the lookups below find them here.
        inflate(context, R.layout.base_video_complete_layout, this);
        completeLayout = findViewById(R.id.video_complete_ll);
        errorLayout = findViewById(R.id.video_error_ll);
        titleText = (TextView) findViewById(R.id.video_complete_title_tv);
        errorText = (TextView) findViewById(R.id.video_error_tv);
        replayView = findViewById(R.id.video_complete_replay_tv);
        shareView = findViewById(R.id.video_complete_share_tv);
        retryView = findViewById(R.id.video_error_retry_tv);
        nextLayout = findViewById(R.id.video_complete_next_rl);
        nextView = findViewById(R.id.video_complete_next_tv);
        cancelView = findViewById(R.id.video_complete_cancel_tv);
        circleView = (AroundCircleView) findViewById(R.id.video_complete_circle_view);
        replayView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        retryView.setOnClickListener(this);
        nextView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        // Stays invisible, still taking its space, until showComplete or showError.
        setVisibility(INVISIBLE);
    }

    public void setVideoView(BaseVideoView videoView) {
        this.videoView = videoView;
    }

    public void showComplete() {
        showingError = false;
        errorLayout.setVisibility(GONE);
        completeLayout.setVisibility(VISIBLE);
        // The next-video section appears only when needPlayNext was set before this call.
        nextLayout.setVisibility(needPlayNext ? VISIBLE : GONE);
        setVisibility(VISIBLE);
    }

    public void showError(int textResId) {
        showingError = true;
        completeLayout.setVisibility(GONE);
        // Takes a string resource id, so the text follows the app's locale.
        errorText.setText(textResId);
        errorLayout.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
        // The listener is told after the panel is visible, with the same resource id.
        if (showErrorListener != null) {
            showErrorListener.onShowError(textResId);
        }
    }

    public void setShowErrorListener(OnShowErrorListener listener) {
        this.showErrorListener = listener;
    }

    public void setReplayListener(OnReplayListener listener) {
        this.replayListener = listener;
    }

    public boolean isShowError() {
        // showingError stays true if the whole layout is hidden from outside, so visibility is
        // checked as well.
        return showingError && getVisibility() == VISIBLE;
    }

    public void setVideoTitle(String title) {
        titleText.setText(title);
    }

    public void setShareTvVisible(int visibility) {
        shareView.setVisibility(visibility);
    }

    public void setNeedPlayNext(boolean needPlayNext) {
        this.needPlayNext = needPlayNext;
    }

    public void startCircleAnim() {
        circleView.startAnim();
    }

    /**
     * Stops the count-down; with isCancelAnim the next-video choice is hidden too.
     */
    public void cancelCircleAnim(boolean isCancelAnim) {
        circleView.cancelAnim();
        if (isCancelAnim) {
            // Without isCancelAnim the next-video section stays on screen with the ring stopped.
            nextLayout.setVisibility(GONE);
        }
    }

    public boolean isAnimExecuting() {
        return circleView.isAnimExecuting();
    }

    public void setAnimListener(AroundCircleView.AnimListener listener) {
        circleView.setAnimListener(listener);
    }

    public void setOnShareClickListener(View.OnClickListener listener) {
        this.onShareClickListener = listener;
    }

    public void setOnPlayNextListener(View.OnClickListener listener) {
        this.onPlayNextListener = listener;
    }

    public void setOnCancelClickListener(View.OnClickListener listener) {
        this.onCancelClickListener = listener;
    }

    public void setOnClickErrorRetryBtnListener(BaseVideoView.OnClickErrorRetryBtnListener listener) {
        this.onClickErrorRetryBtnListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == replayView) {
            if (replayListener != null) {
                replayListener.onReplay(true);
            } else {
                // Without a listener the video view replays itself.
                videoView.replay();
            }
        } else if (v == retryView) {
            if (onClickErrorRetryBtnListener != null) {
                onClickErrorRetryBtnListener.onRetryClick();
            } else {
                // Without a listener the video view plays again.
                videoView.playVideo();
            }
        } else if (v == shareView) {
            if (onShareClickListener != null) {
                onShareClickListener.onClick(v);
            }
            // The share event reaches the video view whether or not a share listener is set.
            videoView.onVideoCompletedShareEvent();
        } else if (v == nextView) {
            // The count-down stops before the next video is asked for; unlike cancel, this leaves
            // the next-video section visible.
            circleView.cancelAnim();
            if (onPlayNextListener != null) {
                onPlayNextListener.onClick(v);
            }
        } else if (v == cancelView) {
            // Cancel stops the count-down and hides the next-video section, then tells the
            // listener.
            cancelCircleAnim(true);
            if (onCancelClickListener != null) {
                onCancelClickListener.onClick(v);
            }
        }
    }
}
