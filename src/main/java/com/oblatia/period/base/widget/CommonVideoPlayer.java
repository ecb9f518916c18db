/*
 * Extends the topic video view with collect and share text views and a replay hint, using the
 * layout_common_video layout returned by getLayoutId. init looks up these views and wires each
 * click to a listener field that the host sets later. The fields are read at click time, so the
 * setters can be called after init. setIsCollected, hideShareView and showShareView only toggle
 * visibility, and they use the views that init assigned, so they rely on init having run first.
 */
package com.oblatia.period.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.quavolix.anna.client.impl.AnnaReceiver;
import com.quavolix.crsdk.video.JCTopicVideoView;
import com.oblatia.period.base.R;
import com.oblatia.sdk.core.NetWorkStatusUtils;

/**
 * 通用选分享视频播放器
 */
public class CommonVideoPlayer extends JCTopicVideoView {
    private TextView collectTextView;
    private TextView shareTextView;
    private View.OnClickListener collectClickListener;

    private View.OnClickListener shareClickListener;

    public CommonVideoPlayer(Context context) {
        super(context);
    }

    public CommonVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(final Context context) {
        super.init(context);
        collectTextView = (TextView)findViewById(R.id.layout_news_video_collect_tv);
        // The handler forwards to collectClickListener only when one is set, so a tap before
        // setCollectClickListener is silently dropped.
        collectTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (collectClickListener != null) {
                    collectClickListener.onClick(view);
                }
            }
        });
        shareTextView = (TextView)findViewById(R.id.layout_news_video_share_tv);
        // Same forwarding as the collect button; the share listener is looked up on each tap, so
        // replacing it later takes effect at once.
        shareTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shareClickListener != null) {
                    shareClickListener.onClick(view);
                }
            }
        });

        //播放错误,点击屏幕,重新加载视频
        findViewById(R.id.tv_replay_hint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A replay tap does nothing unless NetWorkStatusUtils.isNetworkAvailable(context) returns true;
                // only then is playback restarted with handleClickPlay(true).
                if (!NetWorkStatusUtils.isNetworkAvailable(context)) {
                    return;
                }
                handleClickPlay(true);
            }
        });
    }

    /**
     * Collected hides the collect button with GONE, so it takes no layout space; uncollected shows
     * it again.
     */
    public void setIsCollected(boolean isCollected) {
        if (isCollected) {
            collectTextView.setVisibility(View.GONE);
        }else {
            collectTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_common_video;
    }

    public void setCollectClickListener(View.OnClickListener collectClickListener) {
        this.collectClickListener = collectClickListener;
    }

    public void setShareClickListener(View.OnClickListener shareClickListener) {
        this.shareClickListener = shareClickListener;
    }

    public View.OnClickListener getShareClickListener() {
        return shareClickListener;
    }

    public void hideShareView() {
        shareTextView.setVisibility(View.GONE);
    }

    public void showShareView() {
        shareTextView.setVisibility(View.VISIBLE);
    }
}
