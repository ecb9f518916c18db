/*
 * Creates and configures the topic video view used in full screen. createVideoView builds a
 * JCTopicVideoView that fills its parent, and initVideoView casts the view it gets back to
 * JCTopicVideoView and binds it with one fixed VideoViewSetInfo. initVideoView therefore expects a
 * view made by createVideoView, since any other JCVideoView type fails the cast. isSupported
 * always reports true, and release has nothing to free.
 */
package com.quavolix.crsdk.video.screen;

import android.content.Context;
import android.view.TextureView;
import android.view.ViewGroup;

import com.quavolix.crsdk.video.JCTopicVideoView;
import com.quavolix.crsdk.video.core.ViewListener;
import com.quavolix.crsdk.video.view.JCVideoView;
import com.quavolix.crsdk.video.view.VideoPlayStatus;
import com.quavolix.crsdk.video.view.VideoViewInfo;
import com.quavolix.crsdk.video.view.VideoViewSetInfo;

public class TopicFullScreenController implements BaseFullScreenController {

    @Override
    public void initVideoView(JCVideoView videoView, int videoIndex, VideoPlayStatus videoPlayStatus, VideoViewInfo videoViewInfo, ViewListener viewListener, TextureView.SurfaceTextureListener surfaceTextureListener) {
        ((JCTopicVideoView)videoView).bindVideo(videoIndex,  videoPlayStatus,  videoViewInfo,
                new VideoViewSetInfo(false,false,true,true, true, 0, 0), viewListener, surfaceTextureListener);
    }

    @Override
    public JCVideoView createVideoView(Context context) {
        JCTopicVideoView jcTopicVideoView = new JCTopicVideoView(context);
        // MATCH_PARENT in both directions makes the view take the whole container it is added to.
        ViewGroup.LayoutParams rl = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        jcTopicVideoView.setLayoutParams(rl);
        return jcTopicVideoView;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public void release() {

    }
}
