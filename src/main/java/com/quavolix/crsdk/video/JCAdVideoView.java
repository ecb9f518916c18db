/*
 * Ad video view for ListView feeds, built on JCVideoView. It keeps the ad CRModel and
 * CRRequestConfig, decides auto-play from where the view sits on screen, and moves a click-play to
 * the full-screen activity when the view is not centered in range. Visibility tests compare the
 * view's vertical center with rangStart and rangEnd. setUpVideoInfo must run first, because the
 * model and config it stores are read by the checks and by the full-screen hand-off. Subclasses
 * replace the visibility lookups and reuse the final checkClickPlayVisiable and
 * handlecheckPageSelectedStated.
 */
package com.quavolix.crsdk.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.util.ViewUtil;
import com.quavolix.crsdk.video.core.ViewListener;
import com.quavolix.crsdk.video.event.JumpToFullEvent;
import com.quavolix.crsdk.video.screen.CRFullScreenController;
import com.quavolix.crsdk.video.view.JCVideoView;
import com.quavolix.crsdk.video.view.VideoPlayStatus;
import com.quavolix.crsdk.video.view.VideoViewInfo;
import com.quavolix.crsdk.video.view.VideoViewSetInfo;
import com.oblatia.sdk.core.DeviceUtils;

import de.greenrobot.event.EventBus;

public class JCAdVideoView extends JCVideoView{

    public JCAdVideoView(Context context) {
        super(context);
        dip30px = DeviceUtils.dpToPx(context, 30);
    }

    public JCAdVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dip30px = DeviceUtils.dpToPx(context, 30);
    }

    public void setUpVideoInfo(int position, boolean isHasPlay, boolean isNeedFinishContent,
                               VideoPlayStatus videoPlayStatus, VideoViewInfo videoViewInfo,
                               VideoViewSetInfo videoViewSetInfo, CRRequestConfig mCRRequestConfig,
                               CRModel mCRModel, ViewListener viewListener,
                               TextureView.SurfaceTextureListener surfaceListener) {
        this.mCRRequestConfig = mCRRequestConfig;
        this.mCRModel = mCRModel;

        // isHasPlay maps to front type 0 when true and 1 otherwise, and the fourth argument is
        // always false here.
        setUp(position, isHasPlay?0:1, isNeedFinishContent, false, videoPlayStatus,
                videoViewInfo, videoViewSetInfo, viewListener, surfaceListener);
    }

    /**
     * Replays setUp with the values kept from the last setup, including the stored front type.
     */
    protected void resetSetupInfo() {
        setUp(mPosition, mIvFrontType, mIsNeedFinishContent, false, mVideoPlayStatus,
                mVideoViewInfo, mVideoViewSetInfo, mViewListener, mSurfaceCallback);
    }

    protected int getVideoType() {
        return VIDEO_TYPE_AD;
    }

    /**
     * Completion in full screen sets both report flags on the model, while a start there sets only
     * the start flag.
     */
    protected void handleCompleteFormFullScreenEvent() {
        mCRModel.reportCompleteOver = true;
        mCRModel.reportStartOver = true;
    }

    protected void handleStartFormFullScreenEvent() {
        mCRModel.reportStartOver = true;
    }

    protected void checkInitAutoPlay() {
        if (checkDataNormal() && mVideoViewSetInfo.isNeedAutoPlay && !mVideoPlayStatus.isScrolled
                && mSurface != null && !mVideoPlayStatus.isScrolling && !isLockScreen()) {
            // Here the top offset passed to the lookup is 0, while needCheckClickPlayVisiable
            // passes rangStart.
            int[] visiableInfo = ViewUtil.getListViewVisiableRect(mCRRequestConfig.getFeedsListView(), this,
                    mPosition, mVideoViewSetInfo.viewHeight, 0, bottomMargin);
            boolean isVisiable = visiableInfo[0] != 0;
            int visiableTop = visiableInfo[1];
            if (isVisiable && visiableTop >= rangStart - getHeight()/2 &&
                    visiableTop + getHeight() / 2 <= rangEnd) {
                setHadShow50Percent(true);
                doAutoPlay(true);
            }
        }
    }

    protected boolean needCheckClickPlayVisiable(boolean needCheckFullScreen) {
        int[] visiableInfo = ViewUtil.getListViewVisiableRect(mCRRequestConfig.getFeedsListView(), this,
                mPosition, getHeight(), rangStart, bottomMargin);
        return checkClickPlayVisiable(needCheckFullScreen, visiableInfo);
    }



    protected final boolean checkClickPlayVisiable(boolean needCheckFullScreen, int[] visiableInfo) {
        // Passing false for needCheckFullScreen skips the full-screen test, so the hand-off can
        // run even while isFullScreen is set.
        if (!needCheckFullScreen || !mVideoViewSetInfo.isFullScreen) {// 不处于全屏状态下
            // The hand-off happens when the view is hidden or its center lies outside rangStart to
            // rangEnd; a null visiableInfo falls through to false.
            if (visiableInfo != null && (visiableInfo[0] == 0 ||
                    (visiableInfo[1] < rangStart - getHeight() / 2 || visiableInfo[1] + getHeight() / 2 > rangEnd))) {
                // Steps run in this order: post the jump event, switch the inline play status,
                // stop and release the inline player, mark the jump, then start the full-screen
                // activity with a VideoViewInfo built from the model.
                EventBus.getDefault().post(new JumpToFullEvent(mPosition, mVideoPlayStatus.uniqueVideoListId));
                mVideoPlayStatus.changeVideoPlayStatus(false, true, false, false);
                stopAndRelease(false, false, false);
                changeJumpToFull(true);
                JCFullScreenActivity.toJCFullScreenActivity(getContext(), mPosition, mVideoPlayStatus,
                        new VideoViewInfo(mVideoViewInfo.imageUrl, mCRModel.video, "", mCRModel.getTitle(), "", ""),
                        new CRFullScreenController(mCRModel, mCRRequestConfig));
                // True tells the caller that the click was consumed by the full-screen hand-off.
                return true;
            }
        }
        return false;
    }


    protected void checkPageSelectedStated() {
        boolean isVisiable = ViewUtil.isListViewVideoVisiable(mCRRequestConfig.getFeedsListView(), mPosition);
        handlecheckPageSelectedStated(isVisiable);
    }

    protected final void handlecheckPageSelectedStated(boolean isVisiable) {
        if (isVisiable) {
            // The view counts as selected when its screen x lies between 0 and dip30px and its
            // vertical center is within range; for example, x 0, height 400, rangStart 100 and
            // rangEnd 1000 accept y from -100 to 800.
            int[] location = new int[2];
            getLocationOnScreen(location);
            if(location[0] >=0 && location[0] <= dip30px &&
                    location[1] >= rangStart - getHeight() / 2 &&
                    location[1] + getHeight() / 2 <= rangEnd) {
                setHadShow50Percent(true);
                if(mVideoViewSetInfo.isNeedAutoPlay) {
                    doAutoPlay(true);
                }
            }else {
                // Outside that window the 50 percent flag is cleared; when isVisiable is false,
                // nothing changes.
                setHadShow50Percent(false);
            }
        }
    }
    /**
     * 30dp converted to pixels, computed once in each constructor and used as the horizontal
     * tolerance above.
     */
    protected final int dip30px;
    protected CRModel mCRModel;
    protected CRRequestConfig mCRRequestConfig;
}
