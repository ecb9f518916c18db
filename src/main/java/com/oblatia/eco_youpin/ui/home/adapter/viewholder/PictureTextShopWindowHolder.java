/*
 * Renders a market module as an optional title bar (countdown, title, "more" text and arrow) above
 * one horizontal row of image tiles, one tile per sub item. bindItem drives each bind:
 * bindSubItems rebuilds the row, sizing the tiles through calculateItemSize, and then the title
 * bar, countdown and top margin are set and the click and exposure reporting are attached. Tapping
 * a tile either opens its redirect link or, for a coupon tile, claims the coupon, logging in first
 * when needed and swapping the tile image once the claim succeeds. The countdown runs only while
 * the view is attached and the title bar is visible, and when it ends onFinish notifies the holder
 * callback.
 */
package com.oblatia.eco_youpin.ui.home.adapter.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.app.common.model.LoginListener;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin.model.MarketModel;
import com.oblatia.eco_youpin.ui.detail.widget.YouPinDetailCountDownView;
import com.oblatia.eco_youpin.ui.home.mvp.EcoYouPinHomeDataManager;
import com.oblatia.eco_youpin.view.widget.shopwindow.ShopTimerListener;
import com.oblatia.eco_youpin_base.base.BaseYpViewHolder;
import com.oblatia.eco_youpin_base.http.requesback.OrderPriceCallBack;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.EcoNetWorkStatusUtils;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图文橱窗类型的页面模块容器
 *
 */
public class PictureTextShopWindowHolder extends BaseYpViewHolder implements YouPinDetailCountDownView.OnCountDownListener,
        ShopTimerListener {
    // 点击失效的 tag id
    private static final int BTN_CLICK_TAG_ID = R.id.btn_click_tag;
    // 点击防重间隔
    private static final long SAFE_FAST_CLICK = 1000L;

    private TextView titleView;// 标题
    private YouPinDetailCountDownView countDownView; // 倒计时
    private TextView moreView;// 查看更多
    private ImageView arrowView; //查看更多的箭头
    private LinearLayout contentLayout; //内容盒子
    private LinearLayout titleLayout;
    /**
     * itemWidth and itemHeight are written by calculateItemSize and read by createItemImage and
     * receiveCouponAndLoad, so they must be computed before any tile image is loaded.
     */
    private int itemWidth; //单个商品的宽度
    private int itemHeight;//单个商品的高度
    // 内容区水平方向总预留间距
    private int horizontalPadding = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 48);
    // 子图之间间距
    private int itemSpacing = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 8);
    /**
     * Created lazily on the first coupon claim and reused for later claims made through this
     * holder.
     */
    private EcoYouPinHomeDataManager dataManager;
    //缓存map
    private Map<String, LoaderImageView> imageCache = new HashMap<>();

    public PictureTextShopWindowHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.tv_shop_window_title);
        countDownView = itemView.findViewById(R.id.shop_window_count_down_view);
        moreView = itemView.findViewById(R.id.tv_shop_window_more);
        arrowView = itemView.findViewById(R.id.iv_shop_window_arrow);
        contentLayout = itemView.findViewById(R.id.ll_pict_text_shop_window_content);
        titleLayout = itemView.findViewById(R.id.ll_title_content);

        countDownView.setTimeTextColor(itemView.getContext().getResources().getColor(R.color.white));
        countDownView.setTimeBackGround(R.drawable.shape_bg_corners_red_4);
        countDownView.setMHColor(itemView.getContext().getResources().getColor(R.color.red_d));
        countDownView.setOnCountDownListener(this);
        countDownView.setTextSize(9);
        countDownView.setPadding(2.5f, 3);

        // Ties the countdown to the window: it resumes when the row is attached and stops when the
        // row is detached, so a recycled or scrolled-off row does not keep ticking.
        countDownView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                startTimer();
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                stopTimer();
            }
        });
    }

    @Override
    protected void initView(View itemView) {

    }

    @Override
    public void startTimer() {
        // 标题区可见且未在计时时才开始倒计时
        if (!countDownView.isRun() && titleLayout.getVisibility() == View.VISIBLE) {
            countDownView.startCountDown();
        }
    }

    @Override
    public void stopTimer() {
        if (countDownView.isRun()) {
            countDownView.stopCountDown();
        }
    }

    @Override
    public void bindItem(MutiItemModel item) {
        // Items of any other type are ignored, leaving the previous binding on screen.
        if (item instanceof MarketModel) {
            final MarketModel market = (MarketModel) item;
            String title = market.title;
            // The row is built before the title branch so that calculateItemSize sets the
            // container height, and hasTitle decides whether the row also gets a 12dp top margin.
            bindSubItems(market, !StringUtils.isEmpty(title));
            ViewGroup.LayoutParams contentParams = contentLayout.getLayoutParams();
            int marginTop = 0;
            if (!StringUtils.isEmpty(title)) {
                bindCountDown(market);
                ViewUtil.setVisible(titleView, !StringUtils.isEmpty(title));
                titleView.setText(EcoStringUtils.orEmptyString(title));
                ViewUtil.setVisible(moreView, market.type == 3);
                ViewUtil.setVisible(arrowView, market.type == 3);
                ViewUtil.setVisible(titleLayout, true);
            } else {
                //没有标题的时候隐藏 倒计时\标题、查看更多\箭头
                ViewUtil.setVisible(titleLayout, false);
                marginTop = DeviceUtils.dpToPx(itemView.getContext(), 12);
            }

            // Repeats the margin chosen in calculateItemSize, so the margin is also applied when
            // the sub list is empty and calculateItemSize was skipped.
            if (contentParams instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) (contentParams)).topMargin = marginTop;
            }

            // The whole-card click navigates only when the module has a redirect url and a link
            // listener is present, and it reports a click with the module and material ids before
            // the link is opened.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String redirectUrl = ((MarketModel) item).redirect_url;
                    if (!StringUtils.isEmpty(redirectUrl) && getLinkRecordListener() != null) {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("yp_page_module_id", market.module_id);
                        params.put("yp_page_material_id", market.module_resource_id);
                        getLinkRecordListener().sendYpClickEvent("yp_page_material",params);
                        getLinkRecordListener().parserUri(redirectUrl, null);
                    }
                }
            });

            reportItemExposure(itemView,market);
        }
    }

    @Override
    public void onFinish() {
        // Releases the finished countdown, then reports completion through the holder callback,
        // passing true and this holder's item type, and finally drops the cached tile views.
        countDownView.release();
        if (getCallBack() != null) {
            getCallBack().call(true, getItemType2(), 0, null);
        }
        if (imageCache != null) {
            imageCache.clear();
        }
    }

    /**
     * 绑定下面的商品
     *
     * @param market
     * @param hasTitle
     */
    private void bindSubItems(MarketModel market, boolean hasTitle) {
        // The previous children are removed first, so a null or empty list leaves the row empty.
        List<MarketModel.SubItem> list = market.sub_list;
        contentLayout.removeAllViews();
        if (list == null || list.size() == 0) {
            return;
        }
        calculateItemSize(list, hasTitle);
        for (int i = 0; i < list.size(); i++) {
            final MarketModel.SubItem sub = list.get(i);
            if (sub == null) {
                continue;
            }
            //已经领过的显示领过的图，没有领过的显示原图
            String pic_url = sub.coupon_recivied_status?sub.coupon_recivied_pict_url:sub.pict_url;
            // createItemImage also starts loading the picture at the current itemWidth and
            // itemHeight.
            final LoaderImageView iv = createItemImage(pic_url, i);
            ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
            // A fresh view has no layout params, so params sized to the computed tile are made
            // here, while a view taken from imageCache keeps its own params.
            if (layoutParams == null) {
                layoutParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
                iv.setLayoutParams(layoutParams);
            }
            // Every tile after the first gets an 8dp left gap, the same size as itemSpacing, which
            // calculateItemSize subtracts once per gap when it divides the width.
            if (i > 0 && layoutParams instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) (layoutParams)).leftMargin = DeviceUtils.dpToPx(itemView.getContext(), 8);
            }

            // The tapped tile view is passed along so that a coupon claim can later reload that
            // same image.
            iv.setOnClickListener(view -> onSubItemClicked(market, sub, iv, view)
            );
            contentLayout.addView(iv, layoutParams);
        }
    }

    /**
     * 绑定倒计时
     *
     * @param market
     */
    private void bindCountDown(MarketModel market) {
        // A remaining time of zero or less hides the countdown. stopTimer runs before the new time
        // is set so that a countdown left over from the previous bind is halted, and the countdown
        // restarts through startTimer when the row is attached.
        long remainTime = market.remain_time;
        ViewUtil.setVisible(countDownView, remainTime > 0);
        stopTimer();
        countDownView.setDownTime(remainTime, false);
    }

    /**
     * 根据商品个数、屏幕宽度计算商品单元宽高
     *
     * @param list
     * @param hasTitle
     */
    private void calculateItemSize(List<MarketModel.SubItem> list, boolean hasTitle) {
        // Called only from bindSubItems after its empty check, so size is at least one and the
        // division below is defined.
        int size = list.size();
        // Screen width minus the fixed padding and one spacing per gap, split evenly and
        // truncated. At 1080px width and density 3, the padding is 144px and the spacing 24px, so
        // three items give (1080 - 144 - 48) / 3 = 296.
        itemWidth = (DeviceUtils.getDisplayWidth(QuavolixFramework.getContext()) - horizontalPadding - itemSpacing * (size - 1)) / size;
        // Default height in dp, used when the first item has no picture url or its size cannot be
        // read.
        final int itemHeight = 84;
        // Only the first item's picture sets the height, so every tile in the row shares that
        // height.
        MarketModel.SubItem sub = list.get(0);
        if (sub == null || StringUtils.isEmpty(sub.pict_url)) {
            //获取不到宽高，取默认值
            this.itemHeight = DeviceUtils.dpToPx(QuavolixFramework.getContext(), itemHeight);
        } else {
            //根据宽高比例计算高度
            final int[] resolution = UrlUtil.getImageSize(sub.pict_url);
            if (null != resolution && resolution[0] > 0 && resolution[1] > 0) {
                // Height follows the image aspect ratio, e.g. 600x300 at width 296 gives 148. If
                // the size is unusable, the default height is used.
                this.itemHeight = (int) (resolution[1] * 1.f / resolution[0] * itemWidth);
            } else {
                this.itemHeight = DeviceUtils.dpToPx(QuavolixFramework.getContext(), itemHeight);
            }
        }

        //修改容器的高度，增加上方间距
        ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
        // The container is made exactly one tile high.
        if (params instanceof LinearLayout.LayoutParams) {
            params.height = this.itemHeight;
            final int marginTop = hasTitle ? 0 : DeviceUtils.dpToPx(itemView.getContext(), 12);
            ((LinearLayout.LayoutParams) (params)).topMargin = marginTop;
        }
        contentLayout.setLayoutParams(params);
    }

    /**
     * 获取/创建 商品单元
     *
     * @param url
     * @param index
     * @return
     */
    private LoaderImageView createItemImage(String url, int index) {
        // Looks up a view by url in imageCache and creates a new one when there is none; either
        // way the picture is loaded again with FIT_XY at the tile size.
        LoaderImageView iv = imageCache.get(url);
        if (null == iv) {
            iv = new LoaderImageView(itemView.getContext());
        }
        EcoImageLoaderUtils.loadImageWithHolder(itemView.getContext(), iv, url, ImageView.ScaleType.FIT_XY, itemWidth, itemHeight, 8);
        return iv;
    }

    /**
     * 点击下面的商品
     *  @param market
     * @param sub
     * @param image
     * @param view
     */
    private void onSubItemClicked(MarketModel market, MarketModel.SubItem sub, LoaderImageView image, View view) {
        // When ViewUtil.isTagThrottled reports this tap as throttled for the view under
        // BTN_CLICK_TAG_ID and SAFE_FAST_CLICK, nothing is reported or opened.
        if (ViewUtil.isTagThrottled(view, BTN_CLICK_TAG_ID, SAFE_FAST_CLICK)) {
            return;
        }

        // The click event adds the sub item's child id to the module and material ids, and it is
        // sent before any coupon or redirect handling.
        if (getLinkRecordListener() != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("yp_page_module_id", market.module_id);
            params.put("yp_page_material_id", market.module_resource_id);
            params.put("yp_page_material_child_id", sub.resource_child_id);
            getLinkRecordListener().sendYpClickEvent("yp_page_material",params);
        }

        // Type 2 marks a coupon tile: an already claimed coupon only shows a toast, and otherwise
        // the claim goes through the login check.
        if (sub.type == 2) {
            if (sub.coupon_recivied_status) {
                ToastUtils.showToastDefault(itemView.getContext(), EcoStringUtils.getStringFromContext(R.string.string_hased_receiver_coupon));
            } else {
                receiveCouponOrLogin(sub, image);
            }
        } else {
            // Other tiles open their own redirect url, and nothing happens when that url is empty
            // or no link listener is set.
            String redirectUrl = sub.redirect_url;
            if (!StringUtils.isEmpty(redirectUrl) && getLinkRecordListener() != null) {
                getLinkRecordListener().sendYpClickEvent("getLinkRecordListener",null);
                getLinkRecordListener().parserUri(redirectUrl, null);
            }
        }
    }

    /**
     * 登录检测和领取优惠券
     *
     * @param sub
     * @param iv
     */
    private void receiveCouponOrLogin(MarketModel.SubItem sub, LoaderImageView iv) {

        // A logged-in user claims at once; otherwise the login flow runs and the claim is made
        // from its success callback with the same sub item and view.
        if (EcoUserManager.getInstance().isLogin2()) {
            receiveCouponAndLoad(sub, iv, sub.coupon_recivied_pict_url);
        } else {
            EcoUserManager.getInstance().login(itemView.getContext(), false, new LoginListener() {
                @Override
                public void onSuccess(int type, HashMap hasMap) {
                    super.onSuccess(type, hasMap);
                    receiveCouponAndLoad(sub, iv, sub.coupon_recivied_pict_url);
                }
            });
        }
    }
    /**
     * 上报曝光事件
     * @param itemView
     * @param module
     */
    private void reportItemExposure(View itemView, MarketModel module){
        if (getLinkRecordListener() != null) {
            // The tag adds the adapter position to a fixed prefix, so position 5 yields
            // yp_page_material_5, and it is passed together with the view, the position and the
            // ids to setQuavolixBiAgent.
            final int position = getAdapterPosition();
            // 曝光事件
            String holderTag = "yp_page_material_" + position;
            HashMap<String, Object> params = new HashMap<>();
            params.put("yp_page_module_id", module.module_id);
            params.put("yp_page_material_id", module.module_resource_id);
            params.put("event_backup", "yp_page_material");
            getLinkRecordListener().setQuavolixBiAgent(itemView, position, holderTag, params);
        }
    }

    /**
     * 领取优惠券、图片置灰
     *
     * @param sub
     * @param iv
     * @param imgUrlAfterCouponReceived
     */
    private void receiveCouponAndLoad(MarketModel.SubItem sub, LoaderImageView iv, String imgUrlAfterCouponReceived) {
        // Without a network connection the claim stops after a toast, and no request is made.
        if (!EcoNetWorkStatusUtils.checkNetworkWithoutView()) {
            ToastUtils.showToastDefault(itemView.getContext(), itemView.getContext().getString(R.string.not_network));
            return;
        }
        if (null == dataManager) {
            dataManager = new EcoYouPinHomeDataManager();
        }
        // Requests the claim for the sub item's child id, and an error shows the server's message
        // as a toast.
        dataManager.fetchOrderPrice(0, sub.resource_child_id, new OrderPriceCallBack<String>() {
            @Override
            public Class<String> getDataClass() {
                return String.class;
            }

            @Override
            public void loadError(int errorCode, String errorMsg, String data) {
                ToastUtils.showToastDefault(itemView.getContext(), errorMsg);
            }

            @Override
            public void loadSuccess(String data, String extra) {
                // Marking the sub item as received makes later binds choose
                // coupon_recivied_pict_url, and the tapped view is reloaded with that url right
                // away.
                sub.coupon_recivied_status = true;
                ToastUtils.showToastDefault(itemView.getContext(), EcoStringUtils.getStringFromContext(R.string.string_receiver_success));
                EcoImageLoaderUtils.loadImageWithHolder(itemView.getContext(), iv, imgUrlAfterCouponReceived, ImageView.ScaleType.FIT_XY, itemWidth, itemHeight, 8);
            }
        });
    }

}
