/*
 * Multi-type list adapter for the coupon dialog. TYPE_ITEM rows bind as coupon cards with a
 * checkbox, and TYPE_DIVIDER rows bind as the unavailable-section hint with a link. The dialog
 * sets each row's type before setNewData. Single selection lives in the rows' isChecked flags: a
 * tap on an enabled card reports to OnRpCheckedListener, then clears every flag and sets the
 * tapped row's flag.
 */
package com.oblatia.ecomain.ui.detail.dialog.redpacket;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.oblatia.ecobase.adapter.EcoMultiItemQuickAdapter;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.DetailRedPacketModel;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 商品详情红包曝光选择列表
 *
 */
public class RedPacketChooseAdapter extends EcoMultiItemQuickAdapter<DetailRedPacketModel.AvailableCouponList, BaseViewHolder> {
    /**
     * View types read by convert; the constructor maps each one to its layout.
     */
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_DIVIDER = 2;
    private OnRpCheckedListener checkedListener;
    private String goodsId;
    /**
     * Tag image size in pixels, read once from dimension resources and passed to loadTagImage.
     */
    public int imageWidth;
    public int imageHeight;

    public RedPacketChooseAdapter(EcoBaseFragment fragment) {
        super(null);
        addItemType(TYPE_ITEM, R.layout.item_detail_red_packet);
        addItemType(TYPE_DIVIDER, R.layout.item_detail_devison);
        imageWidth = (int) QuavolixFramework.getContext().getResources().getDimension(R.dimen.dp_value_61);
        imageHeight = (int) QuavolixFramework.getContext().getResources().getDimension(R.dimen.dp_value_22);
    }

    /**
     * 未选中 选中状态处理跟新
     *
     * @param bean   红包数据
     * @param holder viewholder
     */
    private void handleCheck(DetailRedPacketModel.AvailableCouponList bean, BaseViewHolder holder) {
        // Disabled rows ignore taps. The listener is told first: a checked row reports null and an
        // unchecked row reports itself; then updateCheckState flips the row. Tapping an unchecked
        // row at position 1 sends that row, clears all flags and sets row 1; tapping it again
        // sends null and leaves every row unchecked.
        if (!bean.isEnableUse) return;
        if (checkedListener != null) {
            checkedListener.onRpChecked(bean.isChecked ? null : bean);
        }

        // The holder's adapter position is used as the index into getData().
        updateCheckState(holder.getAdapterPosition(), !bean.isChecked);
    }

    private void onCheckBoxClick(DetailRedPacketModel.AvailableCouponList bean, BaseViewHolder holder, View v) {
        handleCheck(bean, holder);
    }

    private void onItemClick(DetailRedPacketModel.AvailableCouponList bean, BaseViewHolder holder, View v) {
        handleCheck(bean, holder);
    }

    private void bindHintView(BaseViewHolder holder, DetailRedPacketModel.AvailableCouponList bean) {
        holder.setText(R.id.tv_no_rp_hint, bean.unavailable_coupon_desc);
        // A tap on the divider sends a popup event through sendDismissEvent with the goods id and
        // opens the unavailable-coupon link. The adapter itself does not close the dialog.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("type", "红包/抵用券弹窗");
                map.put("goods_id", goodsId);
                EcoGaManager.getInstance().sendDismissEvent("popup", map);
                EcoUriHelper.openUri(mContext, bean.unavailable_coupon_redirect_url);
            }
        });
    }

    /**
     * Shrinks the price text, in sp, as the amount string gets longer: 30 for up to 3 characters,
     * 24 for 4 or 5, and 20 for 6 or more. A 4-character amount, for example, gets 24.
     */
    private void adjustTextSize(TextView tv, int length) {
        if (length <= 3) {
            tv.setTextSize(30);
        } else if (length <= 5) {
            tv.setTextSize(24);
        } else {
            tv.setTextSize(20);
        }
    }

    /**
     * 绑定优惠券数据
     *
     * @param holder viewholder
     * @param bean   红包数据
     */
    private void bindCoupon(BaseViewHolder holder, DetailRedPacketModel.AvailableCouponList bean) {
        CheckBox checkBox = (CheckBox) holder.getView(R.id.cb_rp);
        // Unavailable coupons are faded and their checkbox disabled. A row click still reaches
        // handleCheck, which drops it because isEnableUse is false.
        if (!bean.isEnableUse) {
            holder.itemView.setAlpha(0.7f);//改变透明度
            checkBox.setEnabled(false);
        } else {
            holder.itemView.setAlpha(1f);
            checkBox.setEnabled(true);
        }
        holder.setText(R.id.tv_rp_title, bean.title);
        loadTagImage((LoaderImageView) holder.getView(R.id.image_tag), bean.tag_pict_url, imageWidth, imageHeight);
        if (StringUtils.isNotEmpty(bean.sub_title)) {
            // In this library's setGone the flag is visibility: true shows the view and false
            // hides it.
            holder.setText(R.id.tv_rp_sub_title, bean.sub_title).setGone(R.id.tv_rp_sub_title, true);
        } else {
            holder.setGone(R.id.tv_rp_sub_title, false);
        }
        // The status label appears only for status 2 with non-empty text, the same status that
        // makes confirm open the exchange dialog.
        if (StringUtils.isNotEmpty(bean.status_str) && bean.status == 2) {
            holder.setText(R.id.tv_status, bean.status_str).setGone(R.id.tv_status, true);
        } else {
            holder.setGone(R.id.tv_status, false);
        }
        holder.setText(R.id.tv_rp_desc, bean.desc);
        // sub_type 102 shows the end tag and hides the leading one; any other value does the
        // reverse.
        if (bean.sub_type == 102) {
            holder.setGone(R.id.tv_pre_tag, false);
            holder.setGone(R.id.tv_end_tag, true);
        } else {
            holder.setGone(R.id.tv_pre_tag, true);
            holder.setGone(R.id.tv_end_tag, false);
        }
        holder.setText(R.id.tv_redpacket_price, bean.amount_str);
        TextView priceTv = (TextView) holder.getView(R.id.tv_redpacket_price);
        // A null amount keeps whatever text size the recycled view already had.
        if (bean.amount_str != null) {
            adjustTextSize(priceTv, bean.amount_str.length());
        }
        holder.setText(R.id.tv_use_rule, bean.use_rule);
        // Listeners are set again on every bind because holders are recycled, and each one
        // captures the row bound now.
        checkBox.setChecked(bean.isChecked);
        checkBox.setOnClickListener(v -> onCheckBoxClick(bean, holder, v));
        holder.itemView.setOnClickListener(v -> onItemClick(bean, holder, v));
    }

    /**
     * 更新选中项的checked状态，并把其他项置为非选中状态
     */
    private void updateCheckState(int selectedPosition, boolean isChecked) {
        // Clears every row, including the divider and disabled rows, then sets the chosen one, so
        // at most one row is checked. The whole list is then redrawn.
        List<DetailRedPacketModel.AvailableCouponList> data = getData();
        for (DetailRedPacketModel.AvailableCouponList item : data) {
            item.isChecked = false;
        }
        data.get(selectedPosition).isChecked = isChecked;
        notifyDataSetChanged();
    }

    @Override
    public void convert(BaseViewHolder helper, DetailRedPacketModel.AvailableCouponList item) {
        // Dispatches by the row's view type; rows of any other type are left unbound.
        switch (helper.getItemViewType()) {
            case TYPE_ITEM:
                bindCoupon(helper, item);
                break;
            case TYPE_DIVIDER:
                bindHintView(helper, item);
                break;
            default:
                break;
        }
    }

    /**
     * 加载tag图片
     */
    public void loadTagImage(LoaderImageView view, String picUrl, int width, int height) {
        // A missing view or an empty URL hides the tag. Otherwise a rounded image is loaded at the
        // given size and the view is shown.
        if (view == null || StringUtils.isEmpty(picUrl)) {
            ViewUtil.setVisible(view, false);
        } else {//显示优惠券tag
            EcoImageLoaderUtils.loadRoundedImage(mContext, view, picUrl, EcoImageLoaderUtils.getImageType(picUrl), width, height, 8);
            ViewUtil.setVisible(view, true);
        }
    }

    /**
     * Goods id used by the divider-click event.
     */
    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setOnRpCheckedListener(OnRpCheckedListener listener) {
        this.checkedListener = listener;
    }
}
