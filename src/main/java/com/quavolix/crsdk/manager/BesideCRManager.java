/*
 * Shows a side ad inside the request config's beside view group, as either a single wall view or a
 * double guide view, and caps how often each of two positions may show per day using counts and
 * timestamps in shared preferences. handleAD and showDoubleGuideBesideAD both run
 * checkBesideShowTimes first, clear the container, build the view, wire the click, close and
 * statistics callbacks, add the view, and post an impression unless the config suppresses it.
 * Outside one cr id, a scroll listener hides the wall view once scrolling passes mShowY, which the
 * constructor derives from the ad config.
 */
package com.quavolix.crsdk.manager;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.listener.OnListViewStatusListener;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CR_ID;
import com.quavolix.crsdk.util.ViewUtil;
import com.quavolix.crsdk.view.BesideWallCRView;
import com.quavolix.crsdk.view.DoubleGuideBesideCrView;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.framework.util.DateUtils;
import com.oblatia.sdk.core.DeviceUtils;

public class BesideCRManager extends BaseManager {

    private static final String TAG = "BesideCRManager";

    /**
     * The scroll distance at which the wall view hides; it is set once in the constructor.
     */
    private int mShowY; // 文章广告横幅隐藏的高度
    /**
     * Shared across scroll callbacks so that onScrollFinish does not reset a view that onScrolling
     * hid; it belongs to the manager, not to a single view.
     */
    private boolean isOverShowRange;// 是否超过显示范围了；

    public BesideCRManager(Context context) {
        super(context);

        // A padding_disappear of 0 means the default of two screens; any other value is a screen
        // multiplier, so a 1920-high screen with value 3 gives 5760.
        if (CRController.getInstance().getCRCacheManager().getADConfig().getPadding_disappear() == 0) {
            mShowY = DeviceUtils.getScreenHeight(mContext) * 2;// 默认滚动2屏后隐藏
        } else {
            mShowY = DeviceUtils.getScreenHeight(mContext)
                    * CRController.getInstance().getCRCacheManager().getADConfig().getPadding_disappear();// 乘以屏幕高度
        }
    }

    /**
     * Returns false and clears the container once today's limit for the model's position is
     * reached; models at any other position always pass.
     */
    private boolean checkBesideShowTimes(CRModel model , CRRequestConfig crRequestConfig){
        /**
         * 每天帖子之间广告限制展示次数
         */
        long current = System.currentTimeMillis();
        // The stored time defaults to now, so on first use the day counts as the same and the
        // stored count, which defaults to 0, is kept.
        if (model.position == CR_ID.BLOCK_BESIDE.value()) {
            if(!DateUtils.isSameDay(DateUtils.calendarOf(current), DateUtils.calendarOf(getPaddingListRequestTime(mContext)))
                    ) {
                //发布广告跨天
                savePaddingListRequestCount(mContext,0);
            }
            // The time is saved on every check, even when the show is refused below.
            savePaddingListRequestTime(mContext,current);
            // A limit of 0 means no cap: the count is neither checked nor increased.
            if (CRController.getInstance().getCRCacheManager().getADConfig().getPadding_list_limits() == 0) {

            } else {
                // The check comes before the increment, so with a limit of 3 the counts 0, 1 and 2
                // pass and bump the count to 3, and the fourth call that day is refused.
                if (CRController.getInstance().getCRCacheManager().getADConfig().getPadding_list_limits() <= getPaddingListRequestCount(mContext)) {
                    //超过次数，清除广告
                    handleClearAD(null, crRequestConfig);
                    return false;
                } else {
                    //次数加一
                    savePaddingListRequestCount(mContext,getPaddingListRequestCount(mContext)+1);
                }
            }
        }else if (model.position == CR_ID.TOPIC_DETAIL_BESIDE.value()) {
            // This applies the same daily cap as the list position but under separate preference
            // keys, so the two positions count independently.
            if(!DateUtils.isSameDay(DateUtils.calendarOf(current), DateUtils.calendarOf(getPaddingDetailRequestTime(mContext)))
                    ) {
                //发布广告跨天
                savePaddingDetailRequestCount(mContext,0);
            }
            savePaddingDetailRequestTime(mContext,current);
            if (CRController.getInstance().getCRCacheManager().getADConfig().getPadding_detail_limits() == 0) {

            } else {
                if (CRController.getInstance().getCRCacheManager().getADConfig().getPadding_detail_limits() <= getPaddingDetailRequestCount(mContext)) {
                    //超过次数，清除广告
                    handleClearAD(null, crRequestConfig);
                    return false;
                } else {
                    //次数加一
                    savePaddingDetailRequestCount(mContext,getPaddingDetailRequestCount(mContext)+1);
                }
            }
        }
        return true;
    }
    /**
     * Shows the single wall view; handlePHomeAD also routes here for padding type 1.
     */
    public void handleAD(final CRModel crModel, final CRRequestConfig crRequestConfig) {
        if(!checkBesideShowTimes(crModel,crRequestConfig)){
            return;
        }
        try {
            // Clearing first keeps only one beside ad in the container at a time.
            crRequestConfig.getBesideADViewGroup().removeAllViews();
            final BesideWallCRView besideWallCRView = new BesideWallCRView(mContext);
            besideWallCRView.show(crModel, crModel.getFloat_img().getBig_img(), crModel.getTitle(), new BesideWallCRView.OnBesideWallClickListener() {
                @Override
                public void onGuideViewClick() {
                    try {
                        // The click statistic is posted before the jump check, so it counts
                        // whether or not ViewUtil intercepts the jump; the click listener runs
                        // only when no interception happened.
                        CRController.getInstance().postStatics(crModel, ACTION.CLICK);
                        if (!ViewUtil.interceptJump(crRequestConfig.getActivity(), crModel)) {
                            if (crRequestConfig.getOnCRClickListener() != null) {
                                crRequestConfig.getOnCRClickListener().onClick(crModel);
                            }
                        }
                        // The flag is set only when nothing above throws, since an exception skips
                        // straight to the catch.
                        crModel.isClicked = true;
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }

                @Override
                public void onContentViewClick() {

                }

                @Override
                public void onClose() {
                    // Closing both notifies the controller and detaches this view from the
                    // container.
                    CRController.getInstance().closeAD(crModel);
                    crRequestConfig.getBesideADViewGroup().removeView(besideWallCRView);
                }
            });
            // No scroll listener is registered for the home page cr id, so the wall view there
            // never hides on scroll.
            if(crRequestConfig.getCr_id()!=CR_ID.PREGNANCY_HOME.value()){
                //首页不添加滚动监听
                crRequestConfig.setListViewStatusListener(-10000, new OnListViewStatusListener() {//-10000跟其它地方区分开
                    @Override
                    public void onScrollStart() {
                    }

                    @Override
                    public void onScrolling() {
                        /**滚动超过mShowY时隐藏，否则重置*/
                        if (crRequestConfig.getScrollY() >= mShowY && mShowY > 0) {
                            isOverShowRange = true;
                            if (null != besideWallCRView) {
                               besideWallCRView.hideAll();
                            }
                        } else {
                            isOverShowRange = false;
                            if (null != besideWallCRView) {
                                besideWallCRView.reset();
                            }
                        }
                    }

                    @Override
                    public void onScrollFinish() {
                        // The view is reset only while still within range, so a view hidden past
                        // mShowY stays hidden when scrolling stops.
                        if (!isOverShowRange && null != besideWallCRView) {
                            besideWallCRView.reset();
                        }
                    }
                });
            }
            // The view is added after the listener is registered and before the impression is
            // posted.
            crRequestConfig.getBesideADViewGroup().addView(besideWallCRView);

            // When the config flag is true, no SHOW statistic is posted for this display.
            if (!crRequestConfig.ismIsNotShowImpression()) {
                showImpression(crModel);
            }
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
    }

    /**
     * Padding type 1 selects the single wall view; any other value selects the double guide view,
     * and both paths apply the daily cap themselves.
     */
    public void handlePHomeAD(CRModel model, final CRRequestConfig crRequestConfig) {
        try {
            if(model.getPadding_type() == 1) {
                handleAD(model, crRequestConfig);
            }else{
                showDoubleGuideBesideAD(model, crRequestConfig);
            }
        }catch (Exception ex){
            ThrowableExtension.printStackTrace(ex);
        }
    }

    /**
     * Works like handleAD, but uses both the big and small float images and the model's stay
     * seconds, reports expansion, and registers no scroll listener.
     */
    private void showDoubleGuideBesideAD(final CRModel crModel, final CRRequestConfig crRequestConfig) {

        /**
          每天限制显示次数
         */
        if(!checkBesideShowTimes(crModel,crRequestConfig)){
            return;
        }

        try {
            crRequestConfig.getBesideADViewGroup().removeAllViews();
            final DoubleGuideBesideCrView besideWallADView = new DoubleGuideBesideCrView(mContext);
            besideWallADView.setData(crModel);
            besideWallADView.show(crModel, crModel.getFloat_img().getBig_img(), crModel.getFloat_img().getSmall_img(),crModel.stay_seconds, new DoubleGuideBesideCrView.OnBesideWallClickListener() {
                @Override
                public void onGuideViewClick() {
                    try {
                        CRController.getInstance().postStatics(crModel, ACTION.CLICK);
                        if (!ViewUtil.interceptJump(crRequestConfig.getActivity(), crModel)) {
                            if (crRequestConfig.getOnCRClickListener() != null) {
                                crRequestConfig.getOnCRClickListener().onClick(crModel);
                            }
                        }
                        crModel.isClicked = true;
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }

                @Override
                public void onBesideExpand() {
                    try {
                        // Expansion reports its own BESIDE_EXPEND action, separate from the click
                        // statistic.
                        CRController.getInstance().postStatics(crModel, ACTION.BESIDE_EXPEND);
                    } catch (Exception ex) {
                        ThrowableExtension.printStackTrace(ex);
                    }
                }

                @Override
                public void onClose() {
                    CRController.getInstance().closeAD(crModel);
                    crRequestConfig.getBesideADViewGroup().removeView(besideWallADView);
                }
            });
            crRequestConfig.getBesideADViewGroup().addView(besideWallADView);
            if (!crRequestConfig.ismIsNotShowImpression()) {
                showImpression(crModel);
            }
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
    }

    /**
     * Empties the beside container; checkBesideShowTimes calls it with a null model. Exceptions
     * are printed and ignored.
     */
    public void handleClearAD(CRModel model, CRRequestConfig crRequestConfig) {
        try {
            crRequestConfig.getBesideADViewGroup().removeAllViews();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 帖子列表广告显示时间记录
     *
     * @param context
     */
    public void savePaddingListRequestTime(Context context, long time) {
        SharedPreferencesUtil.saveLong("PaddingListRequestTime", context, time);
    }

    /**
     * 帖子列表广告显示时间记录
     *
     * @param context
     */
    public long getPaddingListRequestTime(Context context) {
        // Defaulting to the current time makes a missing record count as today.
        return SharedPreferencesUtil.getLong("PaddingListRequestTime", context, System.currentTimeMillis());
    }

    /**
     * 帖子列表广告显示次数记录
     *
     * @param context
     */
    public void savePaddingListRequestCount(Context context, int count) {
        SharedPreferencesUtil.saveInt("PaddingListRequestCount", count, context);
    }

    /**
     * 帖子列表广告显示次数记录
     *
     * @param context
     */
    public int getPaddingListRequestCount(Context context) {
        // A missing count reads as 0.
        return SharedPreferencesUtil.getInt("PaddingListRequestCount", context, 0);
    }


    /**
     * 帖子详情广告显示时间记录
     *
     * @param context
     */
    public void savePaddingDetailRequestTime(Context context, long time) {
        SharedPreferencesUtil.saveLong("PaddingDetailRequestTime", context, time);
    }

    /**
     * 帖子详情广告显示时间记录
     *
     * @param context
     */
    public long getPaddingDetailRequestTime(Context context) {
        // This uses the same current-time default as the list record, so a missing value counts as
        // today.
        return SharedPreferencesUtil.getLong("PaddingDetailRequestTime", context, System.currentTimeMillis());
    }

    /**
     * 帖子详情广告显示次数记录
     *
     * @param context
     */
    public void savePaddingDetailRequestCount(Context context, int count) {
        SharedPreferencesUtil.saveInt("PaddingDetailRequestCount", count, context);
    }

    /**
     * 帖子详情广告显示次数记录
     *
     * @param context
     */
    public int getPaddingDetailRequestCount(Context context) {
        return SharedPreferencesUtil.getInt("PaddingDetailRequestCount", context, 0);
    }


}
