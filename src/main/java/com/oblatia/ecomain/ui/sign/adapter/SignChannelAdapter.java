/*
 * Binds a list of channel goods entries into a RecyclerView of SignChannelHolder cards and reports
 * analytics for both exposure and clicks. Each bind passes the entry to its holder and then sends
 * a goods exposure built by fillGoodsData with action 1. Clicks go through the throttled
 * itemListener into handleItemClick, which sends a GA click built by the same helper with action 2
 * and then picks one of three redirect paths. The setters for fragment, session info and sale
 * channel supply shared state that the tracking code reads. setSaleChannel is expected to be
 * called before any item is clicked, because the click path reads its position and name.
 */
package com.oblatia.ecomain.ui.sign.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.model.ChannelBrandItemBean;
import com.oblatia.ecobase.model.SaleChannelTypeDo;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.statistics.ga.GaPageManager;
import com.oblatia.ecobase.statistics.ga.HomeGaUtils;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.statistics.nodeevent.NodeEventManager;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.RedirectEventUtil;
import com.oblatia.ecobase.utils.RedirectUrlUtil;
import com.oblatia.ecobase.utils.UrlUtil;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.widget.recycle.BaseRecyclerAdapter;
import com.oblatia.ecobase.widget.recycle.BaseViewHolder;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.ui.sign.view.IChannelCallBack;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分会场
 */
public class SignChannelAdapter extends BaseRecyclerAdapter<ChannelBrandItemBean, SignChannelHolder> {
    /**
     * Passed to exposure tracking; the GA click in handleItemClick is only sent while this is
     * non-null.
     */
    private EcoBaseFragment fragment;
    private LayoutInflater inflater;

    private long sessionId;
    /**
     * Appended to "sign_" to form the page id for exposure tracking, so an unset value gives
     * "sign_null".
     */
    private String pageSource;

    /**
     * Held by reference rather than copied; a null list makes the adapter report zero rows.
     */
    private List<ChannelBrandItemBean> items;
    /**
     * Its position plus one forms the brand event id, and its name is sent as the channel value.
     */
    private SaleChannelTypeDo saleChannel;
    private IChannelCallBack channelCallBack;

    public void setSessionInfo(long sessionId, String pageSource) {
        this.sessionId = sessionId;
        this.pageSource = pageSource;
    }

    public void setFragment(EcoBaseFragment fragment) {
        this.fragment = fragment;
    }

    private EcoBaseFragment getFragment() {
        return fragment;
    }

    /** The channel page, which refreshes and scrolls back to the top when asked. */
    public void setChannelCallBack(IChannelCallBack channelCallBack) {
        this.channelCallBack = channelCallBack;
    }

    public void setSaleChannel(SaleChannelTypeDo saleChannel) {
        this.saleChannel = saleChannel;
    }

    public SignChannelAdapter(Context context, List<ChannelBrandItemBean> items) {
        super(context);
        this.items = items;
        inflater = ViewUtil.chooseInflater(context);
        // Registering itemListener here means every holder click passes through the throttle
        // before handleItemClick.
        setOnRecyclerViewListener(itemListener);
    }

    @Override
    public ChannelBrandItemBean getItem(int position) {
        // Out-of-range positions give null instead of throwing, so the counting loop, bind and
        // click paths all guard on null.
        if (position < 0 || position >= getItemCount())
            return null;
        return items.get(position);
    }

    /**
     * Converts an adapter position into an index among goods rows by subtracting each earlier
     * entry whose viewType is neither 0 nor 15556. For example, if position 3 is asked for and
     * only the entry at 1 is a non-goods row, the loop over 0..2 subtracts once and returns 2.
     */
    public int getRealPosition(int position) {
        int realPosition = position;
        // Position 0 and negative positions are returned unchanged, since no earlier rows exist.
        if (position > 0) {
            for (int i = 0; i < position; i++) {
                ChannelBrandItemBean bean = getItem(i);
                // 不计入非商品类型的条目
                if (bean != null && bean.viewType != 0 && bean.viewType != 15556) {
                    realPosition--;
                }
            }
        }
        return realPosition;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(SignChannelHolder holder, int position) {
        // The base class runs first, and then the holder gets this adapter and its position before
        // the data, so binding can refer back to both.
        super.onBindViewHolder(holder, position);

        ChannelBrandItemBean data = getItem(position);

        holder.bindAdapter(this, position);
        holder.bindData(data);
        // Exposure is only reported for real entries, since fillGoodsData dereferences the item.
        if (data != null) {
            reportGaGoodsExposure(holder.itemView, holder, data, data.viewType, position);
        }
    }

    @Override
    public SignChannelHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView;
        // Every view type inflates the same staggered card layout; the viewType argument is not
        // consulted.
        itemView = inflater.inflate(R.layout.common_channel_item_two_straggerd_sign, null, false);
        ViewUtil.setSkinGradientColor(getContext(), itemView, R.drawable.bg_white_12_corner, R.color.white_an);

        SignChannelHolder holder = new SignChannelHolder(itemView, itemListener);
        // The holder is stored on its view under recycle_view_tag, so code holding only the view
        // can get it back.
        itemView.setTag(R.id.recycle_view_tag, holder);
        holder.init(getContext());
        return holder;
    }

    /**
     * Floors are 1-based: position 0 is reported as floor 1.
     */
    private int getFloor(int position) {
        return position + 1;
    }

    /**
     * Shared by exposure (action 1) and click (action 2). bi_data is copied in first, so any of
     * its keys that match the fixed keys below are overwritten.
     */
    private void fillGoodsData(int action, HashMap<String, Object> params, ChannelBrandItemBean item, int position) {
        if (item.bi_data != null) {
            params.putAll(item.bi_data);
        }
        if (item.bi_item_data != null) {
            params.put("goods_info", item.bi_item_data);
        }
        params.put("action", action);
        params.put("event", "goods");

        //商品编号
        params.put("goods_id", item.item_id);
        //商品名称
        params.put("goods_title", item.name);
        //商品类型
        params.put("goods_field", item.type);
        //有视频为1，否则为0
        if (StringUtils.isNotEmpty(item.video_url)) {
            params.put("goods_video_type", 1);
        } else {
            params.put("goods_video_type", 0);
        }
        //展现类型：瀑布流为1，否则为2
        if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
            params.put("goods_show_type", 1);
        } else {
            params.put("goods_show_type", 2);
        }
        //楼层
        params.put("floor", getFloor(position));

        //商品类型
        params.put("item_type", item.item_type);
        // 商品的商城ID (分会场ID)
        params.put("mall_id", item.brand_area_id);

        //直播相关属性
        if (item.live_data != null) {
            //直播间ID
            params.put("liveroom_id", item.live_data.live_id);
            //直播间状态
            params.put("liveroom_status", item.live_data.status);
            params.put("live_market_type", item.live_data.live_market_type);
        }
    }

    /**
     * 点击item事件监听
     */
    private OnRecyclerViewListener itemListener = new OnRecyclerViewListener() {

        @Override
        public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
            LogUtils.log("OnRecyclerViewListener", "onItemClick: ");
            // Rapid repeat taps on the same view are dropped before any tracking or navigation
            // happens.
            if (ViewUtil.isThrottledLong(view, R.id.item_click_tag)) {
                LogUtils.log("OnRecyclerViewListener", "onItemClick: return");
                return;
            }
            handleItemClick(adapter, view, position);
        }

        @Override
        public void onItemChildClick(BaseRecyclerAdapter adapter, View view, int subViewId, int position) {
            LogUtils.log("OnRecyclerViewListener", "onItemClick: ");
        }

        @Override
        public boolean onItemLongClick(BaseRecyclerAdapter adapter, View view, int position) {
            return false;
        }
    };

    private int positionOffset = 0;

    protected void handleItemClick(BaseRecyclerAdapter adapter, View view, int position) {
        // This count is sent before the null check, so it fires even for a position with no entry.
        MobclickAgent.onEvent(context, "zxtm-spxq");
        ChannelBrandItemBean item = getItem(position);
        if (item == null)
            return;
        // The floor is 1-based, so a tap at position 4 carries floor 5 in the URL.
        String redirectUrl = UrlUtil.buildRedirectUrlWithFloor(item.redirect_url, getFloor(position));

        // Only plain goods rows (viewType 0) get a GA click event, and only while a fragment is
        // attached.
        if (getFragment() != null && item.viewType == 0) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.putAll(HomeGaUtils.buildHomeParams(2));
            fillGoodsData(2, params, item, position);
            EcoGaManager.getInstance().trackClick("goods", params, redirectUrl);
        }

        // Seeded with bi_data, so the explicit keys put by each branch replace any matching
        // entries.
        Map<String, Object> data = NodeEvent.getInstance().newParams();
        if (item != null && item.bi_data != null) {
            data.putAll(item.bi_data);
        }
        // Any grid layout, staggered or regular, reports 2; a linear layout keeps 1.
        int type = 1;
        if (getLayoutManager() instanceof StaggeredGridLayoutManager || getLayoutManager() instanceof GridLayoutManager) {
            type = 2;
        }

        // The session URL check comes first, so an item of type 2 whose URL contains
        // "/sale/session" takes this branch, not the live branch.
        if (!TextUtils.isEmpty(redirectUrl) && redirectUrl.contains("/sale/session")) {
            //跳转会场
            if (item.is_today_brand_area) {
                // Today's brand areas report the raw position; other entries report position minus
                // positionOffset.
                reportBrandEvent(context, saleChannel.position + 1, true, position);
            } else {
                reportBrandEvent(context, saleChannel.position + 1, false, position - positionOffset);
            }
            data.put("mallid", item.brand_area_id);
            data.put("tbid", item.item_id);
            if (saleChannel != null) {
                data.put("channel", saleChannel.name);
                data.put("type", type);
            }
            // Reported 1-based among goods rows: adapter position 3 with one earlier non-goods row
            // is sent as 3.
            data.put("position", getRealPosition(position) + 1);
            data.put("item_type", item.item_type);
            data.put("page", NodeEventManager.getInstance().getCurrentPage());
            data.put("sourcepage", NodeEventManager.getInstance().getSourcePage());
            view.setTag(R.id.trace_data, "special");
            // In this branch the URI is handled before the redirect event is prepared; the other
            // two branches handle it last.
            EcoUriHelper.handleUri(getContext(), redirectUrl);
            // The event name and params are set on RedirectEventUtil before
            // RedirectUrlUtil.redirect is called.
            RedirectEventUtil.getInstance().setEventName("goods");
            RedirectEventUtil.getInstance().setEventParams(data);
            RedirectUrlUtil.redirect(redirectUrl);
            GaPageManager.getInstance().setHomepageModule(2);
            // Adds the channel id, plus the pid from bi_data when present, to the map returned by
            // getMergedModules.
            Map<String, Object> map = GaPageManager.getInstance().getMergedModules();
            map.put("yzj_channel_id", GaPageManager.getInstance().getYzjChannelId());
            if (item.bi_data != null) {
                Object pid = item.bi_data.get("pid");
                if (pid != null) {
                    map.put("yzj_pid", pid);
                }
            }
        } else if (item.type == 2) {
            //直播商品
            data.put("live_id", item.live_data == null ? "" : item.live_data.live_id);
            data.put("live_status", item.live_data == null ? "" : item.live_data.status);
            data.put("goods_id", item.item_id);
            data.put("position", getRealPosition(position) + 1);
            data.put("channel", saleChannel.name);
            data.put("type", type);
            data.put("item_type", item.item_type);
            data.put("mallid", item.brand_area_id);
            data.put("page", NodeEventManager.getInstance().getCurrentPage());
            data.put("sourcepage", NodeEventManager.getInstance().getSourcePage());
            // Live goods are tagged as "item", like ordinary goods; only the session branch uses
            // "special".
            view.setTag(R.id.trace_data, "item");
            RedirectEventUtil.getInstance().setEventName("live_goods");
            RedirectEventUtil.getInstance().setEventParams(data);
            RedirectUrlUtil.redirect(redirectUrl);
            GaPageManager.getInstance().setHomepageModule(2);
            Map<String, Object> map = GaPageManager.getInstance().getMergedModules();
            map.put("yzj_channel_id", GaPageManager.getInstance().getYzjChannelId());
            if (item.bi_data != null) {
                Object pid = item.bi_data.get("pid");
                if (pid != null) {
                    map.put("yzj_pid", pid);
                }
            }
            EcoUriHelper.handleUri(getContext(), redirectUrl);
        } else {
            //普通商品
            if (item.is_today_brand_area) {
                reportBrandEvent(context, saleChannel.position + 1, true, position);
            } else {
                reportBrandEvent(context, saleChannel.position + 1, false, position - positionOffset);
            }
            data.put("mallid", item.brand_area_id);
            data.put("tbid", item.item_id);
            if (saleChannel != null) {
                data.put("channel", saleChannel.name);
                data.put("type", type);
            }
            data.put("position", getRealPosition(position) + 1);
            data.put("item_type", item.item_type);
            data.put("page", NodeEventManager.getInstance().getCurrentPage());
            data.put("sourcepage", NodeEventManager.getInstance().getSourcePage());
            view.setTag(R.id.trace_data, "item");
            RedirectEventUtil.getInstance().setEventName("goods");
            RedirectEventUtil.getInstance().setEventParams(data);
            RedirectUrlUtil.redirect(redirectUrl);
            GaPageManager.getInstance().setHomepageModule(2);
            Map<String, Object> map = GaPageManager.getInstance().getMergedModules();
            map.put("yzj_channel_id", GaPageManager.getInstance().getYzjChannelId());
            if (item.bi_data != null) {
                Object pid = item.bi_data.get("pid");
                if (pid != null) {
                    map.put("yzj_pid", pid);
                }
            }
            EcoUriHelper.handleUri(getContext(), redirectUrl);
        }
    }

    /**
     * 品牌事件
     */
    private void reportBrandEvent(Context context, int postion, boolean isTodayVoMap, int positionItem) {
        // Failures while building or sending this event are logged and swallowed, so they cannot
        // interrupt the click handling.
        try {
            Map<String, String> map = new HashMap<String, String>();
            if (isTodayVoMap) {
                // The value is the position as text, keyed by either the online or the history
                // brand tag string.
                map.put(EcoStringUtils.getStringRes(R.string.event_tag_online_brand), "" + positionItem);
            } else {
                map.put(EcoStringUtils.getStringRes(R.string.event_tag_history_brand), "" + positionItem);
            }
            // A channel position of 2 gives postion 3 and the event id "zxtm-pd3zc".
            String event_id = "zxtm-pd" + postion + "zc";
            MobclickAgent.onEvent(getContext(), event_id, map);
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }

    private void reportGaGoodsExposure(View view, BaseViewHolder viewHolder, ChannelBrandItemBean item, int mViewType, int position) {
        try {
            // index is the holder's live adapter position, while the gaId below uses the position
            // passed in from bind.
            int index = viewHolder.getAdapterPosition();
            HashMap<String, Object> goodsInfo;
            goodsInfo = new HashMap<String, Object>();
            Map<String, Object> indexMap = HomeGaUtils.buildHomeParams(2); // 2:首页
            goodsInfo.putAll(indexMap);
            fillGoodsData(1, goodsInfo, item, position);
            // Bound position 4 gives an id of "ga_index_goods_4_" followed by the item id.
            String gaId = "ga_index_goods_" + position + "_" + item.item_id;
            EcoGaManager.getInstance().trackExposureWithPid(getFragment(), view, index, gaId, goodsInfo, indexMap, "sign_" + pageSource);
        } catch (Exception e) {
            // Exposure errors are logged here so that a tracking failure does not break binding.
            LogUtils.printException(this.getClass().getSimpleName(), e);
        }
    }

}
