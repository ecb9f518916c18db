/*
 * Shows a row of at most four goods cells, each with a picture, a formatted final price and, when
 * it fits, a reserve price, under an optional title bar with a countdown. bindItem drives the
 * flow: bindSubItems sizes the row from the first cell's image URL and fills the LinearLayout,
 * then the title branch shows or hides the title bar and loads the countdown. Inflated cells are
 * kept in viewCache, keyed by resource_child_id, so rebinding the same children reuses their
 * views. The countdown runs only while the view is attached and the title bar is visible. onFinish
 * releases the countdown, notifies the callback and empties the cache.
 */
package com.oblatia.eco_youpin.ui.home.adapter.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin.model.MarketModel;
import com.oblatia.eco_youpin.ui.detail.widget.YouPinDetailCountDownView;
import com.oblatia.eco_youpin.view.widget.shopwindow.ShopTimerListener;
import com.oblatia.eco_youpin_base.base.BaseYpViewHolder;
import com.oblatia.eco_youpin_base.utils.EcoYouPinPriceUtil;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图文橱窗holder
 */
public class GoodsShopWindowHolder extends BaseYpViewHolder implements View.OnClickListener, YouPinDetailCountDownView.OnCountDownListener,
        ShopTimerListener {

    /**
     * Both the loop limit in bindSubItems and the divisor of itemWidth, so a row always splits its
     * width into four cell widths even when fewer cells are shown.
     */
    private static final int DEFAULT_ITEM_COUNT = 4;
    private final TextView titleView;
    private final YouPinDetailCountDownView countDownView;
    private final LinearLayout contentView;
    private final LinearLayout titleContainer;
    private final TextView moreView;
    private final ImageView arrowView;
    private String moreRedirectUrl;
    private int pictHeight;
    /**
     * Caps how many sub items bindSubItems turns into cells; list entries past this index are
     * never shown.
     */
    private int maxItemCount = DEFAULT_ITEM_COUNT;
    private MarketModel marketModel;
    /**
     * Cells are kept across binds so that the same child ids reuse their inflated views; onFinish
     * clears it.
     */
    private Map<Long, View> viewCache = new HashMap<>();
    /**
     * Screen width minus 72dp, split four ways; on a 1080px screen at density 3 that is (1080 -
     * 216) / 4 = 216px per cell.
     */
    private int itemWidth =
            (int) ((DeviceUtils.getDisplayWidth(QuavolixFramework.getContext()) - DeviceUtils.dpToPx(QuavolixFramework.getContext(), 72)) * 1.0f / DEFAULT_ITEM_COUNT);

    public GoodsShopWindowHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.tv_shop_window_title);
        countDownView = itemView.findViewById(R.id.shop_window_count_down_view);
        moreView = itemView.findViewById(R.id.tv_shop_window_more);
        arrowView = itemView.findViewById(R.id.iv_shop_window_arrow);
        contentView = itemView.findViewById(R.id.ll_pict_text_shop_window_content);
        titleContainer = itemView.findViewById(R.id.ll_title_content);
        arrowView.setOnClickListener(this);
        moreView.setOnClickListener(this);
        countDownView.setTimeTextColor(itemView.getContext().getResources().getColor(R.color.white));
        countDownView.setTimeBackGround(R.drawable.shape_bg_corners_red_4);
        countDownView.setMHColor(itemView.getContext().getResources().getColor(R.color.red_d));
        countDownView.setOnCountDownListener(this);
        countDownView.setTextSize(9);
        countDownView.setPadding(2.5f, 3);
        // Ties the countdown to window attachment, so a recycled row that scrolls off stops
        // ticking and resumes when it is attached again.
        countDownView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                startTimer();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                stopTimer();
            }
        });
    }

    /**
     * Registers the whole row for exposure reporting under the key "yp_page_material_<adapter
     * position>", with the module and material ids; nothing happens without a link record
     * listener.
     */
    private void reportExposure(View view, MarketModel marketModel) {
        if (getLinkRecordListener() != null) {
            int position = getAdapterPosition();
            String childBiKey = "yp_page_material_" + position;
            HashMap<String, Object> params = new HashMap<>();
            params.put("yp_page_module_id", marketModel.module_id);
            params.put("yp_page_material_id", marketModel.module_resource_id);
            params.put("event_backup", "yp_page_material");
            getLinkRecordListener().setQuavolixBiAgent(view, position, childBiKey, params);
        }
    }

    /**
     * Returns the cached cell for this child id, or inflates one with no parent, and then rebinds
     * prices and picture on it either way, so a reused view never keeps stale content.
     */
    private View createSubView(MarketModel.SubItem subItem, int index) {
        View view = viewCache.get(subItem.resource_child_id);
        // A child id of 0 never reuses a cached view; each bind inflates a fresh cell for it.
        if (view == null || subItem.resource_child_id == 0) {
            view = ViewUtil.chooseInflater(itemView.getContext()).inflate(
                    R.layout.item_goods_shop_window, null, false);
            viewCache.put(subItem.resource_child_id, view);
        }
        // The final price is bound first because its measured width decides whether the reserve
        // price still fits beside it.
        float measureTextWidth = bindVipPrice(subItem, view);
        bindOriginPrice(subItem, view, measureTextWidth);
        loadSubImage(subItem, view);
        return view;
    }

    /**
     * Forces the picture to the shared cell size before loading, so every cell in the row matches
     * the height computed from the first item.
     */
    private void loadSubImage(MarketModel.SubItem subItem, View view) {
        LoaderImageView imageView = view.findViewById(R.id.liv_goods_pict);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The size is only written into LinearLayout params; other param types are set back
        // unchanged.
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            layoutParams.width = itemWidth;
            layoutParams.height = pictHeight;
        }
        imageView.setLayoutParams(layoutParams);
        EcoImageLoaderUtils.loadImageWithHolder(itemView.getContext(), imageView, subItem.pict_url, ImageView.ScaleType.CENTER_INSIDE, itemWidth,
                pictHeight, 8);
    }

    private void bindSubItems(MarketModel marketModel, boolean hasTitle) {
        List<MarketModel.SubItem> subItems = marketModel.sub_list;
        // The previously bound cells are removed first, so a null or empty list leaves the
        // content empty.
        contentView.removeAllViews();
        if (subItems == null || subItems.size() == 0) {
            return;
        }
        // Runs before any cell is created because it sets pictHeight, which loadSubImage reads for
        // every cell.
        adjustContentLayout(subItems, hasTitle);
        // Stops at the smaller of maxItemCount and the list size; for a list of 6, only the first
        // 4 are shown. A null entry is skipped but still uses its index, so the next cell gets the
        // margin of its list position.
        for (int i = 0; i < maxItemCount; i++) {
            if (i >= subItems.size()) {
                break;
            }
            MarketModel.SubItem subItem = subItems.get(i);
            if (subItem == null) {
                continue;
            }
            View view = createSubView(subItem, i);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // A view inflated with a null parent has no params.
            if (lp == null) {
                lp = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(lp);
            }
            if (lp instanceof LinearLayout.LayoutParams) {
                // Index 0 gets no left margin, indices 1 and 2 get 8dp and index 3 gets 7dp. The
                // else branch resets reused params that kept an old margin.
                if (i > 0 && i < 3) {
                    ((LinearLayout.LayoutParams) lp).leftMargin = DeviceUtils.dpToPx(itemView.getContext(), 8);
                } else if (i == 3) {
                    ((LinearLayout.LayoutParams) lp).leftMargin = DeviceUtils.dpToPx(itemView.getContext(), 7);
                } else {
                    ((LinearLayout.LayoutParams) lp).leftMargin = 0;
                }
            }
            // Each cell captures its own sub item, so a tap reports and opens that child rather
            // than the row's link.
            view.setOnClickListener(v -> {
                onSubItemClick(marketModel, subItem, v);
            });
            contentView.addView(view, lp);
        }
    }

    /**
     * Shows the reserve price through the shared price helper, then hides it when it would not fit
     * next to the final price in one cell width.
     */
    private void bindOriginPrice(MarketModel.SubItem subItem, View view, float measureTextWidth) {
        TextView originPriceTV = view.findViewById(R.id.tv_goods_origin_price);
        EcoYouPinPriceUtil.showPrice(originPriceTV, subItem.reserve_price, subItem.final_price);
        try {
            float originMeasureWidth = originPriceTV.getPaint().measureText(originPriceTV.getText().toString());
            // For example, a 120px final price plus a 110px reserve price is 230px, which exceeds
            // a 216px cell, so the reserve price is hidden.
            if (measureTextWidth + originMeasureWidth > itemWidth) {
                ViewUtil.setVisible(originPriceTV, false);
            } else {
                ViewUtil.setVisible(originPriceTV, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The countdown is shown only for a positive remain_time; zero or negative hides it but still
     * loads that value.
     */
    private void bindCountDown(MarketModel marketModel) {
        long remainTime = marketModel.remain_time;
        ViewUtil.setVisible(countDownView, remainTime > 0);
        // Stops any countdown left from the previous bind before loading the new time; it restarts
        // through startTimer, from the attach listener or a caller.
        stopTimer();
        countDownView.setDownTime(remainTime, false);
    }

    /**
     * Returns the pixel width of the formatted final price so bindOriginPrice can test the fit.
     */
    private float bindVipPrice(MarketModel.SubItem subItem, View view) {
        TextView vipPriceTV = view.findViewById(R.id.tv_goods_vip_price);
        vipPriceTV.setText(EcoYouPinPriceUtil.formatPrice(subItem.final_price));
        try {
            return vipPriceTV.getPaint().measureText(vipPriceTV.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If measuring fails, 0 is returned, and the reserve price is then judged on its own width
        // alone.
        return 0;
    }

    /**
     * Sets the picture height shared by all cells from the first sub item's image URL, and sets
     * the row's top margin by whether a title is shown.
     */
    private void adjustContentLayout(List<MarketModel.SubItem> subItems, boolean hasTitle) {
        MarketModel.SubItem item = subItems.get(0);
        pictHeight = 0;
        if (item != null && !StringUtils.isEmpty(item.pict_url)) {
            int[] size = UrlUtil.parseImageSize(item.pict_url);
            if (size != null && size[0] > 0 && size[1] > 0) {
                // Height follows the parsed aspect ratio at cell width; a 400x300 image with a
                // 216px cell gives 0.75 * 216 = 162px.
                pictHeight = (int) ((size[1] * 1.0f / size[0]) * itemWidth);
            }
        }
        // The fallback is a square cell. If parsing fails, pictHeight is reset above, so the
        // square fallback is used.
        if (pictHeight == 0) {
            pictHeight = itemWidth;
        }
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams)
                    .topMargin =
                    hasTitle ? 0 : DeviceUtils.dpToPx(itemView.getContext(), 8);
        }
        contentView.setLayoutParams(layoutParams);
    }

    /**
     * Throttles taps per view to one per 1000 ms, sends a click event with the child id, then
     * opens the child's redirect URL. The click is reported even when the URL is empty.
     */
    private void onSubItemClick(MarketModel marketModel, MarketModel.SubItem subItem, View v) {
        if (ViewUtil.isTagThrottled(v, R.id.btn_click_tag, 1000)) {
            return;
        }
        if (getLinkRecordListener() != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("yp_page_module_id", marketModel.module_id);
            params.put("yp_page_material_id", marketModel.module_resource_id);
            params.put("yp_page_material_child_id", subItem.resource_child_id);
            getLinkRecordListener().sendYpClickEvent("yp_page_material", params);
        }
        String url = subItem.redirect_url;
        if (StringUtils.isEmpty(url)) {
            return;
        }
        if (getLinkRecordListener() != null) {
            getLinkRecordListener().parserUri(url, null);
        }
    }


    @Override
    protected void initView(View view) {
    }


    @Override
    public void startTimer() {
        // The isRun check prevents a second start. A hidden title bar means no countdown is
        // started, as for rows bound without a title.
        if (!countDownView.isRun() && titleContainer.getVisibility() == View.VISIBLE) {
            countDownView.startCountDown();
        }
    }

    @Override
    public void stopTimer() {
        if (countDownView.isRun()) {
            countDownView.stopCountDown();
        }
    }


    /**
     * Only MarketModel items are bound; any other model leaves the holder as it was.
     */
    @Override
    public void bindItem(MutiItemModel model) {
        if (model instanceof MarketModel) {
            this.marketModel = (MarketModel) model;
            moreRedirectUrl = marketModel.more_redirect_url;
            String title = marketModel.title;
            // Runs before the title branch. It sets a top margin of 0 or 8dp, which the code below
            // then overwrites on the same params object with 0 or 12dp.
            bindSubItems(marketModel, !StringUtils.isEmpty(title));
            ViewGroup.LayoutParams lp = contentView.getLayoutParams();
            int topMargin = 0;
            if (!StringUtils.isEmpty(title)) {
                bindCountDown(marketModel);
                ViewUtil.setVisible(titleView, !StringUtils.isEmpty(title));
                titleView.setText(EcoStringUtils.orEmptyString(title));
                ViewUtil.setVisible(titleContainer, true);
                topMargin = 0;
            } else {
                ViewUtil.setVisible(titleContainer, false);
                topMargin = DeviceUtils.dpToPx(itemView.getContext(), 12);
            }
            if (lp instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) lp).topMargin = topMargin;
            }
            // Inside this listener, marketModel is the field, read at click time, so a tap uses
            // the model from the latest bind. An empty redirect URL skips both the click report
            // and navigation.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ViewUtil.isTagThrottled(v, R.id.btn_click_tag, 1000)) {
                        return;
                    }
                    String url = marketModel.redirect_url;
                    if (StringUtils.isEmpty(url)) {
                        return;
                    }
                    if (getLinkRecordListener() != null) {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("yp_page_module_id", marketModel.module_id);
                        params.put("yp_page_material_id", marketModel.module_resource_id);
                        getLinkRecordListener().sendYpClickEvent("yp_page_material", params);
                        getLinkRecordListener().parserUri(url, params);
                    }
                }
            });
            // Exposure is registered on every bind, keyed by the current adapter position.
            reportExposure(itemView, marketModel);
        }
    }

    /**
     * Handles taps on the arrow and the "more" text registered in the constructor. It reports a
     * click with the bound model's ids and opens moreRedirectUrl, so bindItem must have run first.
     */
    @Override
    public void onClick(View view) {
        if (ViewUtil.isTagThrottled(view, R.id.btn_click_tag, 1000)) {
            return;
        }
        if (getLinkRecordListener() != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("yp_page_module_id", marketModel.module_id);
            params.put("yp_page_material_id", marketModel.module_resource_id);
            getLinkRecordListener().sendYpClickEvent("yp_page_material", params);
            getLinkRecordListener().parserUri(moreRedirectUrl, null);
        }
    }

    /**
     * Called when the countdown ends. It releases the countdown view, notifies the adapter
     * callback with true and getItemType2(), and drops every cached cell, so the next bind
     * inflates fresh ones.
     */
    @Override
    public void onFinish() {
        countDownView.release();
        if (getCallBack() != null) {
            getCallBack().call(true, getItemType2(), 0, null);
        }
        if (viewCache != null) {
            viewCache.clear();
        }
    }
}
