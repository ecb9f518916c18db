/*
 * Drives the auto-scrolling ad banner on the community home page and decides when its show, click
 * and inventory reports are sent. handleBannerAD keeps only non-SDK ads, clears the old banner,
 * inflates a pager into the request config's banner group and wires click and page listeners;
 * handleNoBannerAD clears the banner but still tracks visibility for inventory reporting. Both
 * paths defer a first visibility check with post and register a scroll listener that compares the
 * banner's on-screen y with a vertical window, starting or stopping auto-scroll and sending the
 * first report once. EventBus events for banner visibility, app background and fragment changes
 * update shared flags that gate auto-scroll and that first report.
 */
package com.quavolix.crsdk.manager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.R;
import com.quavolix.crsdk.adapter.AutoScrollViewPagerAdapter;
import com.quavolix.crsdk.adapter.ExGalleryAdapter;
import com.quavolix.crsdk.adapter.manager.AdapterGalleryManager;
import com.quavolix.crsdk.event.CommunityBannerVisibleEvent;
import com.quavolix.crsdk.listener.OnCommunityHomeBannerListener;
import com.quavolix.adsdk.listener.OnItemClickListener;
import com.quavolix.crsdk.listener.OnListViewStatusListener;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRPositionModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CRSource;
import com.quavolix.crsdk.model.CR_ID;
import com.quavolix.crsdk.view.AutoScrollViewPager;
import com.quavolix.crsdk.view.model.CRDataModel;
import com.oblatia.framework.event.AppBackgroundEvent;
import com.oblatia.framework.event.FragmentVisibleEvent;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.sdk.core.DeviceUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CommunityBannerCRManager extends BaseManager {
    private static final String TAG = "CommunityBannerCRManager";

    private AutoScrollViewPager vpAD;

    private AutoScrollViewPagerAdapter vpAdapter;
    /**
     * 当前轮播的非sdk广告数据
     */
    private List<CRDataModel> mListCRModels = new ArrayList<>();
    /**
     * Real positions of SDK-source ads already reported as shown; emptied on every clear, so each
     * is reported once per banner load.
     */
    private ArrayList<Integer> sdkShowsPositions = new ArrayList<>();
    private boolean mIsCommunityHomeFragment = true;//是否处于宝妈圈首页

    /**
     * Guards the first SHOW and inventory report so it is sent once per load; reset by
     * handleBannerAD and handleNoBannerAD and set by whichever trigger fires first.
     */
    private boolean isFirstPosted = false;

    /**
     * True between the list's scroll start and finish callbacks; onScrolling only measures the
     * banner while it is set.
     */
    private boolean mIsScrolling;
    private boolean mIsAppBackground;
    /**
     * True while the banner lies outside the visible window; it blocks auto-scroll restarts and
     * the first report.
     */
    private boolean mIsScrollOver;
    /**
     * Tells the shared checks whether to measure the pager (ads present) or the bare banner group,
     * and whether item 0 of mListCRModels exists to report.
     */
    private boolean isHadAd = false;

    /**
     * Vertical window in pixels: from 75dp below the screen top down to 50dp above the screen
     * bottom.
     */
    private int mRangStart;
    private int mRangEnd;
    private int dip10px;

    public CommunityBannerCRManager(Context context) {
        super(context);
        // Registration is needed for the onEventMainThread handlers below to receive events.
        EventBus.getDefault().register(this);
        mRangStart = DeviceUtils.dpToPx(mContext, 75);
        mRangEnd = DeviceUtils.getScreenHeight(mContext) - DeviceUtils.dpToPx(mContext, 50);
        dip10px = DeviceUtils.dpToPx(mContext, 10);
    }

    public List<CRDataModel> getListCRModels() {
        return mListCRModels;
    }


    public AutoScrollViewPager getGalleryAD() {
        return vpAD;
    }

    public AutoScrollViewPagerAdapter getGalleryAdapter() {
        return vpAdapter;
    }

    /**
     * 处理广告数据
     * @param crModels 广告数据
     * @param crRequestConfig 广告请求的配置
     * @param galleryFeedsAdapterManager 配置管理者
     */
    public void handleBannerAD(List<CRModel> crModels, final CRRequestConfig crRequestConfig, AdapterGalleryManager galleryFeedsAdapterManager) {
        try {
            isFirstPosted = false;
            isHadAd = true;
            List<CRDataModel> mNewCRModels = new ArrayList<>();
            //只保留非sdk来源的广告
            for (CRModel crModel : crModels) {
                if (!CRSource.isSDKSource(crModel.source)) {
                    // Stored position is 1-based, e.g. ordinal 0 becomes position 1.
                    int position = crModel.ordinal + 1;
                    CRDataModel model = new CRDataModel(crModel, position);
                    mNewCRModels.add(model);
                }
            }
            // Clearing must come after filtering and before addAll: it empties mListCRModels and
            // nulls the pager, which fillView then rebuilds.
            handleClearBanner(crRequestConfig);//清空数据
            // When every ad came from an SDK, the banner stays empty and the listener is told to
            // hide it.
            if (mNewCRModels.isEmpty()) {
                noADCallback(crRequestConfig);
                return;
            }
            mListCRModels.addAll(mNewCRModels);

            mIsScrollOver = false;

            //轮播广告
            View view = crRequestConfig.getLayoutInflater().inflate(R.layout.ad_gallery, null);
            fillView(view, mListCRModels);
            crRequestConfig.getBannerViewGruop().addView(view);

            //设置监听
            setListener(crRequestConfig);

            // Deferred to the UI queue so the view just added has had a chance to lay out before
            // its screen position and height are read.
            crRequestConfig.getBannerViewGruop().post(new Runnable() {
                @Override
                public void run() {
                    checkInitScrollOver(crRequestConfig);
                    if (mListCRModels.size() >= 1) {
                        if (mListCRModels.size() > 1) {
                            // Starts at a multiple of the ad count, e.g. 3 ads give 30; with
                            // modulo mapping like the ExGalleryAdapter branch below, 30 maps to
                            // index 0, the ad reported as shown next.
                            vpAD.setSelection(mListCRModels.size() * 10);//向后滑动
                        }
                        // The first SHOW goes out only if the community page is current, the app
                        // is in the foreground and the banner is within the window.
                        if (mIsCommunityHomeFragment && !mIsAppBackground && !isFirstPosted && !mIsScrollOver) {
                            isFirstPosted = true;
                            handleKucunStatics(0);
                            CRController.getInstance().postStatics(mListCRModels.get(0).getCRModel(), ACTION.SHOW);
                        }
                    }
                    // Both the ad and no-ad paths register under the same key.
                    crRequestConfig.setListViewStatusListener(-10001, new OnListViewStatusListener() {
                        @Override
                        public void onScrollStart() {
                            mIsScrolling = true;
                        }

                        @Override
                        public void onScrollFinish() {
                            mIsScrolling = false;
                        }

                        @Override
                        public void onScrolling() {
                            if (mIsScrolling && vpAD != null) {
                                final int[] location = new int[2];
                                vpAD.getLocationOnScreen(location);
                                int x = location[0];
                                int y = location[1];
                                // The pager counts as visible while its top lies between
                                // mRangStart minus its height and mRangEnd. For example, at 3x
                                // density and a 489px pager, y from -264 to the screen height
                                // minus 150 keeps it scrolling.
                                if (y >= mRangStart - vpAD.getHeight() && y <= mRangEnd) {
                                    mIsScrollOver = false;
                                    if (vpAD != null && !vpAD.isAutoScrolling()) {
                                        vpAD.startAutoScroll();
                                    }
                                    // Covers the case where the banner was off screen when it
                                    // loaded and is first scrolled into view.
                                    if (!isFirstPosted) {
                                        isFirstPosted = true;
                                        handleKucunStatics(0);
                                        CRController.getInstance().postStatics(mListCRModels.get(0).getCRModel(), ACTION.SHOW);
                                    }
                                } else {
                                    mIsScrollOver = true;
                                    if (vpAD != null && vpAD.isAutoScrolling()) {
                                        vpAD.stopAutoScroll();
                                    }
                                }
                            }
                        }
                    });
                }
            });
            OnCommunityHomeBannerListener l = crRequestConfig.getOnCommunityHomeBannerListener();
            if(l!=null){
                // The early return above leaves the list non-empty here, so the listener is told
                // to show the banner.
                if(mListCRModels.isEmpty()){
                    l.onBannerHide();
                }else{
                    l.onBannerShow();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns quietly when the config or its listener is missing.
     */
    public void noADCallback(CRRequestConfig crRequestConfig){
        if(crRequestConfig==null)return;
        OnCommunityHomeBannerListener l = crRequestConfig.getOnCommunityHomeBannerListener();
        if(l==null)return;
        l.onBannerHide();
    }

    /**
     * 处理没有广告的情况
     * @param crRequestConfig
     */
    public void handleNoBannerAD(final CRRequestConfig crRequestConfig) {
        try {
            isFirstPosted = false;
            isHadAd = false;
            handleClearBanner(crRequestConfig);//清除banner及其缓存
            mIsScrollOver = false;
            // Same deferred check as the ad path, but with no ads only the inventory report is
            // sent and there is no pager to scroll.
            crRequestConfig.getBannerViewGruop().post(new Runnable() {
                @Override
                public void run() {
                    checkInitScrollOver(crRequestConfig);
                    if (mIsCommunityHomeFragment && !mIsAppBackground && !isFirstPosted && !mIsScrollOver) {
                        isFirstPosted = true;
                        handleKucunStatics(0);
                    }
                    crRequestConfig.setListViewStatusListener(-10001, new OnListViewStatusListener() {
                        @Override
                        public void onScrollStart() {
                            mIsScrolling = true;
                        }

                        @Override
                        public void onScrollFinish() {
                            mIsScrolling = false;
                        }

                        @Override
                        public void onScrolling() {
                            if (mIsScrolling) {
                                final int[] location = new int[2];
                                crRequestConfig.getBannerViewGruop().getLocationOnScreen(location);
                                int x = location[0];
                                // Measures the banner group's top shifted down by 10dp, and the
                                // window test here is strict on both ends.
                                int y = location[1]+dip10px;
                                if (y>mRangStart&&y<mRangEnd) {
                                    mIsScrollOver = false;
                                    if (!isFirstPosted) {
                                        isFirstPosted = true;
                                        handleKucunStatics(0);
                                    }
                                } else {
                                    mIsScrollOver = true;
                                }
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the deferred runnables so mIsScrollOver is correct before the first report
     * decision; the ad branch also stops auto-scroll when the pager is out of range.
     */
    private void checkInitScrollOver(CRRequestConfig crRequestConfig){
        final int[] location = new int[2];
        if(isHadAd){
            vpAD.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            if (y >= mRangStart - vpAD.getHeight() && y <= mRangEnd) {
                mIsScrollOver = false;
            } else {
                mIsScrollOver = true;
                if (vpAD != null && vpAD.isAutoScrolling()) {
                    vpAD.stopAutoScroll();
                }
            }
        }else{
            crRequestConfig.getBannerViewGruop().getLocationOnScreen(location);
            int x = location[0];
            int y = location[1]+dip10px;
            if (y>mRangStart&&y<mRangEnd) {
                mIsScrollOver = false;
            } else {
                mIsScrollOver = true;
            }
        }
    }

    /**
     * 清空banner
     * @param crRequestConfig
     */
    public void handleClearBanner(CRRequestConfig crRequestConfig) {
        try {
            sdkShowsPositions.clear();
            mListCRModels.clear();
            mIsScrollOver = false;
            if (vpAD != null) {
                // The shared list was just cleared, so the adapter is told its data changed before
                // the pager is hidden and dropped.
                vpAdapter.notifyDataSetChanged();
                vpAD.setVisibility(View.GONE);
                if (vpAD.isAutoScrolling()) {
                    vpAD.stopAutoScroll();
                }
                // Must run before vpAD is nulled, since getGalleryAD returns vpAD and the binding
                // is looked up by it.
                if (CRController.getInstance().getGalleryAdapterManager().existInMap(crRequestConfig.getCr_id(), getGalleryAD()) != null) {  // 移除其绑定关系
                    CRController.getInstance().getGalleryAdapterManager().removeFeedsAdapter(crRequestConfig.getCr_id(), getGalleryAD());
                }
                vpAD = null;
                vpAdapter = null;
            }
            crRequestConfig.getBannerViewGruop().removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 填充View
     *
     * @param view      父布局对应的View
     * @param crModels 广告数据
     */
    private void fillView(View view, List<CRDataModel> crModels) {
        try {
            vpAD = (AutoScrollViewPager) view.findViewById(R.id.galleryHeader);
            // Indicator colors come from the current skin.
            vpAD.getIndicatior().setIndicatorColors(SkinManager.getInstance().getColor(R.color.white_a), SkinManager.getInstance().getColor(R.color.red_b));

            RelativeLayout.LayoutParams ParamsFitsp = (RelativeLayout.LayoutParams) vpAD.getLayoutParams();
            int screenWidth = DeviceUtils.getDisplayWidth(mContext.getApplicationContext());
            ParamsFitsp.width = screenWidth;
            // Fixed 64:29 aspect ratio, e.g. a 1080px wide screen gives 1080*29/64 = 489px.
            ParamsFitsp.height = screenWidth * 29 / 64;
            vpAD.requestLayout();

            vpAdapter = new AutoScrollViewPagerAdapter(mContext, crModels);
            vpAD.setAdapter(vpAdapter, crModels.size(), ParamsFitsp.width, ParamsFitsp.height);
            // A pager built while the page is hidden or the app is in the background must not keep
            // auto-scrolling.
            if ((!mIsCommunityHomeFragment || mIsAppBackground) && vpAD.isAutoScrolling()) {
                vpAD.stopAutoScroll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * 设置适配器
     *
     * @param adapter
     */
    public void setExAdapter(PagerAdapter adapter, int count) {
        int screenWidth = DeviceUtils.getDisplayWidth(mContext.getApplicationContext());
        int height = screenWidth * 29 / 64;
        vpAD.setAdapter(adapter, count, screenWidth, height);
        if ((!mIsCommunityHomeFragment || mIsAppBackground) && vpAD.isAutoScrolling()) {
            vpAD.stopAutoScroll();
        }
    }

    private void setListener(final CRRequestConfig crRequestConfig) {
        try {
            vpAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    try {
                        // The pager's current adapter may have been swapped through setExAdapter,
                        // so the item is resolved according to its type.
                        PagerAdapter pagerAdapter = vpAD.getPagerAdapter();
                        CRModel model = null;
                        int realPosition = 0;
                        if (pagerAdapter instanceof AutoScrollViewPagerAdapter) {
                            AutoScrollViewPagerAdapter autoScrollViewPagerAdapter = (AutoScrollViewPagerAdapter) pagerAdapter;
                            realPosition = autoScrollViewPagerAdapter.getRealPosition(position);//点击item列表的位置position
                            CRDataModel crDataModel = (CRDataModel) autoScrollViewPagerAdapter.getItem(position);
                            model = crDataModel.getCRModel();
                            if (crRequestConfig != null && crRequestConfig.getOnCommunityHomeBannerListener() != null)
                                crRequestConfig.getOnCommunityHomeBannerListener().onClickAD(model,position);
                        } else if (pagerAdapter instanceof ExGalleryAdapter) {
                            ExGalleryAdapter exGalleryAdapter = (ExGalleryAdapter) pagerAdapter;
                            // Pager positions wrap by the real count, e.g. position 31 with 3
                            // items gives index 1 and the event "ttqdj-banner2".
                            realPosition = position % exGalleryAdapter.getRealCount();
                            model = getCRModel(exGalleryAdapter, realPosition);
                            if (crRequestConfig != null && crRequestConfig.getOnCommunityHomeBannerListener() != null)
                                crRequestConfig.getOnCommunityHomeBannerListener().onClickAD(model,position);
                        }
                        AnalysisClickAgent.onEvent(mContext.getApplicationContext(), "ttqdj-banner" + (realPosition + 1));
                        CRController.getInstance().postStatics(model, ACTION.CLICK);
                        // Marked after the CLICK report has been posted.
                        model.isClicked = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            vpAD.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    try {
                        PagerAdapter pagerAdapter = vpAD.getPagerAdapter();
                        CRModel model = null;
                        int realPosition = 0;
                        if (pagerAdapter instanceof AutoScrollViewPagerAdapter) {
                            AutoScrollViewPagerAdapter autoScrollViewPagerAdapter = (AutoScrollViewPagerAdapter) pagerAdapter;
                            realPosition = autoScrollViewPagerAdapter.getRealPosition(position);//点击item列表的位置position
                            // Unlike the click handler, the item here is looked up by the real
                            // position.
                            CRDataModel crDataModel = (CRDataModel) autoScrollViewPagerAdapter.getItem(realPosition);//getItem的position取真实位置
                            model = crDataModel.getCRModel();
                            if (crRequestConfig != null && crRequestConfig.getOnCommunityHomeBannerListener() != null)
                                crRequestConfig.getOnCommunityHomeBannerListener().onPageSelect(model,realPosition);
                        } else if (pagerAdapter instanceof ExGalleryAdapter) {
                            ExGalleryAdapter exGalleryAdapter = (ExGalleryAdapter) pagerAdapter;
                            realPosition = position % exGalleryAdapter.getRealCount();
                            model = getCRModel(exGalleryAdapter, realPosition);
                            if (crRequestConfig != null && crRequestConfig.getOnCommunityHomeBannerListener() != null)
                                crRequestConfig.getOnCommunityHomeBannerListener().onPageSelect(model,realPosition);
                        }

                        // SDK ads are reported as shown once per real position until the banner is
                        // cleared; other ads are reported on every selection.
                        if (model != null && CRSource.isSDKSource(model.source)) {//sdk 广告
                            if (sdkShowsPositions.contains(realPosition)) {
                                return;
                            }
                            sdkShowsPositions.add(realPosition);
                        }
                        AnalysisClickAgent.onEvent(mContext.getApplicationContext(), "ttq-banner" + (realPosition + 1));

                        //预下载库存上报
                        handleKucunStatics(realPosition);

                        CRController.getInstance().postStatics(model, ACTION.SHOW);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    private CRModel getCRModel(ExGalleryAdapter exGalleryAdapter, int realPosition) {
        CRDataModel crModel = ((CRDataModel) exGalleryAdapter.getItem(realPosition));
        return crModel.getCRModel();
    }

    /**
     * 处理库存预下载的上报
     *
     * @param realPosition 当前banner的序列号
     */
    public void handleKucunStatics(int realPosition) {
        try {
            CRPositionModel crPositionModel = CRPositionModel.newBuilder()
                    .withPage_id(CR_ID.COMUNITY_HOME.value())
                    .withPos_id(CR_ID.COMUNITY_HOME.value())
                    .withOrdinal("" + (realPosition + 1))
                    .withlocalKey(1200)
                    .build();

            CRController.getInstance().handleCheckNeedToPostKucunStatics(crPositionModel);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 宝妈圈首页当前显示事件
     *
     * @param event
     */
    public void onEventMainThread(CommunityBannerVisibleEvent event) {
        try {
            if (event.isbVisible()) {
                mIsAppBackground = false;
                if (mIsCommunityHomeFragment) {
                    if (vpAD != null && !vpAD.isAutoScrolling() && !mIsScrollOver) {
                        vpAD.startAutoScroll();
                    }
                    if (!isFirstPosted) {
                        isFirstPosted = true;
                        handleKucunStatics(0);
                        // isHadAd guards the lookup, because the no-ad path leaves mListCRModels
                        // empty.
                        if (isHadAd) CRController.getInstance().postStatics(mListCRModels.get(0).getCRModel(), ACTION.SHOW);
                    }
                }
            } else {
                mIsAppBackground = true;
                if (vpAD != null) {
                    // Stops unconditionally, without checking whether the pager is auto-scrolling.
                    vpAD.stopAutoScroll();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only pauses the banner; scrolling resumes through the visible events, not here.
     */
    public void onEventMainThread(AppBackgroundEvent event) {
        try {
            mIsAppBackground = true;
            if (vpAD != null && vpAD.isAutoScrolling()) {
                vpAD.stopAutoScroll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEventMainThread(FragmentVisibleEvent event) {
        try {
            // Any fragment whose name contains "Community" counts as the community home page.
            if (event.name.contains("Community")) {
                mIsCommunityHomeFragment = true;
                if (vpAD != null && !vpAD.isAutoScrolling() && !mIsScrollOver) {
                    vpAD.startAutoScroll();
                }
                // Unlike the visible event, this path also requires the banner to be in range
                // before sending the first report.
                if (!isFirstPosted && !mIsScrollOver) {
                    isFirstPosted = true;
                    handleKucunStatics(0);
                    if (isHadAd)   CRController.getInstance().postStatics(mListCRModels.get(0).getCRModel(), ACTION.SHOW);
                }
            } else {
                mIsCommunityHomeFragment = false;
                if (vpAD != null && vpAD.isAutoScrolling()) {
                    vpAD.stopAutoScroll();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
