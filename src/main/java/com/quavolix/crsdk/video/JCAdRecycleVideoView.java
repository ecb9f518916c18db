/*
 * RecyclerView variant of the ad video view. It reuses the parent's auto-play,
 * click-to-full-screen and page-selected logic, but measures visibility against the config's
 * RecyclerView through ViewUtil, using mRealPosition and headerCount. The final setUpVideoInfo
 * overload supplies those two values before the shared setup runs. getRecycleVideoScrollListener
 * returns a listener that the list host drives with scroll start, scrolling and finish callbacks,
 * and each callback forwards the current visibility to the parent's scroll checks.
 */
package com.quavolix.crsdk.video;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.TextureView;

import com.quavolix.crsdk.listener.OnListViewStatusListener;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.util.ViewUtil;
import com.quavolix.crsdk.video.core.ViewListener;
import com.quavolix.crsdk.video.view.VideoPlayStatus;
import com.quavolix.crsdk.video.view.VideoViewInfo;
import com.quavolix.crsdk.video.view.VideoViewSetInfo;

public class JCAdRecycleVideoView extends JCAdVideoView {

    public JCAdRecycleVideoView(Context context) {
        super(context);
    }

    public JCAdRecycleVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Position and header count are stored before delegating, because every visibility lookup in
     * this class reads them.
     */
    public final void setUpVideoInfo(int position, boolean isHasPlay, boolean isNeedFinishContent,
                                     VideoPlayStatus videoPlayStatus, VideoViewInfo videoViewInfo,
                                     VideoViewSetInfo videoViewSetInfo, CRRequestConfig requestConfig,
                                     CRModel videoModel, int realPosition, int headerCount,
                                     ViewListener viewListener,
                                     TextureView.SurfaceTextureListener surfaceListener) {
        mRealPosition = realPosition;
        this.headerCount = headerCount;
        setUpVideoInfo(position, isHasPlay, isNeedFinishContent, videoPlayStatus, videoViewInfo,
                videoViewSetInfo, requestConfig, videoModel, viewListener, surfaceListener);
    }
    /**
     * Auto-play is considered only with valid data, auto-play enabled, no earlier or ongoing
     * scroll, a ready surface and an unlocked screen.
     */
    protected void checkInitAutoPlay() {
        if (checkDataNormal() && mVideoViewSetInfo.isNeedAutoPlay && !mVideoPlayStatus.isScrolled &&
                mSurface != null && !mVideoPlayStatus.isScrolling && !isLockScreen()) {
            // visiableInfo[0] is nonzero when the row is visible, and visiableInfo[1] is the top
            // edge tested below.
            int[] visiableInfo = ViewUtil.getRecyclerViewVisiableRect(mCRRequestConfig.getRecyclerView(), this,
                    mRealPosition, mVideoViewSetInfo.viewHeight, rangStart, bottomMargin, headerCount);
            boolean isVisiable = visiableInfo[0] != 0;
            int visiableTop = visiableInfo[1];
            // The test keeps the view's vertical center between rangStart and rangEnd; with height
            // 400, rangStart 100 and rangEnd 1000, tops from -100 to 800 pass.
            if (isVisiable && visiableTop >= rangStart - getHeight()/2 &&
                    (visiableTop + getHeight() / 2) <= rangEnd) {
                setHadShow50Percent(true);
                doAutoPlay(true);// 播放逻辑
            }
        }
    }

    protected boolean needCheckClickPlayVisiable(boolean needCheckFullScreen) {
        // Unlike auto-play, this lookup uses the measured height instead of the configured
        // viewHeight.
        int[] visiableInfo = ViewUtil.getRecyclerViewVisiableRect(mCRRequestConfig.getRecyclerView(), this,
                mRealPosition, getHeight(), rangStart, bottomMargin, headerCount);
        return checkClickPlayVisiable(needCheckFullScreen, visiableInfo);
    }
    protected void checkPageSelectedStated() {
        boolean isVisiable = ViewUtil.isListViewVideoVisiable(mCRRequestConfig.getRecyclerView(), mRealPosition,
                headerCount);
        handlecheckPageSelectedStated(isVisiable);
    }

    public final OnListViewStatusListener getRecycleVideoScrollListener(final RecyclerView
                                                                                   listView) {
        return new OnListViewStatusListener() {
            @Override
            public void onScrollStart() {
                checkScrollStart();
            }

            @Override
            public void onScrollFinish() {
                // Scroll callbacks do nothing without valid data, and the scrolling flag is
                // cleared before the finish check runs.
                if (!checkDataNormal()) return;
                setScrolling(false);
                checkScrollFinish(ViewUtil.getRecyclerViewVisiableRect(listView,
                        JCAdRecycleVideoView.this,
                        mRealPosition, mVideoViewSetInfo.viewHeight, rangStart, bottomMargin, headerCount));
            }

            @Override
            public void onScrolling() {
                if (!checkDataNormal()) return;
                // Both the simple row visibility and the detailed rectangle are computed on each
                // scroll tick and passed to the parent.
                checkScrolling(ViewUtil.isListViewVideoVisiable(listView, mRealPosition, headerCount),
                        ViewUtil.getRecyclerViewVisiableRect(listView, JCAdRecycleVideoView.this, mRealPosition,
                                mVideoViewSetInfo.viewHeight, rangStart, bottomMargin, headerCount));
            }
        };
    }

    /**
     * Always reports the initial position as valid.
     */
    protected boolean checkInitPosition() {
        return true;
    }

    private int headerCount;
    private int mRealPosition;
}
