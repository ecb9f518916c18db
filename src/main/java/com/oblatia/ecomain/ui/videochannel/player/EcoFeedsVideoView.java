/*
 * Shows a feed video with its own controller and a cover overlay. Construction builds one
 * EcoVideoController, adds a single cover component to it, applies fixed player settings, and
 * finally links the cover back to this view. That last step must come after initViews, because it
 * uses the cover that initViews creates. The same cover instance is returned by getOperateLayout
 * and is used by setVideoFirstImage to show a poster image before playback.
 */
package com.oblatia.ecomain.ui.videochannel.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.widget.player.EcoVideoController;
import com.oblatia.ecobase.widget.player.ProgressManagerImpl;
import com.oblatia.ecobase.widget.player.ali.AliVideoView;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.LogUtils;

/**
 * 视频播放器，自定义控制器
 */
public class EcoFeedsVideoView extends AliVideoView {
    private static final String TAG = "EcoFeedsVideoView";
    public static ChangeQuickRedirect changeQuickRedirect;
    //播放器的控制器
    protected EcoVideoController mEcoVideoController;
    /**
     * Cover component shared by the controller, getOperateLayout and setVideoFirstImage; it is
     * created once during construction.
     */
    protected EcoFeedVideoCoverView mPlayPrepareView;

    public EcoFeedsVideoView(Context context) {
        this(context, null);
    }

    public EcoFeedsVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors all end here, and the three steps must keep this order because
     * bindCoverView reads the cover that initViews assigns.
     */
    public EcoFeedsVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        configurePlayer();
        bindCoverView();
    }


    private void initViews() {
        //初始化控制器
        mEcoVideoController = new EcoVideoController(getContext());
        mPlayPrepareView = createPlayPrepareView();
        mEcoVideoController.addControlComponent(mPlayPrepareView);
        setVideoController(mEcoVideoController);
        // A color value of 0 is fully transparent, so whatever lies behind the view shows through
        // until video frames are drawn.
        setBackgroundColor(0);
    }

    private EcoFeedVideoCoverView createPlayPrepareView() {
        // Reuses an existing cover, so calling this again returns the same instance rather than
        // building a second one.
        if (mPlayPrepareView == null) {
            mPlayPrepareView = new EcoFeedVideoCoverView(getContext());
        }
        return mPlayPrepareView;
    }

    private void configurePlayer() {
        setPlayerName("eco_feeds_player");
        setDnsCacheClear(true);
        setEnableAudioFocus(false);
        setDestoryPlayer(true);//页面销毁时，播放器也销毁
        setPausePlayWhenOnPause(true);//变为后台，页面暂停时，视频也暂停
    }

    private void bindCoverView(){
        mPlayPrepareView.setIjkVideoView(this);
    }

    public void clearAllSavedProgress() {
        // Only the ProgressManagerImpl implementation can clear saved positions; for any other
        // manager, or a null one, the instanceof check fails and nothing happens.
        if (mProgressManager instanceof ProgressManagerImpl) {
            ProgressManagerImpl progressManager = (ProgressManagerImpl) mProgressManager;
            progressManager.clearAllProgress();
        }
    }

    public EcoFeedVideoCoverView getOperateLayout() {
        return mPlayPrepareView;
    }

    public void setVideoFirstImage(Context context, String url, int width, int height) {
        // If a Robust patch redirect is installed and accepts this method, the call goes to the
        // patch and the body below is skipped.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, url, new Integer(width), new Integer(height)}, this, changeQuickRedirect, false, 10434, new Class[]{Context.class, String.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, url, new Integer(width), new Integer(height)}, this, changeQuickRedirect, false, 10434, new Class[]{Context.class, String.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        // A null context or a null or empty URL leaves the cover untouched.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        LoaderImageView loaderImageView = mPlayPrepareView.getVideoCover();
        LogUtils.print("setVideoFirstImage---->" + url);
        if (loaderImageView != null) {
            ViewUtil.setVisible(loaderImageView, true);
            // Width and height go to the loader together with FIT_CENTER scaling, and the cover
            // view is made visible before the load starts.
            EcoImageLoaderUtils.loadImageWithScaleType(context, loaderImageView, url, ImageView.ScaleType.FIT_CENTER, width, height);
        }
    }
}
