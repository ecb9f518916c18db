/*
 * Binds goods rows for the saving-channel list and reports GA events for them. convert fills each
 * row's image, title, tags, prices and button, sets a click handler that reports a click and opens
 * the item's redirect_url, and registers an exposure for the row. Both events build their
 * parameters through buildGoodsParams, with action 1 for exposure and 2 for click, and use the
 * fragment passed to the constructor for exposure tracking.
 */
package com.oblatia.ecomain.ui.savechannel;

import android.graphics.Typeface;
import android.support.constraint.ConstraintLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.ecobase.adapter.EcoBaseQuickAdapter;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.view.HomeTagViewGroup;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.SaveChannelItemListModel;
import com.oblatia.ecomain.model.SaveChannelItemListModel.ItemShopListModel;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.biz.ui.webview.EcoUtil;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class SavingChannelAdapter extends EcoBaseQuickAdapter<SaveChannelItemListModel.ItemShopListModel, BaseViewHolder> {

    public SavingChannelAdapter(EcoBaseFragment fragment) {
        super(R.layout.item_save_channel);
        this.setFragment(fragment);
    }

    /**
     * 点击事件埋点
     */
    private void reportGoodsClick(int position, ItemShopListModel model) {
        try {
            Map<String, Object> params = buildGoodsParams(position, model, 2);
            // Passes redirect_url along with the event. Any exception is logged, so a reporting
            // error does not stop the click from opening the link.
            EcoGaManager.getInstance().sendEventWithPending("goods", params, model.redirect_url);
        } catch (Exception e) {
            LogUtils.error("Exception", e);
        }
    }

    /**
     * 上报曝光埋点
     */
    private void trackGoodsExposure(BaseViewHolder holder, ItemShopListModel model) {
        int pos = holder.getAdapterPosition();
        // The tag combines item id and adapter position, so item 42 at position 3 gives
        // "goods_42_3". The same item at another position gets a separate tag.
        String exTag = "goods_" + model.item_id + "_" + pos;
        EcoGaManager.getInstance().trackFragmentExposure(getFragment(), holder.itemView, pos, exTag, buildGoodsParams(pos, model, 1));
    }


    /**
     * 构建商品的GA参数
     *
     * @param floor 位置
     */
    public Map<String, Object> buildGoodsParams(int floor, ItemShopListModel model, int action) {
        // The item's bi_data entries are copied first, so goods_info, goods_title, floor, event
        // and action replace any bi_data keys of the same name. floor and the three fixed keys are
        // added even when model is null.
        Map<String, Object> hashMap = new HashMap<>();
        if (model != null) {
            if (model.bi_data != null)
                hashMap.putAll(model.bi_data);
            if (model.bi_item_data != null)
                hashMap.put("goods_info", model.bi_item_data);
            hashMap.put("goods_title", model.name);
        }
        hashMap.put("floor", floor);
        hashMap.put("event", "goods");
        hashMap.put("action", action);
        return hashMap;
    }

    @Override
    public void convert(BaseViewHolder helper, ItemShopListModel item) {
        // Every view and both button styles are set on each bind, because recycled rows would
        // otherwise keep the previous item's image, prices or disabled look.
        LoaderImageView imageView = helper.getView(R.id.img_main_goods);
        EcoImageLoaderUtils.loadImageWithHolder(mContext, imageView, item.pict_url, ImageView.ScaleType.CENTER_CROP, DeviceUtils.dpToPx(mContext, 120.0F), DeviceUtils.dpToPx(mContext, 120.0F), 8);
        helper.setText(R.id.tv_title, item.name);
        HomeTagViewGroup tagsGroup = helper.getView(R.id.tags_group);
        tagsGroup.dynamicAddTagArrays(item.promotion_tag_list);
        helper.setText(R.id.tv_vip_price_str, item.price_desc);
        TextView vip_price = helper.getView(R.id.tv_vip_price);
        setVipPrice(vip_price, item.vip_price);
        TextView original_price = helper.getView(R.id.tv_original_price);
        setOriginalPrice(original_price, item.origin_price);
        helper.setText(R.id.tv_btn_text, item.button_desc);
        ConstraintLayout cons_btn_bg = helper.getView(R.id.cons_btn_bg);
        TextView tv_btn_text = helper.getView(R.id.tv_btn_text);
        if (item.disabled) {
            cons_btn_bg.setBackgroundResource(R.drawable.sc_btn_gray);
            tv_btn_text.setTextColor(mContext.getResources().getColor(R.color.black_b));
        } else {
            tv_btn_text.setTextColor(mContext.getResources().getColor(R.color.white));
            cons_btn_bg.setBackgroundResource(R.drawable.sc_btn_red);
        }
        // A new listener is set on every bind, and the position is read when the click happens, so
        // it matches the row's current place in the list.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportGoodsClick(helper.getAdapterPosition(), item);
                EcoUriHelper.openUri(mContext, item.redirect_url);
            }
        });
        trackGoodsExposure(helper, item);

    }

    public void setOriginalPrice(TextView tvPrice, String price) {
        if (!StringUtils.isEmpty(price)) {
            tvPrice.setVisibility(View.VISIBLE);
            StringBuilder sb = new StringBuilder();
            sb.append("¥").append(EcoUtil.subZeroAndDot(StringUtil.formatNumberString(price)));
            SpannableStringBuilder spannableString = new SpannableStringBuilder(sb.toString());
            // The strikethrough starts at index 1, so the "¥" sign stays unstruck and only the
            // amount is crossed out.
            spannableString.setSpan(new StrikethroughSpan(), 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvPrice.setText(spannableString);
            tvPrice.getPaint().setAntiAlias(true);
        } else {
            tvPrice.setVisibility(View.GONE);
        }

    }

    public void setVipPrice(TextView tvPrice, String price) {
        // Unlike setOriginalPrice, an empty price clears the view instead of hiding it.
        if (!TextUtils.isEmpty(price)) {
            // 币符变小
            String subZeroAndDot = EcoUtil.subZeroAndDot(StringUtil.formatNumberString(price));
            String finalPrice = "¥" + subZeroAndDot;
            final SpannableString sp = new SpannableString(finalPrice);
            // The "¥" at index 0 is drawn at 11sp and the rest at 17sp; for "¥59", character 0 is
            // small and characters 1–2 are large.
            sp.setSpan(new AbsoluteSizeSpan(DeviceUtils.spToPx(QuavolixFramework.getContext(), 11.0F)), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            sp.setSpan(new AbsoluteSizeSpan(DeviceUtils.spToPx(QuavolixFramework.getContext(), 17.0F)), 1, finalPrice.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // The bold span covers the whole string, since its end equals finalPrice.length().
            sp.setSpan(new StyleSpan(Typeface.BOLD), 0, ("¥" + subZeroAndDot).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tvPrice.setText(sp);
        } else {
            tvPrice.setText("");
        }
    }
}
