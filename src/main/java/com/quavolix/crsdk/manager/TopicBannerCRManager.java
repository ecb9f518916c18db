/*
 * Shows a big banner and a mini banner on a community topic detail page and measures how long each
 * one stays visible. The public handleBannerAD clears both containers and picks the first
 * API-sourced model from each list. It draws the big banner right away and registers a scroll
 * listener and a page-visibility listener. On each scroll, scrollY plus a 25 dp offset is compared
 * with two pixel thresholds: below mBannerHeight the big banner counts as visible, and at or
 * beyond mRangEnd the mini banner slides in. Each banner has a CRShowPositionModel timing record
 * (isShowing, isPause, start_time), and leaving view or losing page visibility turns the elapsed
 * time into a post that is sent only if it lasts at least 500 ms.
 */
package com.quavolix.crsdk.manager;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.adapter.model.CRShowPositionModel;
import com.quavolix.crsdk.listener.MinibannerShowListener;
import com.quavolix.crsdk.listener.OnBannerStateChangeListener;
import com.quavolix.crsdk.listener.OnListViewStatusListener;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRPositionModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CRShowPeriodModel;
import com.quavolix.crsdk.model.CRSource;
import com.quavolix.crsdk.model.CR_ID;
import com.quavolix.crsdk.view.BannerView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

/**
 * Description: 社区帖子详情页广告入口
 */
public class TopicBannerCRManager extends BaseManager {
    private static final String TAG = "TopicCRManager";

    private BannerView mBannerView;
    private BannerView mMiniBannerView;
    /**
     * Set after the big banner's first impression, so it is reported at most once per manager
     * instance.
     */
    private boolean bShowed = false;
    /**
     * Same once-only guard for the mini banner impression.
     */
    private boolean bShowedMini = false;
    private CRShowPositionModel mBannerShowPeriodData;// 大图展示时长数据
    private CRShowPositionModel mMiniBannerShowPeriodData;// mini banner展示时长数据
    private int mForumId;// 小组id
    private int mStatusHeight;// 头部高度

    public TopicBannerCRManager(Context context) {
        super(context);
        // Worked values on a 1080x1920 screen at density 3.0: offset 75 px, mRangEnd 1920 - 150 =
        // 1770, mBannerHeight 200*1080/640 = 337, using integer division.
        mStatusHeight = DeviceUtils.dpToPx(context, 25.0F);// 25dp的高度补偿
        mRangEnd = DeviceUtils.getScreenHeight(mContext) - DeviceUtils.dpToPx(mContext, 50.0F);// mini banner出现的滚动位置：屏幕高度减去50dp
        // The multiplication is done before the division so that integer arithmetic loses as
        // little precision as possible.
        mBannerHeight = 200 * DeviceUtils.getDisplayWidth(context) / 640;// 帖子详情页的头部高度，是 200*屏幕宽度/640
    }

    private boolean isShowingMiniAnimation = false;// 展示mini banner动画
    private boolean isHidingMiniAnimation = false;// 隐藏mini banner动画
    private boolean canShowMini = true;// mini banner顶部展示效果和手动关闭效果的逻辑判断中间状态参数
    private int mBannerHeight;

    /**
     * A value of 0 or less disables the mini banner threshold in onScrolling.
     */
    private int mRangEnd = 0;
    private CRModel mMiniBannerModel = null;
    private CRModel mBannerModel = null;
    private boolean isFirst = true;// mini banner 统计顶部广告请求
    /**
     * 大图和小图切换效果
     *
     * @param isVisible
     */
    public void changeBannerVisiable(final boolean isVisible) {
        // With exposure_time 0, visibility changes are ignored entirely, so the timing records
        // keep their last state.
        if(CRController.getInstance().getCRCacheManager().getADConfig().getExposure_time() == 0){
            return;// 关闭社区帖子详情页的大图和小图曝光采集
        }
        if(mBannerShowPeriodData != null) {
            checkBannerShowPeriodVisiable(isVisible, mBannerShowPeriodData);
        }
        if(mMiniBannerShowPeriodData != null) {
            checkBannerShowPeriodVisiable(isVisible, mMiniBannerShowPeriodData);
        }
    }

    /**
     * 处理广告可见性
     * @param isVisible
     * @param showPeriodModel
     */
    private void checkBannerShowPeriodVisiable(final boolean isVisible,CRShowPositionModel showPeriodModel){
        // Only a record marked isShowing changes: becoming visible restarts a paused clock, and
        // becoming invisible pauses a running clock and posts the elapsed time.
        if (isVisible) {
            if (showPeriodModel.isShowing) {
                if (showPeriodModel.isPause) {
                    showPeriodModel.isPause = false;
                    showPeriodModel.start_time = System.currentTimeMillis();
                }
            }
        } else {
            if (showPeriodModel.isShowing) {
                if (!showPeriodModel.isPause) {
                    showPeriodModel.isPause = true;
                    long finishTime = System.currentTimeMillis();
                    // Example: start_time 10000 and hidden at 12500 gives show_period 2500, which
                    // is posted; start_time then moves to 12500.
                    showPeriodModel.show_period = finishTime - showPeriodModel.start_time;
                    showPeriodModel.start_time = finishTime;
                    doPostShowPeriod(showPeriodModel);
                }
            }
        }
    }

    /**
     * 采集广告曝光时长
     * @param showPeriodModel
     */
    private void doPostShowPeriod(CRShowPositionModel showPeriodModel) {
        if(CRController.getInstance().getCRCacheManager().getADConfig().getExposure_time() == 0){
            return;// 关闭大图和小图曝光采集
        }
        // Periods under 500 ms are dropped without incrementing show_count; for example, 300 ms is
        // never posted.
        if (showPeriodModel.show_period >= 500L) {
            CRShowPeriodModel showPeriodModel2Post = new CRShowPeriodModel();
            CR_ID cr_id = showPeriodModel.ismini ? CR_ID.BLOCK_MINI_BANNER : CR_ID.BLOCK_BANNER;
            showPeriodModel2Post.position = cr_id.value();
            // The ordinal is always "1" for both banners.
            showPeriodModel2Post.ordinal = 1 + "";
            showPeriodModel2Post.time = showPeriodModel.show_period;
            showPeriodModel2Post.forum_id = mForumId;// 小组id
            // The pre-increment makes the first post of a record carry sequence 1, the next 2, and
            // so on.
            showPeriodModel2Post.sequence = ++showPeriodModel.show_count;
            showPeriodModel2Post.plan_id = showPeriodModel.plan_id;// 计划ID
            CRController.getInstance().postADShowPeriod(showPeriodModel2Post);
        }
    }

    public void handleBannerAD(final CRRequestConfig crRequestConfig, final List<CRModel> baners,
                                           final List<CRModel> miniBaners) {
        try {
            // Clearing both containers first keeps repeated calls from stacking old banner views.
            crRequestConfig.getRlCommunityBlockBigBanner().removeAllViews();
            crRequestConfig.getRlCommunityBlockMiniBanner().removeAllViews();
            mForumId = crRequestConfig.getForum_id();// 当前小组
            // Page visibility changes are routed to changeBannerVisiable, which pauses or resumes
            // both timing records.
            crRequestConfig.setOnBannerStateChangeListener(new OnBannerStateChangeListener() {
                @Override
                public void onBannerStateChange(boolean isVisible) {
                    changeBannerVisiable(isVisible);
                }
            });
            // A null list throws here, and the outer catch then skips the remaining setup,
            // including the scroll listener.
            for (CRModel baner : baners) {
                if (CRSource.isAPISource(baner)) {
                    mBannerModel = baner;
                    break;
                }
            }

            // The big banner is rendered only when an API-sourced model was found.
            if (mBannerModel != null && CRSource.isAPISource(mBannerModel)) {
                handleBannerAD(mBannerModel, crRequestConfig);
            }

            // The mini model is only stored here; it is rendered later, when scrolling reaches
            // mRangEnd.
            for (CRModel crModel : miniBaners) {
                if (CRSource.isAPISource(crModel)) {
                    mMiniBannerModel = crModel;
                    break;
                }
            }
            // Registered under key -10001; only onScrolling does any work.
            crRequestConfig.setListViewStatusListener(-10001, new OnListViewStatusListener() {

                @Override
                public void onScrollStart() {

                }

                @Override
                public void onScrollFinish() {
                }

                @Override
                public void onScrolling() {
                    try {
                        if (crRequestConfig.getFeedsListView() == null) {
                            return;
                        }
                        int scrolly = crRequestConfig.getScrollY();
                        // With the worked values above, the big banner counts as scrolled off once
                        // scrollY reaches 262 (337 - 75).
                        if(mStatusHeight+scrolly>=mBannerHeight) {
                            if(mBannerShowPeriodData != null && mBannerShowPeriodData.isShowing){
                                mBannerShowPeriodData.isShowing = false;
                                // If the record was already paused, its time was posted at pause,
                                // so nothing is posted again.
                                if (!mBannerShowPeriodData.isPause) {
                                    mBannerShowPeriodData.show_period = System.currentTimeMillis() - mBannerShowPeriodData.start_time;
                                    doPostShowPeriod(mBannerShowPeriodData);
                                }
                            }
                        }else{
                            // The record is created lazily and kept only if the controller agrees
                            // to track this position; otherwise it stays null and the check
                            // repeats on the next scroll.
                            if(mBannerShowPeriodData == null) {
                                mBannerShowPeriodData = new CRShowPositionModel();
                                mBannerShowPeriodData.position = 0;
                                mBannerShowPeriodData.ismini = false;
                                boolean synchronizationFlag = CRController.getInstance().handleCheckNeedToPostShowPeriodStatics(
                                        CR_ID.BLOCK_HOME.value(), CR_ID.BLOCK_BANNER.value(), "1");
                                if(!synchronizationFlag){
                                    mBannerShowPeriodData = null;
                                }
                            }
                            // Starting a new showing resets the clock and period; plan_id falls
                            // back to "0" when there is no big banner model.
                            if(mBannerShowPeriodData != null && !mBannerShowPeriodData.isShowing){
                                if (mBannerModel != null) {
                                    mBannerShowPeriodData.plan_id = mBannerModel.planid;// 计划ID
                                }else{
                                    mBannerShowPeriodData.plan_id = "0";// 默认计划ID
                                }
                                mBannerShowPeriodData.isShowing =true;
                                mBannerShowPeriodData.isPause = false;
                                mBannerShowPeriodData.start_time = System.currentTimeMillis();
                                mBannerShowPeriodData.show_period = 0;
                            }
                        }

                        if (scrolly + mStatusHeight >= mRangEnd && mRangEnd > 0) {
                            // This is called on every scroll past the threshold; showMiniBanner
                            // and its animation guards keep repeat calls from rebuilding or
                            // replaying.
                            showMiniBanner(crRequestConfig);
                            // The mini timing model is created only when the controller agrees to
                            // record this position; otherwise it stays null and is checked again
                            // on the next scroll.
                            if(mMiniBannerShowPeriodData == null) {
                                mMiniBannerShowPeriodData = new CRShowPositionModel();
                                mMiniBannerShowPeriodData.position = 0;
                                mMiniBannerShowPeriodData.ismini = true;
                                boolean synchronizationFlag = CRController.getInstance().handleCheckNeedToPostShowPeriodStatics(
                                        CR_ID.BLOCK_HOME.value(), CR_ID.BLOCK_MINI_BANNER.value(), "1");
                                if(!synchronizationFlag){
                                    mMiniBannerShowPeriodData = null;
                                }
                            }
                            if(mMiniBannerShowPeriodData != null && !mMiniBannerShowPeriodData.isShowing){
                                if (mMiniBannerModel != null) {
                                    mMiniBannerShowPeriodData.plan_id = mMiniBannerModel.planid;// 计划ID
                                }else{
                                    mMiniBannerShowPeriodData.plan_id = "0";// 默认计划ID
                                }
                                mMiniBannerShowPeriodData.isShowing =true;
                                mMiniBannerShowPeriodData.isPause = false;
                                mMiniBannerShowPeriodData.start_time = System.currentTimeMillis();
                                mMiniBannerShowPeriodData.show_period = 0;
                            }
                        } else {
                            // Scrolling back above the threshold hides the container and re-arms
                            // canShowMini, so the next crossing plays the slide-in again.
                            hideMinBanner(crRequestConfig, true);
                            // The mini timing stops here just as the big banner's does when it
                            // scrolls off.
                            if(mMiniBannerShowPeriodData != null && mMiniBannerShowPeriodData.isShowing){
                                mMiniBannerShowPeriodData.isShowing = false;
                                if (!mMiniBannerShowPeriodData.isPause) {
                                    mMiniBannerShowPeriodData.show_period = System.currentTimeMillis() - mMiniBannerShowPeriodData.start_time;
                                    doPostShowPeriod(mMiniBannerShowPeriodData);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ThrowableExtension.printStackTrace(ex);
                    }
                }
            });

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 处理大图
     *
     * @param sourceCRModel
     * @param crRequestConfig
     */
    private void handleBannerAD(final CRModel sourceCRModel, final CRRequestConfig crRequestConfig) {
        try {
            // isAdd is true only when the container was empty before this view is added.
            boolean isAdd = crRequestConfig.getRlCommunityBlockBigBanner().getChildCount() <= 0;
            mBannerView = new BannerView(mContext, false, sourceCRModel.tag_title, sourceCRModel.tips_position, crRequestConfig, crRequestConfig.getOnCRClickListener());
            mBannerView.show(sourceCRModel, isAdd, false, null);

            RelativeLayout.LayoutParams retParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            retParams.addRule(RelativeLayout.CENTER_VERTICAL, 1);
            crRequestConfig.getRlCommunityBlockBigBanner().addView(mBannerView.getView(), retParams);

            // The impression is sent once, and only when the first image URL is non-empty.
            if (!bShowed && sourceCRModel.images != null && sourceCRModel.images.size() > 0 && !StringUtils.isEmpty(sourceCRModel.images.get(0))) {
                showImpression(sourceCRModel);
                bShowed = true;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 展示minibanner
     *
     * @param crRequestConfig
     */
    private void showMiniBanner(final CRRequestConfig crRequestConfig) {
        try {

            // The position statistic is sent on the first crossing of the threshold, even if there
            // is no mini model.
            if(isFirst){
                isFirst = false;
                CRPositionModel positionModel = CRPositionModel.newBuilder().withPage_id(CR_ID.BLOCK_HOME.value())
                        .withPos_id(CR_ID.BLOCK_MINI_BANNER.value()).withForum_id(crRequestConfig.getForum_id()).withIsmini(1)
                        .withOrdinal("1").withlocalKey(crRequestConfig.getLocalKucunKey()).build();
                CRController.getInstance().handleCheckNeedToPostKucunStatics(positionModel);
            }

            // 手动关闭效果
            if (mMiniBannerView != null && mMiniBannerView.isClose()) {
                hideMinBanner(crRequestConfig, false);
                return;
            }

            if (mMiniBannerModel != null) {
                // The view is built once, when the container is empty and a mini image exists; the
                // slide-in starts only after the view reports completion.
                if (crRequestConfig.getRlCommunityBlockMiniBanner().getChildCount() == 0
                        && !StringUtils.isEmpty(mMiniBannerModel.getMini_img())) {
                    crRequestConfig.getRlCommunityBlockMiniBanner().setVisibility(View.VISIBLE);
                    mMiniBannerView = new BannerView(mContext, true, mMiniBannerModel.tag_title, mMiniBannerModel.tips_position,
                            crRequestConfig, crRequestConfig.getOnCRClickListener());
                    RelativeLayout.LayoutParams retParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    crRequestConfig.getRlCommunityBlockMiniBanner().addView(mMiniBannerView.getView(), retParams);
                    mMiniBannerView.show(mMiniBannerModel, false, true, new MinibannerShowListener() {

                        @Override
                        public void onComplte() {
                            showMinibannerShowAnimation(mMiniBannerModel, crRequestConfig);
                        }
                    });
                } else {
                    // Later crossings reuse the existing view, animating it only if it is not
                    // closed and has a picture.
                    if (mMiniBannerView != null && !mMiniBannerView.isClose()) {
                        if (mMiniBannerView != null && mMiniBannerView.isHadPic()) {
                            crRequestConfig.getRlCommunityBlockMiniBanner().setVisibility(View.VISIBLE);
                            showMinibannerShowAnimation(mMiniBannerModel, crRequestConfig);

                        }
                    }
                }

                // 曝光
                if (!bShowedMini && !StringUtils.isEmpty(mMiniBannerModel.getMini_img())) {
                    bShowedMini = true;
                    mMiniBannerModel.isSkipFilter = true;
                    mMiniBannerModel.content_type = 1;
                    showImpression(mMiniBannerModel);
                }

            }

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void showMinibannerShowAnimation(final CRModel miniBannerModel, final CRRequestConfig crRequestConfig) {
        try {
            // Two guards: one skips while a slide-in is running, and canShowMini blocks a replay
            // until hideMinBanner resets it.
            if (isShowingMiniAnimation) {
                return;
            }
            if (!canShowMini) {
                return;// 真实控制minibanner是否真的被关闭
            }

            isShowingMiniAnimation = true;
            // Cleared as the animation starts, so the slide-in plays at most once per reveal.
            canShowMini = false;
            // Moves the image vertically from minus the mini height to 0 over 500 ms, so it drops
            // in from above.
            TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                    Animation.ABSOLUTE, -mMiniBannerView.getMiniHeight(), Animation.ABSOLUTE, 0.0f);
            mHiddenAction.setDuration(500);
            mHiddenAction.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    // The close control is hidden while the image moves and is restored in
                    // onAnimationEnd via handleShowClose.
                    mMiniBannerView.handleHideClose();// 先隐藏关闭，为滚动做准备
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isShowingMiniAnimation = false;
                    mMiniBannerView.handleShowClose(miniBannerModel);
                }
            });
            mMiniBannerView.getIvImage().startAnimation(mHiddenAction);

        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
    }


    private void hideMinBanner(final CRRequestConfig crRequestConfig, boolean isAnimotion) {
        try {
            // Either value of isAnimotion hides the container immediately and sets canShowMini
            // back to true.
            if (!isAnimotion) {
                crRequestConfig.getRlCommunityBlockMiniBanner().setVisibility(View.GONE);
                canShowMini = true;
            } else {
                crRequestConfig.getRlCommunityBlockMiniBanner().setVisibility(View.GONE);
                canShowMini = true;
            }
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
    }

}
