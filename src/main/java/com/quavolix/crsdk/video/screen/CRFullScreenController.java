/*
 * Supplies the full-screen page with an ad video view for one ad (CRModel) and the request config
 * of the list it came from. The page may call either method form and still reach these overrides,
 * because createJCVideoView and resetVideoInfo fall to the interface defaults, which call
 * createVideoView and initVideoView here.
 */
package com.quavolix.crsdk.video.screen;

import android.content.Context;
import android.view.TextureView;
import android.view.ViewGroup;

import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.video.JCAdVideoView;
import com.quavolix.crsdk.video.core.ViewListener;
import com.quavolix.crsdk.video.view.JCVideoView;
import com.quavolix.crsdk.video.view.VideoPlayStatus;
import com.quavolix.crsdk.video.view.VideoViewInfo;
import com.quavolix.crsdk.video.view.VideoViewSetInfo;

/**
 * Full screen for a list ad's video: an ad video view filling the page, with sound, playing on
 * any network, for the same ad and list (its request config) the list played it in.
 */
public class CRFullScreenController implements BaseFullScreenController {
    private final CRModel mCRModel;
    private final CRRequestConfig mCRRequestConfig;

    public CRFullScreenController(CRModel crModel, CRRequestConfig crRequestConfig) {
        mCRModel = crModel;
        mCRRequestConfig = crRequestConfig;
    }

    public CRModel getCRModel() {
        return mCRModel;
    }

    public CRRequestConfig getCRRequestConfig() {
        return mCRRequestConfig;
    }

    /**
     * Expects the view made by createVideoView, since the cast fails for any other JCVideoView. It
     * binds the view to this ad and request config, then turns on ignore-network, so doAutoPlay in
     * JCVideoView skips its WiFi check and the video plays full screen on mobile data too.
     */
    @Override
    public void initVideoView(JCVideoView videoView, int videoIndex, VideoPlayStatus videoPlayStatus, VideoViewInfo videoViewInfo,
                              ViewListener viewListener, TextureView.SurfaceTextureListener surfaceTextureListener) {
        JCAdVideoView adVideoView = (JCAdVideoView) videoView;
        adVideoView.setUpVideoInfo(videoIndex, true, false, videoPlayStatus, videoViewInfo,
                new VideoViewSetInfo(true, false, true, true, false, 0, 0), mCRRequestConfig, mCRModel,
                viewListener, surfaceTextureListener);
        adVideoView.setIgnoreNetwork(true);
    }

    @Override
    public JCVideoView createVideoView(Context context) {
        JCAdVideoView videoView = new JCAdVideoView(context);
        // Fills the page in both directions.
        videoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return videoView;
    }

    /**
     * False when the ad or its request config is missing, where the interface default would say
     * true.
     */
    @Override
    public boolean isSupported() {
        return mCRModel != null && mCRRequestConfig != null;
    }

    /**
     * Overrides the default that hands on to releaseAll, so nothing runs here; the controller
     * holds only the two references it was built with.
     */
    @Override
    public void release() {
    }
}
