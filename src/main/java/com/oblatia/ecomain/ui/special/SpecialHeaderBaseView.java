/*
 * Builds and fills the header shown above a special-sale list. createView inflates a shared layout
 * of header images, a top tag, a description and a countdown, then calls the subclass hooks
 * initViews and initListeners. Data arrives through the listener from getDataListener, which sends
 * goods to bindGoodsModel and tabs to bindTabModel. Both then call the abstract onGoodsBound or
 * onTabBound hook. createView must run before any data is bound, because binding uses the views it
 * looks up. The countdown uses either a FlashSaleTimerView, managed by FlashSaleTimerViewManager
 * under two keys, or the older EcoTimeTextView, chosen once by the constructor flag.
 */
package com.oblatia.ecomain.ui.special;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavolix.anna.client.impl.AnnaReceiver;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.ecobase.entitys.ExposureRecordDo;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.manager.FlashSaleTimerViewManager;
import com.oblatia.ecobase.model.HeadPicModel;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.EcoTimeTextView;
import com.oblatia.ecobase.view.FlashSaleTimerView;
import com.oblatia.ecobase.view.SynopsisExtendTextView;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.SpecialGoodsModel;
import com.oblatia.ecomain.model.SpecialTabModel;
import com.oblatia.ecomain.view.SpecialTabCategoryHeaderPicView;
import com.oblatia.sdk.core.LogUtils;

import java.util.List;
import java.util.Map;

/**
 * 特卖 专题 列表的 集合页 HeaderView  父类
 *
 */

public abstract class SpecialHeaderBaseView {
    /**
     * Static hook read by PatchProxy.proxy. Most methods here pass it first, and when the result
     * is marked supported they return that result instead of running their own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Simple name of the concrete subclass, used as the log tag.
     */
    public final String className = getClass().getSimpleName();
    protected Activity activity;
    protected EcoBaseFragment fragment;
    /**
     * Set by createView. Later binds look up separator views through it, so binding before
     * createView would throw a NullPointerException.
     */
    protected LinearLayout rootLayout;
    private TextView topTagView;
    private LinearLayout imageContainer;
    private SynopsisExtendTextView descriptionView;
    private View timerLayout;
    private TextView timerTipsView;
    private LinearLayout timerBottomLayout;
    private EcoTimeTextView oldStyleTimer;

    private FlashSaleTimerView flashSaleTimer;
    /**
     * Both keys are built once in initTimer and then reused to start or cancel the same managed
     * timer view.
     */
    private String timerKey;
    private String timerConfigKey;

    /**
     * 为 true 时使用 FlashSaleTimerView 倒计时，否则使用旧样式倒计时
     */
    private boolean flashTimerEnabled;

    private boolean isTimer; // 是否显示倒计时
    private HeaderDataListener dataListener;
    /**
     * First child of the inflated header, kept for subclasses.
     */
    protected ViewGroup contentLayout;
    protected LinearLayout topGoodLayout; // 单品布局，默认隐藏
    /**
     * Taken from the last non-null goods model and sent with each header-image click.
     */
    protected long brandAreaId;

    /**
     * The activity is read from the fragment once, here, so the fragment should be attached when
     * the header is built. The timer style is fixed for the life of the object.
     */
    public SpecialHeaderBaseView(@NonNull EcoBaseFragment fragment, boolean flashTimerEnabled) {
        this.fragment = fragment;
        activity = fragment.getActivity();
        this.flashTimerEnabled = flashTimerEnabled;
    }

    /**
     * 创建 默认布局 - 顶部图片轮播、description，timer
     *
     * @param parent  此 View 的父布局，布局会直接加入其中
     * @param inflate 布局参数（未使用）
     * @return 创建的根布局
     */
    public View createView(@NonNull ViewGroup parent, ViewGroup.LayoutParams inflate) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, inflate}, this, changeQuickRedirect, false, 4386,
                new Class[]{ViewGroup.class, ViewGroup.LayoutParams.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        // The layout is attached straight to parent, and the layout-params argument is never read.
        LinearLayout layout = (LinearLayout) ViewUtil.chooseInflater(activity).inflate(R.layout.header_special_common, parent, true);
        this.rootLayout = layout;
        this.contentLayout = (ViewGroup) layout.getChildAt(0);
        topGoodLayout = (LinearLayout) layout.findViewById(R.id.ll_top_good);
        // The single-item area starts hidden, and nothing in this class shows it again.
        topGoodLayout.setVisibility(View.GONE);


        imageContainer = layout.findViewById(R.id.layout_special_tab_header_img);
        topTagView = layout.findViewById(R.id.tv_header_top_tag);
        descriptionView = layout.findViewById(R.id.header_special_tab_description);
        timerLayout = layout.findViewById(R.id.layout_special_tab_timer);
        timerTipsView = layout.findViewById(R.id.tv_header_timer_tips);
        timerBottomLayout = layout.findViewById(R.id.layout_header_timer_bottom);
        oldStyleTimer = layout.findViewById(R.id.timer_view_old_style);

        // The subclass hooks run only after every shared view is looked up, so they may use these
        // fields and rootLayout.
        initViews();
        initListeners();

        return layout;
    }


    /**
     * 初始化倒计时
     */
    private void initTimer() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4387, new Class[0], void.class).isSupported) {
            return;
        }
        // The first call builds both keys and gets or creates the flash-sale timer view for
        // timerBottomLayout, aligned to the top. Later calls cancel the running timer under the
        // same keys, so startTimer can restart it with a new remaining time.
        if (flashSaleTimer == null) {
            FlashSaleTimerViewManager flashSaleTimerViewManager = FlashSaleTimerViewManager.getInstance();
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param.gravity = Gravity.TOP;
            timerKey = flashSaleTimerViewManager.buildTimerTag(activity, "");
            timerConfigKey = flashSaleTimerViewManager.buildUniqueTag(activity, "special_tab_header_timer");
            flashSaleTimer = flashSaleTimerViewManager.getOrCreateTimerView(activity, timerKey, FlashSaleTimerView.TimerStyle.TIMER_WITH_WORD_SEPARATOR, timerBottomLayout, param, timerConfigKey, 0);
        } else {
            FlashSaleTimerViewManager.getInstance().cancelTimerView(timerKey, timerConfigKey, false, true);
        }
    }

    /**
     * Starts the flash-sale countdown, with lastLeftTime in milliseconds. It returns at once when
     * the old timer style is in use, so initTimer never runs in that mode.
     */
    private void startTimer(long lastLeftTime) {
        if (PatchProxy.proxy(new Object[]{new Long(lastLeftTime)}, this, changeQuickRedirect, false, 4388,
                new Class[]{long.class}, void.class).isSupported) {
            return;
        }
        if (!flashTimerEnabled) {
            return;
        }
        // initTimer must come first, because it sets timerKey and timerConfigKey, which the start
        // call needs.
        initTimer();
        FlashSaleTimerViewManager.getInstance().startTimerView(timerKey, timerConfigKey, lastLeftTime, 100);
    }


    /**
     * Maps null or empty text to the empty string so the result can be set on a view or
     * concatenated.
     */
    public String safeText(String str) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 4389,
                new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return TextUtils.isEmpty(str) ? "" : str;
    }


    public HeaderDataListener getDataListener() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4390, new Class[0],
                HeaderDataListener.class);
        if (result.isSupported) {
            return (HeaderDataListener) result.result;
        }
        // Created on the first call; later calls return the same instance, so callers can register
        // it once.
        if (dataListener == null) {
            dataListener = new HeaderDataListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onGoodsChanged(SpecialGoodsModel goods) {
                    if (PatchProxy.proxy(new Object[]{goods}, this, changeQuickRedirect, false, 4396,
                            new Class[]{SpecialGoodsModel.class}, void.class).isSupported) {
                        return;
                    }
                    bindGoodsModel(goods);
                }

                @Override
                public void onTabChanged(SpecialTabModel tab) {
                    if (PatchProxy.proxy(new Object[]{tab}, this, changeQuickRedirect, false, 4397,
                            new Class[]{SpecialTabModel.class}, void.class).isSupported) {
                        return;
                    }
                    bindTabModel(tab);
                }
            };
        }

        return dataListener;
    }

    private void bindGoodsModel(SpecialGoodsModel goods) {
        if (PatchProxy.proxy(new Object[]{goods}, this, changeQuickRedirect, false, 4391,
                new Class[]{SpecialGoodsModel.class}, void.class).isSupported) {
            return;
        }
        // A null goods model leaves every view as it was, but onGoodsBound is still called with
        // null.
        if (goods != null) {
            brandAreaId = goods.brand_area_id;
            // 顶部图片列表，可能有多个广告图片，也可能为空
            updateHeaderImages(goods.multiple_banner_list);
            // 顶部right标签
            if (!TextUtils.isEmpty(goods.top_tag)) {
                // Each section shows or hides its own separator view along with its content.
                topTagView.setText(goods.top_tag);
                topTagView.setVisibility(View.VISIBLE);
                rootLayout.findViewById(R.id.view_separator_top_tag).setVisibility(View.VISIBLE);
            } else {
                topTagView.setVisibility(View.GONE);
                rootLayout.findViewById(R.id.view_separator_top_tag).setVisibility(View.GONE);
            }

            // 顶部description 灰色提示框
            String brand_area_description = !TextUtils.isEmpty(goods.brand_area_description) ? goods.brand_area_description : "";
            if (!TextUtils.isEmpty(brand_area_description)) {
                descriptionView.setVisibility(View.VISIBLE);
                descriptionView.setArrowText(brand_area_description);
                rootLayout.findViewById(R.id.view_separator_top_description).setVisibility(View.VISIBLE);
            } else {
                descriptionView.setVisibility(View.GONE);
                rootLayout.findViewById(R.id.view_separator_top_description).setVisibility(View.GONE);
            }

            // 是否显示倒计时
            isTimer = goods.is_timer;
            if (isTimer) {
                // Both times are read as seconds. An end of 1000 and a now of 940 give 60 s, which
                // is sent to the flash timer as 60000 ms but to the old timer as 60.
                long leftTime = goods.brand_area_end_time - goods.now_time; // 单位：秒
                // Only one timer view is visible at a time. Which one depends on the constructor
                // flag, not on the data.
                if (flashTimerEnabled) {
                    timerLayout.setVisibility(View.VISIBLE);
                    oldStyleTimer.setVisibility(View.GONE);
                    startTimer(leftTime * 1000l);
                } else {
                    timerLayout.setVisibility(View.GONE);
                    oldStyleTimer.setVisibility(View.VISIBLE);
                    oldStyleTimer.setTimerType(2);
                    oldStyleTimer.setDownTime(leftTime);
                }
                rootLayout.findViewById(R.id.view_separator_top_timer).setVisibility(View.VISIBLE);
            } else {
                timerLayout.setVisibility(View.GONE);
                oldStyleTimer.setVisibility(View.GONE);
                rootLayout.findViewById(R.id.view_separator_top_timer).setVisibility(View.GONE);
            }
        }

        // Runs for null goods as well, and always after the views are updated.
        onGoodsBound(goods);
    }


    /**
     * Tab data only reaches the subclass hook; no shared view is changed.
     */
    private void bindTabModel(SpecialTabModel model) {
        if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 4392,
                new Class[]{SpecialTabModel.class}, void.class).isSupported) {
            return;
        }
        onTabBound(model);
    }


    /**
     * 接受到 商品数据后 的回调
     *
     * @param goodsModel 商品数据，可能为 null
     */
    public abstract void onGoodsBound(SpecialGoodsModel goodsModel);

    /**
     * 接受到 Tab 数据后 的回调
     *
     * @param tabModel Tab 数据
     */
    public abstract void onTabBound(SpecialTabModel tabModel);


    /**
     * 更新header位图片列表。
     *
     * @param picLists 图片集合, 每个item为一列图片
     */
    public void updateHeaderImages(List<List<HeadPicModel>> picLists) {
        if (PatchProxy.proxy(new Object[]{picLists}, this, changeQuickRedirect, false, 4393,
                new Class[]{List.class}, void.class).isSupported) {
            return;
        }
        // A null list does nothing. An empty list only logs and keeps the images already shown. A
        // non-empty list clears the container, rebuilds the images with the shared click listener
        // and reports their exposure.
        if (picLists != null) {
            if (picLists.size() > 0) {
                LogUtils.log(className, " updateHeaderImages begin");
                imageContainer.removeAllViews();
                SpecialTabCategoryHeaderPicView.updateHeaderImages(activity, picLists, imageContainer, imageClickListener);

                reportHeaderExposure(picLists);
            }

            LogUtils.log(className, " updateHeaderImages end");
        }
    }


    private void reportHeaderExposure(List<List<HeadPicModel>> listLists) {
        if (PatchProxy.proxy(new Object[]{listLists}, this, changeQuickRedirect, false, 4394,
                new Class[]{List.class}, void.class).isSupported) {
            return;
        }
        int size = listLists.size();
        for (int i = 0; i < size; i++) {
            List<HeadPicModel> list = listLists.get(i);
            // Null or empty rows are skipped. Within a row, a picture is reported only if it is
            // non-null and has both a picture and a redirect URL.
            if (list == null || list.size() == 0) {
                continue;
            }
            for (int j = 0; j < list.size(); j++) {
                HeadPicModel headPicModel = list.get(j);
                if (headPicModel == null || TextUtils.isEmpty(headPicModel.picture) || TextUtils.isEmpty(headPicModel.redirect_url)) {
                    continue;
                }
                // Row i and column j map to i * 10 + j + 1, left-padded to three digits. Row 1,
                // column 2 gives 13, the id "013", and position 10013 for the fragment.
                int index = i * 10 + j + 1;
                String indexStr = String.valueOf(index);
                if (indexStr.length() == 1) {
                    indexStr = "00" + indexStr;
                }
                if (indexStr.length() == 2) {
                    indexStr = "0" + indexStr;
                }
                ExposureRecordDo exposureRecordDo = ExposureRecordDo.getDo("special_header", indexStr);
                exposureRecordDo.top_pic_id = String.valueOf(headPicModel.id);

                recordExposure(10000 + index, exposureRecordDo);
            }
        }
    }


    /**
     * Forwards to the fragment's exposure record. It is public, so subclasses can report through
     * the same fragment.
     */
    public void recordExposure(int position, ExposureRecordDo exposureEvent) {
        if (PatchProxy.proxy(new Object[]{new Integer(position), exposureEvent}, this, changeQuickRedirect, false, 4395,
                new Class[]{int.class, ExposureRecordDo.class}, void.class).isSupported) {
            return;
        }
        fragment.exposureRecord(position, exposureEvent);
    }


    /**
     * Shared by every header image built in updateHeaderImages. Each image carries its click data
     * as a tag under SpecialTabCategoryHeaderPicView.headerTagKey.
     */
    private View.OnClickListener imageClickListener = new View.OnClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onClick(View v) {
            // When AnnaReceiver.onMethodEnter returns true, the click goes to onIntercept and
            // nothing else runs. Otherwise onMethodExit is called on both later return paths.
            if (AnnaReceiver.onMethodEnter("com.oblatia.ecomain.ui.special.SpecialHeaderBaseView$2", this, "onClick",
                    new Object[]{v}, "V")) {
                AnnaReceiver.onIntercept("com.oblatia.ecomain.ui.special.SpecialHeaderBaseView$2", this, "onClick",
                        new Object[]{v}, "V");
                return;
            }
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4398, new Class[]{View.class},
                    void.class).isSupported) {
                AnnaReceiver.onMethodExit("com.oblatia.ecomain.ui.special.SpecialHeaderBaseView$2", this, "onClick",
                        null, "V");
                return;
            }
            SpecialTabCategoryHeaderPicView.ViewClickTagModel clickTag = (SpecialTabCategoryHeaderPicView.ViewClickTagModel) v.getTag(SpecialTabCategoryHeaderPicView.headerTagKey);
            // A click on an image with no tag or no redirect URL only reaches the enter and exit
            // calls.
            if (clickTag != null && !TextUtils.isEmpty(clickTag.redirectUrl)) {
                LogUtils.log(className, "header image redirect to url: " + clickTag.redirectUrl);

                Map<String, Object> m = EcoStatisticsManager.getInstance().createParams();
                m.put("brand_area_id", brandAreaId);
                m.put("top_pic_id", clickTag.id);
                // The position joins the line and column values, each passed through
                // NodeEvent.padTo3Digits.
                m.put("top_pic_position", NodeEvent.padTo3Digits(clickTag.line) + NodeEvent.padTo3Digits(clickTag.column));
                // sequence is shifted down by one, so sequence 1 is tracked as index 0.
                int positionIndex = clickTag.sequence - 1;
                EcoStatisticsManager.getInstance().trackEvent("001000", positionIndex, m);

                // The event is tracked before the app navigates to the redirect URL.
                EcoUriHelper.handleUri(activity, clickTag.redirectUrl);
            }
            AnnaReceiver.onMethodExit("com.oblatia.ecomain.ui.special.SpecialHeaderBaseView$2", this, "onClick", null,
                    "V");
        }
    };


    /**
     * Called by createView once the shared views are set, before the layout is returned.
     */
    public abstract void initViews();

    /**
     * Called by createView right after initViews.
     */
    public abstract void initListeners();


    /**
     * Receives header data. The instance from getDataListener sends goods to bindGoodsModel and
     * tabs to bindTabModel.
     */
    public interface HeaderDataListener {
        void onGoodsChanged(SpecialGoodsModel goods);

        void onTabChanged(SpecialTabModel tab);
    }


}
