/*
 * Supplies the full-screen video player for the topic detail screen and re-applies playback state
 * to it when the video framework switches to full screen. The framework calls createJCVideoView to
 * build a CommonVideoFullPlayer that fills its parent and carries the share click listener given
 * at construction. It then calls resetVideoInfo to copy the current state, play status, view info
 * and listeners into that player and reinitialise its play status. Progress callbacks and release
 * do nothing, and isCompleteBack always returns true.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import android.content.Context;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.quavolix.crsdk.video.JCTopicVideoView;
import com.quavolix.crsdk.video.core.VideoProgressStatus;
import com.quavolix.crsdk.video.core.ViewListener;
import com.quavolix.crsdk.video.screen.BaseFullScreenController;
import com.quavolix.crsdk.video.view.JCVideoView;
import com.quavolix.crsdk.video.view.VideoPlayStatus;
import com.quavolix.crsdk.video.view.VideoViewInfo;
import com.quavolix.crsdk.video.view.VideoViewSetInfo;
import com.oblatia.period.base.widget.CommonVideoFullPlayer;

/**
 * Description 控制全屏播放视图创建、及信息装配的实现类，自定义控制
 */
public class TopicFullScreenController implements BaseFullScreenController {

    private View.OnClickListener shareClickListener;

    public TopicFullScreenController(View.OnClickListener shareClickListener) {
        this.shareClickListener = shareClickListener;
    }

    @Override
    public boolean isCompleteBack() {
        return true;
    }

    @Override
    public void handleProgressStatusCallback(VideoProgressStatus videoProgressStatus) {
    }

    @Override
    public void resetVideoInfo(JCVideoView newFullVideoPlayer, int currentState, VideoPlayStatus videoPlayStatus,
                               VideoViewInfo videoViewInfo, ViewListener viewListener, TextureView.SurfaceTextureListener surfaceTextureListener) {
        // The cast throws ClassCastException if the framework passes a view that is not a
        // JCTopicVideoView.
        JCTopicVideoView commonVideoFullPlayer = (JCTopicVideoView) newFullVideoPlayer;
        commonVideoFullPlayer.setUpVideoInfo(currentState, videoPlayStatus, videoViewInfo, new VideoViewSetInfo(false,
                false, true, true, true, 0, 0), viewListener, surfaceTextureListener);
        // Runs after setUpVideoInfo, so the play status is initialised from the state just
        // applied.
        newFullVideoPlayer.initPlayStatues();
    }

    @Override
    public JCVideoView createJCVideoView(Context context) {
        CommonVideoFullPlayer newFullVideoPlayer = new CommonVideoFullPlayer(context);
        ViewGroup.LayoutParams viewGroupParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        newFullVideoPlayer.setLayoutParams(viewGroupParams);
        // The listener is the one given to the constructor, and it may be null.
        newFullVideoPlayer.setShareClickListener(shareClickListener);
        return newFullVideoPlayer;
    }


    @Override
    public void releaseAll() {

    }
}
