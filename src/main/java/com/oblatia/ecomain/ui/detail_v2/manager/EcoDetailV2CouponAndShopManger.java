/*
 * Binds the shop card and the coupon cards of a product detail screen. The constructor looks up
 * every child view once from the given root, and bindCoupon and bindSeller then fill those views
 * from a ShopDetailItemModel and its seller. The tracking code in trackEvent and onShopClick reads
 * the model stored by setShopDetail. If that was never called, trackEvent sends nothing, and the
 * tracking block of onShopClick ends in its catch before navigation still runs. The shop rating
 * shows either a row of credit icons picked by getLevelIcon or a sized shop-type image, plus up to
 * three evaluation score rows.
 */
package com.oblatia.ecomain.ui.detail_v2.manager;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.ShopDetailItemModel;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Desc: 商品详情页 - 店铺和优惠券
 */
public class EcoDetailV2CouponAndShopManger {

    /**
     * The type value that trackEvent treats as an exposure; any other value, such as the 2 passed
     * by the click listeners, sends a click event with a pending redirect.
     */
    private static final int TRACK_EXPOSURE = 1;
    /**
     * Highest credit level that gets an icon; 20 levels at five per icon gives four tiers, one for
     * each entry of levelIcons.
     */
    private static final int MAX_CREDIT_LEVEL = 20;
    private static final int LEVELS_PER_ICON = 5;
    /**
     * Supplies the Activity context and resources; showCreditLevels and bindEvaluate call
     * getResources on it directly, unlike getContext, which checks it for null.
     */
    private final EcoBaseFragment fragment;
    /**
     * Set only through setShopDetail and read only by the tracking code.
     */
    private ShopDetailItemModel shopDetail;
    private String goodsId;
    private String pid;
    private View view;
    private RelativeLayout shopContainer;
    private LoaderImageView shopLogo;
    private TextView shopButton;
    private TextView shopName;
    private LinearLayout shopLevelsContainer;
    private LinearLayout evaluateContainer;
    private LoaderImageView shopTypeImage;
    /**
     * Allowance card, filled by bindCoupon from the first coupon_list entry of type 2.
     */
    private final ConstraintLayout couponSubsidyLayout;

    /**
     * Coupon card, filled by bindCoupon from the first coupon_list entry of type 4.
     */
    private final ConstraintLayout couponLayout;
    private final TextView subsidyTagView;
    private final TextView subsidyPriceView;
    private final TextView subsidyDescView;
    private final TextView subsidyDescView2;
    private final TextView subsidyButtonView;
    private final TextView discountPriceView;
    private final TextView couponDiscountDescView;
    private final TextView couponDiscountDescView2;
    private final TextView couponButtonView;
    /**
     * 每五个等级换一个新图标
     */
    private int[] levelIcons = {R.drawable.icon_shop_level_red,
            R.drawable.icon_shop_level_blue,
            R.drawable.icon_shop_level_blue_top,
            R.drawable.icon_shop_level_golden};
    /**
     * Tag backgrounds, indexed like evaluateColors: 0 for 高, 1 for 平, 2 for 低.
     */
    private int[] evaluateBackgrounds = {R.drawable.bg_red_corner, R.drawable.bg_orange_corner, R.drawable.bg_green_corner};
    /**
     * 评分颜色，依次对应高、中、低三个档次
     */
    private int[] evaluateColors = {R.color.tv_shop_score_high, R.color.tv_shop_scores_middle,
            R.color.tv_shop_scores_low};

    /**
     * The root v must contain every id looked up below; each result is cast, so a view of another
     * class throws ClassCastException. Nothing is shown or bound until bindCoupon or bindSeller
     * runs.
     */
    public EcoDetailV2CouponAndShopManger(EcoBaseFragment fragment, View v, String goodsId, String pid) {
        this.fragment = fragment;
        this.view = v;
        this.goodsId = goodsId;
        this.pid = pid;
        this.shopContainer = (RelativeLayout) v.findViewById(R.id.layout_shop_container);
        this.shopLogo = (LoaderImageView) v.findViewById(R.id.iv_shop_logo);
        this.shopButton = (TextView) v.findViewById(R.id.layout_shop_btn);
        this.shopName = (TextView) v.findViewById(R.id.tv_shop_name);
        this.shopLevelsContainer = (LinearLayout) v.findViewById(R.id.layout_shop_levels);
        this.evaluateContainer = (LinearLayout) v.findViewById(R.id.layout_evaluate_container);
        shopTypeImage = (LoaderImageView) v.findViewById(R.id.img_shop_type);
        couponSubsidyLayout = (ConstraintLayout) v.findViewById(R.id.cons_subsidy_content);
        couponLayout = (ConstraintLayout) v.findViewById(R.id.cons_coupon_content);

        subsidyTagView = (TextView) v.findViewById(R.id.tv_subsidy_tag);
        subsidyPriceView = (TextView) v.findViewById(R.id.tv_subsidy_price);
        subsidyDescView = (TextView) v.findViewById(R.id.tv_coupon_subsidy_dec);
        subsidyDescView2 = (TextView) v.findViewById(R.id.tv_coupon_subsidy_dec_2);
        subsidyButtonView = (TextView) v.findViewById(R.id.tv_subsidy_btn_str);
        
        discountPriceView = (TextView) v.findViewById(R.id.tv_discount_price);
        couponDiscountDescView = (TextView) v.findViewById(R.id.tv_coupon_discount_dec);
        couponDiscountDescView2 = (TextView) v.findViewById(R.id.tv_coupon_discount_dec_2);
        couponButtonView = (TextView) v.findViewById(R.id.tv_coupon_btn_str);
    }

    /**
     * Does nothing while shopDetail is null. An exposure sends the base map of goods id, title,
     * pid and item data, and any other type adds extra_allowance and sends the event together with
     * shopDetail.redirect_url.
     */
    private void trackEvent(int type, String btn) {
        if (shopDetail != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("goods_id", goodsId);
            map.put("goods_title", shopDetail.name);
            map.put("pid", pid);
            map.put("goods_info", shopDetail.bi_item_data);
            if (type == TRACK_EXPOSURE) {
                EcoGaManager.getInstance().sendExposureEvent(btn, map);
            } else {
                // Only the click path carries extra_allowance.
                map.put("extra_allowance", shopDetail.extra_allowance);
                EcoGaManager.getInstance().sendEventWithPending(btn, map, shopDetail.redirect_url);
            }
        }
    }

    /**
     * 优先返回Fragment所在的Activity，否则返回全局Context
     */
    private Context getContext() {
        if (fragment != null) {
            return fragment.getActivity();
        } else {
            return QuavolixFramework.getContext();
        }
    }

    /**
     * ViewUtil picks the inflater for whichever context getContext returned.
     */
    private LayoutInflater getLayoutInflater() {
        return ViewUtil.chooseInflater(getContext());
    }

    /**
     * Turns both null and "" into "", so setText never receives null from bindSeller.
     */
    protected String nonNullText(String text) {
        return TextUtils.isEmpty(text) ? "" : text;
    }

    /**
     * @param level 等级
     * @return 图标资源ID
     */
    private int getLevelIcon(int level) {
        int result = 0;

        // Levels outside 1..20 return 0 rather than a drawable id. Examples: level 5 gives index 0
        // (red), 6 gives 1 (blue), 20 gives 3 (golden).
        if (levelIcons.length > 0 && level >= 1 && level <= MAX_CREDIT_LEVEL) {
            // The modulo test keeps each multiple of five in the lower tier: level 10 gives 10/5-1
            // = 1, while level 11 gives 11/5 = 2.
            int index = level % LEVELS_PER_ICON == 0 ? (level / LEVELS_PER_ICON) - 1 : level / LEVELS_PER_ICON;

            // Clamps the index into the array bounds; for levels 1..20 the index is already
            // between 0 and 3.
            index = index < 0 ? 0 : index;
            index = index >= levelIcons.length ? levelIcons.length - 1 : index;
            result = levelIcons[index];
        }

        return result;
    }

    /**
     * 添加动态评分
     */
    private void bindEvaluate(List<ShopDetailItemModel.SellerBean.EvaluateInfoListBean> list) {
        // A null or empty list hides the whole evaluation area.
        if (list == null || list.size() <= 0) {
            ViewUtil.setVisible(evaluateContainer, false);
            return;
        }
        ViewUtil.setVisible(evaluateContainer, true);
        // Cleared first so that binding again does not stack another row.
        evaluateContainer.removeAllViews();
        // One inflated layout holds all three slots. List positions 0, 1 and 2 fill the general,
        // service and logistics slots, later entries are ignored, and a null entry leaves its slot
        // with the layout's own text.
        RelativeLayout viewRoot = (RelativeLayout) this.getLayoutInflater().inflate(R.layout.item_channel_detail_shop_evaluate, null);
        TextView tvEvaluateComments = viewRoot.findViewById(R.id.tv_evaluate_comments);
        TextView tvEvaluateScores = viewRoot.findViewById(R.id.tv_evaluate_scores);
        TextView tvEvaluateLevel = viewRoot.findViewById(R.id.tv_evaluate_level);
        TextView tvEvaluateServiceComments = viewRoot.findViewById(R.id.tv_evaluate_service_comments);
        TextView tvEvaluateServiceScores = viewRoot.findViewById(R.id.tv_evaluate_service_scores);
        TextView tvEvaluateServiceLevel = viewRoot.findViewById(R.id.tv_evaluate_service_level);
        TextView tvEvaluateLogisticsComments = viewRoot.findViewById(R.id.tv_evaluate_logistics_comments);
        TextView tvEvaluateLogisticsScores = viewRoot.findViewById(R.id.tv_evaluate_logistics_scores);
        TextView tvEvaluateLogisticsLevel = viewRoot.findViewById(R.id.tv_evaluate_logistics_level);

        evaluateContainer.addView(viewRoot);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ShopDetailItemModel.SellerBean.EvaluateInfoListBean bean = list.get(i);
            if (bean == null) {
                continue;
            }
            if (i == 0) {
                tvEvaluateComments.setText(EcoStringUtils.nullToEmpty(bean.name));
                tvEvaluateScores.setText(EcoStringUtils.nullToEmpty(bean.score));
                String level = EcoStringUtils.nullToEmpty(bean.tag);
                // An empty tag hides the tag view, and the switch below then matches no case, so
                // the score keeps its layout colour.
                if (TextUtils.isEmpty(level)) {
                    tvEvaluateLevel.setVisibility(View.GONE);
                } else {
                    tvEvaluateLevel.setText(level);
                    tvEvaluateLevel.setVisibility(View.VISIBLE);
                }
                // The tag text picks both the score colour and the tag background: 高 uses index 0,
                // 平 index 1 and 低 index 2; any other tag is shown with default styling.
                switch (level) {
                    case "低":
                        tvEvaluateScores.setTextColor(fragment.getResources().getColor(evaluateColors[2]));
                        tvEvaluateLevel.setBackgroundResource(evaluateBackgrounds[2]);
                        break;
                    case "平":
                        tvEvaluateScores.setTextColor(fragment.getResources().getColor(evaluateColors[1]));
                        tvEvaluateLevel.setBackgroundResource(evaluateBackgrounds[1]);
                        break;
                    case "高":
                        tvEvaluateScores.setTextColor(fragment.getResources().getColor(evaluateColors[0]));
                        tvEvaluateLevel.setBackgroundResource(evaluateBackgrounds[0]);
                        break;
                    default:
                        break;
                }
            } else if (i == 1) {
                // Second entry: the service row, with the same tag rules as the first.
                tvEvaluateServiceComments.setText(EcoStringUtils.nullToEmpty(bean.name));
                tvEvaluateServiceScores.setText(EcoStringUtils.nullToEmpty(bean.score));
                String level = EcoStringUtils.nullToEmpty(bean.tag);
                if (TextUtils.isEmpty(level)) {
                    tvEvaluateServiceLevel.setVisibility(View.GONE);
                } else {
                    tvEvaluateServiceLevel.setText(level);
                    tvEvaluateServiceLevel.setVisibility(View.VISIBLE);
                }
                switch (level) {
                    case "低":
                        tvEvaluateServiceScores.setTextColor(fragment.getResources().getColor(evaluateColors[2]));
                        tvEvaluateServiceLevel.setBackgroundResource(evaluateBackgrounds[2]);
                        break;
                    case "平":
                        tvEvaluateServiceScores.setTextColor(fragment.getResources().getColor(evaluateColors[1]));
                        tvEvaluateServiceLevel.setBackgroundResource(evaluateBackgrounds[1]);
                        break;
                    case "高":
                        tvEvaluateServiceScores.setTextColor(fragment.getResources().getColor(evaluateColors[0]));
                        tvEvaluateServiceLevel.setBackgroundResource(evaluateBackgrounds[0]);
                        break;
                    default:
                        break;
                }

            } else if (i == 2) {
                // Third entry: the logistics row, with the same tag rules.
                tvEvaluateLogisticsComments.setText(EcoStringUtils.nullToEmpty(bean.name));
                tvEvaluateLogisticsScores.setText(EcoStringUtils.nullToEmpty(bean.score));
                String level = EcoStringUtils.nullToEmpty(bean.tag);
                if (TextUtils.isEmpty(level)) {
                    tvEvaluateLogisticsLevel.setVisibility(View.GONE);
                } else {
                    tvEvaluateLogisticsLevel.setText(level);
                    tvEvaluateLogisticsLevel.setVisibility(View.VISIBLE);
                }
                switch (level) {
                    case "低":
                        tvEvaluateLogisticsScores.setTextColor(fragment.getResources().getColor(evaluateColors[2]));
                        tvEvaluateLogisticsLevel.setBackgroundResource(evaluateBackgrounds[2]);
                        break;
                    case "平":
                        tvEvaluateLogisticsScores.setTextColor(fragment.getResources().getColor(evaluateColors[1]));
                        tvEvaluateLogisticsLevel.setBackgroundResource(evaluateBackgrounds[1]);
                        break;
                    case "高":
                        tvEvaluateLogisticsScores.setTextColor(fragment.getResources().getColor(evaluateColors[0]));
                        tvEvaluateLogisticsLevel.setBackgroundResource(evaluateBackgrounds[0]);
                        break;
                    default:
                        break;
                }
            }

        }
    }

    /*
     * 加载店铺类型图片
     */
    private void loadShopTypeImage(String event) {
        // A null or empty URL hides the shop-type image.
        if (!StringUtils.isNotEmpty(event)) {
            ViewUtil.setVisible(shopTypeImage, false);
            return;
        }
        // UrlUtil.getImageSize reads the size from the URL; index 0 is used as the width and index
        // 1 as the height, both applied as pixels.
        int[] eventBg = UrlUtil.getImageSize(event);

        int iWidth = eventBg[0];
        int iHeight = eventBg[1];

        // If either dimension is zero, no usable size is known and the image stays hidden.
        if (iWidth == 0 || iHeight == 0) {
            ViewUtil.setVisible(shopTypeImage, false);
            return;
        }
        ViewUtil.setVisible(shopTypeImage, true);
        // The layout params are sized before loading, so the view takes the size read from the URL
        // and FIT_XY stretches the image to fill it.
        ViewGroup.LayoutParams layoutParams = shopTypeImage.getLayoutParams();
        layoutParams.width = iWidth;
        layoutParams.height = iHeight;
        shopTypeImage.requestLayout();
        EcoImageLoaderUtils.loadImageWithScaleType(QuavolixFramework.getContext(), shopTypeImage,
                event, ImageView.ScaleType.FIT_XY, iWidth, iHeight);
    }

    /**
     * 显示店铺等级
     */
    private void showCreditLevels(int level) {
        // Clearing first keeps icons from adding up across binds.
        shopLevelsContainer.removeAllViews();
        // The icon is chosen from the raw level, before the clamping below.
        int icon = getLevelIcon(level);

        // Negative levels and levels above 20 become 0, so the count below becomes 5. In that case
        // five views are added with background resource 0, the value getLevelIcon returns.
        level = level < 0 ? 0 : level;
        level = level > MAX_CREDIT_LEVEL ? 0 : level;
        // 图标个数：等级除以5的余数，余数为0时显示5个
        int n = level % LEVELS_PER_ICON;
        n = (n == 0 ? LEVELS_PER_ICON : n);
        // The gap between icons is a quarter of eco_space_s; every icon is a 16dp square.
        int margin = fragment.getResources().getDimensionPixelSize(R.dimen.eco_space_s) / 4;
        for (int i = 0; i < n; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setBackgroundResource(icon);
            int size = fragment.getResources().getDimensionPixelSize(R.dimen.dp_value_16);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.rightMargin = margin;
            shopLevelsContainer.addView(imageView, lp);
        }
    }

    /**
     * Only stores the model for tracking and binds no views; call it before any click or coupon
     * exposure that should be tracked.
     */
    public void setShopDetail(ShopDetailItemModel shopDetail) {
        this.shopDetail = shopDetail;
    }

    public void bindCoupon(final ShopDetailItemModel item) {
        // With no item or no coupon, both cards keep whatever visibility they had.
        if (item == null || item.coupon == null) {
            return;
        }
        ShopDetailItemModel.CouponBean coupon = item.coupon;
        // When has_allowance is set and the list holds no type 2 entry, the card's visibility is
        // left unchanged.
        if (coupon.has_allowance) {
            if (coupon.coupon_list != null && coupon.coupon_list.size() > 0) {
                // Only the first type 2 entry is shown; the break below stops the scan.
                for (ShopDetailItemModel.CouponDecBean couponDec : coupon.coupon_list) {
                    if(couponDec.type == 2) {
                        ViewUtil.setVisible(couponSubsidyLayout, true);

                        subsidyTagView.setText(couponDec.name_tag);

                        subsidyPriceView.setText(couponDec.amount);

                        subsidyDescView.setText(couponDec.name);
                        subsidyDescView2.setText(couponDec.sub_name);

                        subsidyButtonView.setText(couponDec.btn_str);

                        couponSubsidyLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A type of 2 takes the click path of trackEvent. The target is
                                // the item's redirect_url, not a URL from the coupon entry.
                                trackEvent(2, "gettlj");
                                EcoUriHelper.handleUri(getContext(), item.redirect_url);
                            }
                        });
                        // The exposure is sent once per bind, at the moment the card is filled.
                        trackEvent(TRACK_EXPOSURE, "gettlj");
                        break;
                    }
                }
            } else {
                ViewUtil.setVisible(couponSubsidyLayout, false);
            }
        } else {
            ViewUtil.setVisible(couponSubsidyLayout, false);
        }

        // Same pattern as the allowance card, for type 4 entries with the getcoupon event.
        if (coupon.has_coupon) {
            if (coupon.coupon_list != null && coupon.coupon_list.size() > 0) {
                for (ShopDetailItemModel.CouponDecBean couponDec : coupon.coupon_list) {
                    if(couponDec.type == 4) {
                        ViewUtil.setVisible(couponLayout, true);

                        discountPriceView.setText(couponDec.amount);

                        couponDiscountDescView.setText(couponDec.name);
                        couponDiscountDescView2.setText(couponDec.sub_name);

                        couponButtonView.setText(couponDec.btn_str);

                        couponLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                trackEvent(2, "getcoupon");
                                EcoUriHelper.handleUri(getContext(), item.redirect_url);
                            }
                        });
                        trackEvent(TRACK_EXPOSURE, "getcoupon");
                        break;
                    }
                }
            } else {
                ViewUtil.setVisible(couponLayout, false);
            }
        } else {
            ViewUtil.setVisible(couponLayout, false);
        }
    }

    public void bindSeller(final ShopDetailItemModel.SellerBean bean) {
        // A seller needs a non-empty name and logo URL; otherwise the whole shop container is
        // hidden.
        if (isValidSeller(bean)) {
            shopContainer.setVisibility(View.VISIBLE);

            loadShopLogo(bean.pict_url);

            shopName.setText(nonNullText(bean.name));

            // Type 1 sellers get credit icons and every other type gets the label image; the
            // branch not taken does not change the other view.
            if (bean.type == 1) {
                showCreditLevels(bean.credit_level);
            } else {
                loadShopTypeImage(bean.label_pict_url);
            }
            bindEvaluate(bean.evaluate_info_list);
            // The button shows only when a redirect URL exists, but the listener is attached in
            // both cases.
            ViewUtil.setVisible(shopButton, StringUtils.isNotEmpty(bean.redirect_url));
            // The lambda captures this bean, so a later bindSeller replaces the listener with one
            // for the new seller.
            shopButton.setOnClickListener(v -> onShopClick(bean, v));
        } else {
            shopContainer.setVisibility(View.GONE);
        }
    }

    private void onShopClick(ShopDetailItemModel.SellerBean bean, View v) {
        // Tracking sends a "store" event with shop id, pid, goods id and any goods_info, then a
        // NodeEvent "store" action with shopid and tbid. Any exception here is logged and
        // swallowed.
        try {
            HashMap<String, Object> map = new HashMap<>();
            Map<String, Object> biItemData = shopDetail.bi_item_data;
            if (biItemData != null) {
                map.put("goods_info", biItemData);
            }
            map.put("shopid", bean.id);
            map.put("pid", this.pid);
            map.put("goods_id", goodsId);
            EcoGaManager.getInstance().sendEventWithPending("store", map, bean.redirect_url);

            NodeEvent.getInstance().addParam("shopid", bean.id);
            NodeEvent.getInstance().addParam("tbid", goodsId);
            NodeEvent.sendAction("store");
        } catch (Exception ex) {
            LogUtils.logException("Exception", ex);
        }
        // Runs after the try, so navigation happens even when tracking fails; it uses the global
        // context, not the fragment's.
        EcoUriHelper.handleUri(QuavolixFramework.getContext(), bean.redirect_url);
    }

    private boolean isValidSeller(ShopDetailItemModel.SellerBean bean) {
        // A null bean is invalid, so bindSeller never dereferences it.
        return (bean != null && !TextUtils.isEmpty(bean.name) && !TextUtils.isEmpty(bean.pict_url));
    }

    private void loadShopLogo(String url) {
        // An empty URL leaves the previous logo in place. bindSeller calls this only after
        // isValidSeller, which requires the URL. The image is a 48dp square scaled with FIT_XY.
        if (!TextUtils.isEmpty(url)) {
            EcoImageLoaderUtils.loadImageWithHolder(getContext(),
                    shopLogo, url, ImageView.ScaleType.FIT_XY, DeviceUtils.dpToPx(getContext(), 48.0F), DeviceUtils.dpToPx(getContext(), 48.0F), 8);
        }
    }
}
