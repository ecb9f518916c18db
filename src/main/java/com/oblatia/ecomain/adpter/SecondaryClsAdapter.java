/*
 * Binds channel goods items into one of two card layouts and sends analytics for each exposure and
 * click. getItemViewType picks the layout from display_style, and onCreateViewHolder inflates it.
 * onBindViewHolder fills the card, installs a click handler and records an exposure with a 1-based
 * floor. Exposure and click events share one parameter map from buildBiParams. Its coupon flag and
 * sort label come from state set by setCouponOnly and setSortType, so those setters need to run
 * before items bind.
 */
package com.oblatia.ecomain.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.oblatia.ecobase.adapter.HomeChannel.CommonListHelper;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.manager.QuavolixBiAgentHelper;
import com.oblatia.ecobase.model.ChannelBrandItemBean;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.widget.recycle.BaseRecyclerAdapter;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.holder.CommonChannelOneHolder;
import com.oblatia.ecomain.holder.CommonChannelTwoHolder;
import com.oblatia.ecomain.ui.adapter.ChannelViewHolder;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;

public class SecondaryClsAdapter extends BaseRecyclerAdapter<ChannelBrandItemBean, ChannelViewHolder> {
    //来源
    private String source;
    /**
     * Whether the list is filtered to coupon goods; it is reported as is_coupon "1" or "0".
     */
    private boolean couponOnly;
    private EcoBaseFragment fragment;
    private int channelId;
    /**
     * Sort mode, read by getSortLabel to pick the label sent as the type parameter.
     */
    private int sortType;
    private CommonListHelper listHelper;
    private QuavolixBiAgentHelper agentHelper;

    public SecondaryClsAdapter(Context context) {
        super(context);
        listHelper = new CommonListHelper(context);
    }

    /**
     **************************************标准埋点参数 start **************************************
     */
    /**
     * @param action 1.曝光 2.点击
     * @return bi_data + 商品点击json && action + event+goods_id + goods_title + floor + is_coupon +type(标签类型)
     */
    private HashMap<String, Object> buildBiParams(ChannelBrandItemBean bean, int action, int floor) {
        // The item's own bi_data goes in first, so the fixed keys below overwrite any entry of the
        // same name from it.
        HashMap<String, Object> param = new HashMap<>();
        if (bean.bi_data != null) {
            param.putAll(bean.bi_data);
        }
        // 向标准模型里追加一个"goods_info"商品信息json
        if (bean.bi_item_data != null) {
            param.put("goods_info", bean.bi_item_data);
        }
        param.put("action", action);
        param.put("event", "goods");
        param.put("goods_id", bean.item_id);
        param.put("goods_title", bean.name);
        param.put("floor", floor);
        param.put("is_coupon", getCouponFlag());
        param.put("type", getSortLabel());//排序方式（综合，销量，价格）
        return param;
    }

    public String getCouponFlag() {
        return couponOnly ? "1" : "0";
    }

    public String getSortLabel() {
        // 3 maps to the sales label and 4 to the price label. Every other value, including the
        // default 0, maps to the comprehensive label.
        if (sortType == 3) {
            return "销量";
        } else if (sortType == 4) {
            return "价格";
        } else {
            return "综合";
        }
    }

    private void trackGoodsClick(ChannelBrandItemBean bean, int position) {
        // Any exception while building or sending the event is caught and logged, so it never
        // reaches the click handler.
        try {
            HashMap<String, Object> params = buildBiParams(bean, 2, position);
            EcoGaManager.getInstance().sendEventWithPending("goods", params, bean.redirect_url);
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }

    private void trackGoodsExposure(View view, ChannelBrandItemBean bean, int position) {
        try {
            HashMap<String, Object> params = buildBiParams(bean, 1, position);
            // Attaches the current fragment to the agent helper before the exposure is sent.
            getAgentHelper().setFragment(getFragment());
            // The key is tied to the item's id, so rebinding the same goods reuses the same key.
            String key = "brand_goods_" + bean.item_id;
            EcoGaManager.getInstance().trackFragmentExposure(getFragment(), view, position, key, params);
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }

    }

    /**
     * 商品条目点击
     */
    private void bindClickListener(View view, final ChannelBrandItemBean bean, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracking runs before handleUri opens the item's redirect_url.
                trackGoodsClick(bean, position);
                EcoUriHelper.handleUri(context, bean.redirect_url);
            }
        });
    }

    @Override
    public void onBindViewHolder(ChannelViewHolder holder, int position) {
        final ChannelBrandItemBean item = getItem(position);
        holder.bindBrand(item);
        // Floors are 1-based: the first row reports floor 1. The value is fixed when the row
        // binds.
        bindClickListener(holder.itemView, item, position + 1);
        // A null item gets no exposure event, but its click handler is still attached.
        if (item != null) {
            trackGoodsExposure(holder.itemView, item, position + 1);
        }
    }

    /**
     **************************************标准埋点参数 end **************************************
     */

    @Override
    public int getItemViewType(int position) {
        ChannelBrandItemBean item = getItem(position);
        int itemViewType;
        // Only style 1002 gets its own type. Every other style falls back to type 102 and the
        // first card layout.
        switch (item.display_style) {
            case 1002:
                itemViewType = 1002;
                break;
            default:
                itemViewType = 102;
        }
        return itemViewType;
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1002:
                View viewtwo = ViewUtil.chooseInflater(getContext()).inflate(R.layout.common_channel_item_two, parent, false);
                // The 1002 card gets a skin-dependent rounded background. The default card keeps
                // the background from its layout.
                ViewUtil.setSkinGradientColor(getContext(), viewtwo, R.drawable.white_round_4, R.color.white_an);
                ChannelViewHolder twoHolder = new CommonChannelTwoHolder(viewtwo);
                twoHolder.attachContext(getContext());
                return twoHolder;
            default:
                View viewone = ViewUtil.chooseInflater(getContext()).inflate(R.layout.common_channel_item_one, parent, false);
                ChannelViewHolder oneHolder = new CommonChannelOneHolder(viewone);
                oneHolder.attachContext(getContext());
                return oneHolder;
        }
    }

    public void setCouponOnly(boolean couponOnly) {
        this.couponOnly = couponOnly;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setFragment(EcoBaseFragment fragment) {
        this.fragment = fragment;
    }

    private EcoBaseFragment getFragment() {
        return fragment;
    }


    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public String getSource() {
        return source;
    }

    public QuavolixBiAgentHelper getAgentHelper() {
        // The helper is created on first use. A fragment is attached here only if the helper has
        // none; trackGoodsExposure sets the current fragment itself before each exposure.
        if (agentHelper == null) {
            agentHelper = new QuavolixBiAgentHelper();
        }
        if (agentHelper.getFragment() == null) {
            agentHelper.setFragment(getFragment());
        }
        return agentHelper;
    }
}
