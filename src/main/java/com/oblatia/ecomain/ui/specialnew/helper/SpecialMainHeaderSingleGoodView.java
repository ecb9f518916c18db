/*
 * Builds and binds one featured product inside a given container: product image, corner badge,
 * title, promotion tags, prices and purchase count, plus analytics. bindGood is the entry point.
 * It inflates the layout into parentView and sets a click handler that records redirect data,
 * sends a click event and opens the product's redirect URL. It then fills each child view and
 * finally sends an exposure event. Both events build their payload in fillGoodsMap, and action
 * type 1 selects exposure while any other value selects click. If the constructor gets a null
 * context or parent, bindGood does nothing.
 */
package com.oblatia.ecomain.ui.specialnew.helper;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.frescopainter.IFrescoImageView;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.model.PriceItemDo;
import com.oblatia.ecobase.model.PromotionTag;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.utils.EcoHtmlUtils;
import com.oblatia.ecobase.utils.RedirectEventUtil;
import com.oblatia.ecobase.utils.RedirectUrlUtil;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.HomeTagViewGroup;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.SpecialShopItemModel;
import com.oblatia.framework.common.App;
import com.oblatia.framework.ui.photo.GifUtil;
import com.oblatia.framework.biz.ui.webview.EcoUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 专场二楼单个
 */
public class SpecialMainHeaderSingleGoodView {

    /**
     * Set only when both constructor arguments are non-null; bindGood checks this field and
     * parentView before doing anything.
     */
    private Context context;
    /* 布局 父容器矩阵 */
    private ViewGroup parentView;
    /* 图片角度 */
    private int cornerRadius;
    /*itemd顶部线*/
    private View itemTopLine;

    /**
     * Returns early on a null argument, leaving every field at its default. cornerRadius is read
     * in pixels from the dimension resource.
     */
    public SpecialMainHeaderSingleGoodView(Context context, ViewGroup parentView) {
        if (context == null || parentView == null) {
            return;
        }
        this.context = context;
        this.parentView = parentView;
        cornerRadius = context.getResources().getDimensionPixelOffset(R.dimen.dp_value_5);
    }

    /**
     * bi_data is copied first, so the fixed keys put after it replace any entries of the same
     * name. bi_item_data is nested whole under "goods_info", and mall_id is stored as a string, so
     * 42 becomes "42".
     */
    private void fillGoodsMap(HashMap<String, Object> map, SpecialShopItemModel model, long mall_id) {

        Map<String, Object> item = model.bi_data;
        if (item != null) {
            map.putAll(model.bi_data);
        }
        Map<String, Object> temp = model.bi_item_data;
        if (temp != null) {
            map.put("goods_info", temp);
        }
        map.put("event", "goods");
        map.put("mall_id", mall_id + "");
        map.put("mall_styletype", 1);
        map.put("floor", 1);
        map.put("goods_id", model.item_id);
        map.put("goods_title", model.name);
        map.put("is_main", 1);

    }

    /**
     * Builds a fresh payload on each call. Any exception is logged rather than thrown, so an
     * analytics failure cannot interrupt binding or the click flow.
     */
    private void sendGoodsEvent(SpecialShopItemModel model, int action_type, long mall_id) {
        try {
            HashMap<String, Object> map = new HashMap<>();
            fillGoodsMap(map, model, mall_id);
            // 1：曝光，其他：点击
            if (action_type == 1) {
                EcoGaManager.getInstance().sendExposureEvent("goods", map);
            } else {
                // The click variant also receives redirect_url alongside the payload.
                EcoGaManager.getInstance().sendEventWithPending("goods", map, model.redirect_url);
            }
        } catch (Exception e) {
            LogUtils.printStackTrace(getClass().getSimpleName(), e);
        }
    }


    /**
     * Maps both null and "" to "", so setText and string concatenation never see null.
     */
    private String emptyIfNull(String a) {
        return TextUtils.isEmpty(a) ? "" : a;
    }

    /**
     * The layout resource depends only on whether this is the main app.
     */
    private int getLayoutId() {
        return App.isMainApp() ? R.layout.layout_special_main_top_good : R.layout.layout_special_main_top_good_jq;
    }

    /**
     * Changes the layout only in the sister or partner app: the buy button becomes 28dp high with
     * 14 text size and a red background, and the price row gets a 28dp height with a 3dp top
     * margin. The cast requires the price row's parent in the layout to be a RelativeLayout.
     */
    private void adjustBuyButton(View root) {
        LinearLayout mLinearLayoutBottomPrice = root.findViewById(R.id.ll_bottom_price);
        TextView mTextViewBuy = root.findViewById(R.id.tv_good_item_buy);
        if (App.isSisterApp() || App.isPartnerApp()) {
            ViewGroup.LayoutParams params = mTextViewBuy.getLayoutParams();
            mTextViewBuy.setTextSize(14);
            mTextViewBuy.setBackgroundResource(R.drawable.bg_special_red);
            params.height = DeviceUtils.dp2px(context, 28);
            mTextViewBuy.setLayoutParams(params);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLinearLayoutBottomPrice.getLayoutParams();
            layoutParams.topMargin = DeviceUtils.dp2px(context, 3);
            layoutParams.height = DeviceUtils.dp2px(context, 28);
            mLinearLayoutBottomPrice.setLayoutParams(layoutParams);
        }
    }

    /**
     * A null view is ignored. An empty URL hides the badge view, and any other URL makes it
     * visible before loading.
     */
    private void loadCornerImage(String url, LoaderImageView cornerView, int scaleWidth, int scaleHeight) {
        if (cornerView == null) {
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            ViewUtil.setVisible(cornerView, true);
            loadImage(url, cornerView, scaleWidth, scaleWidth);
        } else {
            ViewUtil.setVisible(cornerView, false);
        }
    }

    /**
     * Does nothing for an empty URL or a null view. The target size is applied only when both
     * sizes are positive, and otherwise the loader's defaults are kept. The corner radius is 4 in
     * the main app and 8 elsewhere, and GIF decoding is turned on from the URL.
     */
    private void loadImage(String url, IFrescoImageView frescoImageView, int scaleWidth, int scaleHeight) {
        if (TextUtils.isEmpty(url) || frescoImageView == null) {
            return;
        }

        ImageLoadParams params = new ImageLoadParams();
        params.placeholder = R.color.black_f;
        params.retryHolder = params.failHolder = R.color.bg_transparent;
        params.scaleType = ImageView.ScaleType.CENTER_CROP;

        if (scaleWidth > 0 && scaleHeight > 0) {
            params.width = scaleWidth;
            params.height = scaleHeight;
        }

        params.radius = App.isMainApp() ? 4 : 8;
        if (GifUtil.isGif(url)) {
            params.isGif = true;
        }
        ImageLoader.getInstance().displayHeicOrImage(context, frescoImageView, url, params, null);
    }

    /**
     * Only the container is null-checked; the tag list, which may be null, is passed on as given.
     */
    private void setPromotionTags(List<PromotionTag> tagList, HomeTagViewGroup ll_tag_container) {
        if (ll_tag_container == null) {
            return;
        }
        ll_tag_container.dynamicAddTagArrays(tagList);
    }

    /**
     * The prefix is the optional label followed by '¥', and the strikethrough starts at the prefix
     * length. For example, with no label the prefix is "¥" and len is 1, so only the number after
     * it is struck. A four-character label gives len 5, which leaves both the label and '¥'
     * unstruck.
     */
    private void setOriginalPrice(TextView tvOriginalPrice, SpecialShopItemModel good) {
        //有落地价字段则格式为“落地价：￥+划线价”，没有则直接为“￥+划线价”
        String originalStr = emptyIfNull(good.original_price_str) + '¥';
        int len = originalStr.length();
        SpannableStringBuilder line = new SpannableStringBuilder((originalStr + EcoUtil.subZeroAndDot(StringUtil.formatPrice("" + good.original_price))));
        //让划线只作用于原价格式内容上
        line.setSpan(new StrikethroughSpan(), len, line.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvOriginalPrice.setText(line);
        tvOriginalPrice.getPaint().setAntiAlias(true);
    }

    /**
     * When vip_price is empty the view keeps whatever text it had. For content "¥59", the size
     * entries are (13f, 1) and (20f, 3).
     */
    private void setVipPrice(TextView tvVipPrice, SpecialShopItemModel good) {
        if (!TextUtils.isEmpty(good.vip_price)) {
            String content = "¥" + EcoUtil.subZeroAndDot(StringUtil.formatPrice("" + good.vip_price));
            List<PriceItemDo> infos = new ArrayList<PriceItemDo>();
            infos.add(new PriceItemDo(13.0f, 1));
            infos.add(new PriceItemDo(20.0f, content.length()));
            tvVipPrice.setText(EcoHtmlUtils.applyPriceSizes(content, infos));
        }
    }

    /**
     * Works only after bindGood has assigned itemTopLine; before that the call has no effect.
     */
    public void hideTopLine(boolean isShow) {
        if (itemTopLine != null) {
            itemTopLine.setVisibility(View.GONE);
        }
    }

    /**
     * Because inflate is called with attachToRoot true, it returns parentView itself. So the click
     * listener goes on the container, and each findViewById searches the whole container,
     * returning the first match if more than one copy has been inflated.
     */
    public void bindGood(final SpecialShopItemModel model, final long mall_id) {
        if (model == null || context == null || parentView == null) {
            return;
        }
        LayoutInflater layoutInflater = ViewUtil.chooseInflater(context);
        View root = layoutInflater.inflate(getLayoutId(), parentView, true);
        // Order within the click: the redirect event name and params are set before the redirect
        // URL is recorded, then the click event is sent, and navigation through handleUri comes
        // last.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> params = NodeEvent.getInstance().newParams();
                params.put("tbid", model.item_id);
                params.put("mallid", mall_id);
                RedirectEventUtil.getInstance().setEventNameAndParams("maingoods", params);
                RedirectUrlUtil.redirect(model.redirect_url);
                sendGoodsEvent(model, 2, mall_id);
                EcoUriHelper.handleUri(context, model.redirect_url);

            }
        });
        itemTopLine = root.findViewById(R.id.view_top_line);
        LoaderImageView specialImage = root.findViewById(R.id.iv_image_pic);
        LoaderImageView cornerView = root.findViewById(R.id.iv_concer_pic);
        TextView title = root.findViewById(R.id.tv_title);
        TextView tvLeftPrice = root.findViewById(R.id.tv_left_price);
        TextView tvVipPrice = root.findViewById(R.id.tv_vip_price);
        TextView tv_original_price = root.findViewById(R.id.tv_original_price);
        TextView tv_order_counts = root.findViewById(R.id.tv_order_counts);
        HomeTagViewGroup ll_tag_container = root.findViewById(R.id.ll_tags_container);

        // The same 144dp pixel size is used as the requested load size for both the product image
        // and the corner badge.
        int normalWidth = context.getResources().getDimensionPixelOffset(R.dimen.dp_144);
        loadImage(model.pict_url, specialImage, normalWidth,
                normalWidth);
        loadCornerImage(model.one_style == null ? "" : model.one_style.corner_pict_url,
                cornerView, normalWidth, normalWidth);
        title.setText(emptyIfNull(model.name));
        setPromotionTags(model.one_style == null ? null :
                model.one_style.promotion_tag_list, ll_tag_container);
        // A non-empty str implies one_style is non-null, so reading model.one_style in the true
        // branch cannot throw.
        String str = emptyIfNull(model.one_style == null ? "" : model.one_style.vip_price_str);
        if (str.length() > 0) {
            tvLeftPrice.setVisibility(View.VISIBLE);
            tvLeftPrice.setText(emptyIfNull(model.one_style.vip_price_str));
        } else {
            tvLeftPrice.setVisibility(View.GONE);
        }
        setOriginalPrice(tv_original_price, model);
        setVipPrice(tvVipPrice, model);
        tv_order_counts.setText(emptyIfNull(model.purchase_str)
        );

        // Runs after the views are filled, and the exposure event is sent on every bind.
        adjustBuyButton(root);
        sendGoodsEvent(model, 1, mall_id);
    }

}
