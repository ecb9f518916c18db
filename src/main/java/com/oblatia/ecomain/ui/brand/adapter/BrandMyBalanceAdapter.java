/*
 * Binds the rows of a rebate-order list, choosing what to show from each item's view type. Type 1
 * is an order row showing time, number, rebate and status; type 2 is a load-end footer with
 * nothing to bind; type 3 hosts a promotion view. For each order row, convert fills the views
 * first and then registers exposure tracking. The tracking map merges the item's bi_data with the
 * page name from setPageName and the row's 1-based position. The listener from
 * setOnViewShowListener is handed to each promotion view as it binds, so both setters should run
 * before rows bind.
 */
package com.oblatia.ecomain.ui.brand.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;
import com.quavolix.wukong.ExposeMaker;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.ecobase.adapter.EcoMultiItemQuickAdapter;
import com.oblatia.ecobase.listener.OnViewShowListener;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.BrandMyRebateOrderModel;
import com.oblatia.ecomain.ui.minetab.EcoSpecialView;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BrandMyBalanceAdapter extends EcoMultiItemQuickAdapter<BrandMyRebateOrderModel.BrandMyOrderList, BaseViewHolder> {
    /**
     * Shared by all instances and passed to every PatchProxy.proxy call here; when that call
     * reports isSupported, the method returns the redirected result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    OnViewShowListener onViewShowListener;
    /**
     * Sent as navigation_name in each exposure map; it stays null until setPageName is called.
     */
    private String pageName;//统计相关


    public BrandMyBalanceAdapter(Context context) {
        // A null list starts the adapter empty, and mContext is set here because the status color
        // and image loading in bindBalanceItem read it.
        super(null);
        mContext = context;
        // Each item's type picks a branch in convert: 1 maps to the order row layout and 2 to the
        // load-end footer.
        addItemType(1, R.layout.item_brand_my_balance);
        addItemType(2, R.layout.item_home_load_end);
    }

    @Override
    public void convert(BaseViewHolder helper, BrandMyRebateOrderModel.BrandMyOrderList item) {
        if (PatchProxy.proxy(new Object[]{helper, item}, this, changeQuickRedirect, false, 8164, new Class[]{BaseViewHolder.class, BrandMyRebateOrderModel.BrandMyOrderList.class}, Void.TYPE).isSupported) {
            return;
        }
        switch (helper.getItemViewType()) {
            case 1:
                bindBalanceItem(helper, item);
                // Exposure is bound after the views are filled, on the same itemView, so its
                // position is the holder's position at this bind.
                exposeOrderGoods(helper, item);
                break;
            case 2:
                break;
            case 3:
                bindSpecialView(helper, item);
                break;
        }

    }

    /**
     * 绑定推广位
     */
    private void bindSpecialView(BaseViewHolder holder, final BrandMyRebateOrderModel.BrandMyOrderList item) {
        if (PatchProxy.proxy(new Object[]{holder, item}, this, changeQuickRedirect, false, 8168, new Class[]{BaseViewHolder.class, BrandMyRebateOrderModel.BrandMyOrderList.class}, Void.TYPE).isSupported) {
            return;
        }
        //推广位铺满全屏
        GridLayoutManager.LayoutParams layoutParams = new GridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        holder.itemView.setLayoutParams(layoutParams);
        EcoSpecialView eco_special_view = holder.getView(R.id.eco_special_view);
        if (eco_special_view != null) {
            eco_special_view.setPageName("minerebate");
            eco_special_view.showButton(item.showBtn);
            eco_special_view.setOnViewShowListener(getOnViewShowListener());//推广位   等   曝光
            // initData runs last so the page name, button flag and listener are already set when
            // the view loads; the listener is null if setOnViewShowListener was never called.
            eco_special_view.initData(2);
        }
    }

    /**
     * 商品曝光
     */
    private void exposeOrderGoods(final BaseViewHolder helper, final BrandMyRebateOrderModel.BrandMyOrderList item) {
        if (PatchProxy.proxy(new Object[]{helper, item}, this, changeQuickRedirect, false, 8165, new Class[]{BaseViewHolder.class, BrandMyRebateOrderModel.BrandMyOrderList.class}, Void.TYPE).isSupported) {
            return;
        }
        // The order number keys the exposure, so rows sharing an order_no share one id; order_no
        // 123 gives order_goods_123.
        String exposeId = "order_goods_" + item.order_no;
        // Floor is 1-based: adapter position 0 is reported as 1, and that same number goes to the
        // map, ExposeMaker and the GA call.
        int position = helper.getAdapterPosition() + 1;
        HashMap<String, Object> buildMap = buildTrackMap(item, position);
        ExposeMaker.bindExposure(helper.itemView, exposeId, buildMap, position);

        //ga
        EcoGaManager.getInstance().trackFragmentExposure(getFragment(), helper.itemView, position, exposeId, buildMap);
    }

    private HashMap<String, Object> buildTrackMap(final BrandMyRebateOrderModel.BrandMyOrderList item, int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{item, new Integer(position)}, this, changeQuickRedirect, false, 8166, new Class[]{BrandMyRebateOrderModel.BrandMyOrderList.class, Integer.TYPE}, HashMap.class);
        if (result.isSupported) {
            return (HashMap) result.result;
        }

        HashMap<String, Object> trackMap = new HashMap<>();
        // bi_data is copied first so the fixed keys below overwrite any same-named server keys; a
        // floor value inside bi_data is replaced by the row position.
        if (item.bi_data != null) {
            trackMap.putAll(item.bi_data);
        }
        trackMap.put("navigation_name", pageName);
        trackMap.put("floor", position);
        trackMap.put("goods_id", item.goods_id);
        trackMap.put("goods_title", item.item_name);
        trackMap.put("event", "order_goods");

        return trackMap;
    }

    /**
     * 绑定订单项数据
     */
    private void bindBalanceItem(BaseViewHolder helper, final
    BrandMyRebateOrderModel.BrandMyOrderList item) {
        if (PatchProxy.proxy(new Object[]{helper, item}, this, changeQuickRedirect, false, 8167, new Class[]{BaseViewHolder.class, BrandMyRebateOrderModel.BrandMyOrderList.class}, Void.TYPE).isSupported) {
            return;
        }
        String datetime = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // order_time is read as milliseconds since the epoch and formatted in the device's
            // default time zone. Text that is not a whole number is logged and leaves datetime
            // empty, so the row shows only the 下单时间: prefix.
            datetime = sdf.format(new Date(Long.parseLong(String.valueOf(item.order_time))));
        } catch (NumberFormatException e) {
            LogUtils.error("Exception", e);
        }

        // tv_copy_order_no is only registered as a child click, so its copy action runs in the
        // adapter's item-child click listener. Status 3 colors the status text black_m, and every
        // other status uses color_FF4D88.
        helper.setText(R.id.tv_good_title, item.item_name)
                .setText(R.id.tv_order_time, "下单时间:" + datetime)
                .setText(R.id.tv_order_no, "订单编号:" + item.order_no)
                .addOnClickListener(R.id.tv_copy_order_no)
                .setText(R.id.tv_rebate_money, "返利：" + item.rebate_money)
                .setText(R.id.tv_order_status, item.order_status_desc)
                .setTextColor(R.id.tv_order_status, ContextCompat.getColor(mContext, item.order_status == 3 ? R.color.black_m : R.color.color_FF4D88));
        // setGone(id, false) sets the view to GONE, so status 3 hides the divider and the rebate
        // row, and every other status shows them.
        if (item.order_status == 3) {
            helper.setGone(R.id.view_line, false);
            helper.setGone(R.id.rl_rebate_money, false);
        } else {
            helper.setGone(R.id.view_line, true);
            helper.setGone(R.id.rl_rebate_money, true);
        }

        LoaderImageView liv_goods = helper.getView(R.id.good_pic);
        // A blank URL skips the load and clears the view, so a recycled row shows no stale image.
        if (!StringUtils.isBlank(item.item_image)) {
            // The target size is the dp_value_100 dimension in both width and height.
            EcoImageLoaderUtils.loadRoundedImage(mContext, liv_goods, item.item_image, EcoImageLoaderUtils.getImageType(item.item_image), mContext.getResources().getDimensionPixelOffset(com.oblatia.ecobase.R.dimen.dp_value_100), mContext.getResources().getDimensionPixelOffset(com.oblatia.ecobase.R.dimen.dp_value_100), 8);
        } else {
            helper.setImageDrawable(R.id.good_pic, null);
        }
        //绑定点击统计
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 8169, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                // A click is reported only when the row view holds a Map under the trace_data_map
                // tag; any other tag, or none, sends nothing.
                Object tag = view.getTag(R.id.trace_data_map);
                if (tag instanceof Map) {
                    Map<String, Object> bi_data = (Map<String, Object>) tag;
                    EcoGaManager.getInstance().sendClickEvent("order_goods", bi_data);
                }
            }
        });
    }

    //统计
    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    //推广位等 曝光
    public OnViewShowListener getOnViewShowListener() {
        return onViewShowListener;
    }

    public void setOnViewShowListener(OnViewShowListener onViewShowListener) {
        this.onViewShowListener = onViewShowListener;
    }
}
