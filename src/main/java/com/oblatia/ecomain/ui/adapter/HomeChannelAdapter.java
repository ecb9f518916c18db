/*
 * Drives a channel feed of goods, marketing windows, one inserted section row and a footer in a
 * RecyclerView whose layout manager may be linear, grid or staggered. addData scans each incoming
 * page, counts today-brand goods and markets, and may splice the shared section bean in before the
 * first non-today goods once ten today goods have been seen; the offset and position recorded then
 * feed adjustPositionForSection and toFloorIndex. getItemViewType maps each bean and the layout
 * manager's kind to a holder type, onCreateViewHolder builds the matching holder, and
 * onBindViewHolder binds it and reports GA exposure. Clicks pass a throttled listener into
 * onGoodsItemClick, which builds event maps and redirects. The manager given to setLayoutManager
 * overrides the base one, so it has to be set before holders are created, and clearData resets all
 * counters and section state.
 */
package com.oblatia.ecomain.ui.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quavolix.wukong.ui.IWuKongRecyclerViewHolder;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.manager.QuavolixBiAgentHelper;
import com.oblatia.ecobase.model.ChannelBrandItemBean;
import com.oblatia.ecobase.model.SaleChannelTypeDo;
import com.oblatia.ecobase.model.ShopWindowActivityModel;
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
import com.oblatia.ecomain.holder.CardChannelOneHolder;
import com.oblatia.ecomain.holder.CardChannelTwoHolder;
import com.oblatia.ecomain.holder.ChannelHomeMarketHolder;
import com.oblatia.ecomain.holder.ChannelStaggeredBaseHolder;
import com.oblatia.ecomain.holder.ChannelStaggeredGridMarketHolder;
import com.oblatia.ecomain.holder.ChannelStaggeredMarketItemHolder;
import com.oblatia.ecomain.holder.CommonChannelTwoHolder;
import com.oblatia.ecomain.holder.LiveChannelOneHolder;
import com.oblatia.ecomain.holder.LiveChannelTwoHolder;
import com.oblatia.ecomain.holder.StaggeredCommonChannelTwoHolder;
import com.oblatia.ecomain.holder.StaggeredShopMarkerVideoHolder;
import com.oblatia.ecomain.holder.v2.HomeSaleFeedsSingleColumnGoodsItemViewHolder;
import com.oblatia.ecomain.view.FooterView;
import com.oblatia.sdk.core.IntUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import com.oblatia.ecomain.presenter.view.IChangeModeView;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Also serves IWuKongRecyclerViewHolder through getRecyclerView, which returns the list passed to
 * a constructor or to setRecyclerView.
 */
public class HomeChannelAdapter extends BaseRecyclerAdapter<ChannelBrandItemBean, ChannelViewHolder> implements IWuKongRecyclerViewHolder {

    private final String TAG = HomeChannelAdapter.class.getSimpleName();
    /**
     * Key under which tagHolderType stores a holder's style on its item view and fillGoodsBiData
     * reads it back.
     */
    private static final int VIEW_TAG_KEY = 2012071537;
    /**
     * Value stored under VIEW_TAG_KEY for StaggeredCommonChannelTwoHolder items; fillGoodsBiData
     * then uses the bean's two_style promotion tags.
     */
    private static final int TAG_STAGGERED_COMMON = 1;
    /**
     * Value stored for single-column goods holders; fillGoodsBiData then uses the bean's one_style
     * promotion tags. Any other tag adds no tag list.
     */
    private static final int TAG_SINGLE_COLUMN = 2;
    private Context context;
    private EcoBaseFragment baseFragment;
    private RecyclerView recyclerView;
    private ViewGroup viewGroup;

    /**
     * 假定每个频道是下面的格式：
     * 第一部分： 显示今天的品牌开场， 以及今天品牌商品列表
     * 然后就是特殊编排（目前是活动）
     * 最后是一部分是品牌的history
     * 第一部分的品牌列表与第二部分 special  + 最后一部分的 history都有可能缺失。
     */
    //当前频道的参数 的bean, 用来传参
    private SaleChannelTypeDo saleChannel;

    //今日品牌开场（一屏展示）， 这个bean是client填充的
    private ChannelBrandItemBean sectionBean;

    //每页后面的footer的bean
    private ChannelBrandItemBean footerBean;

    //标记是否已经加入section bean
    private boolean sectionInserted = false;
    //商品栏目（sectionBean）位置
    private int sectionPosition = -1;
    private LayoutInflater inflater;
    private long channelId;
    private String channelName;

    //offset的集合
    private SparseArray<Integer> sectionOffsets = new SparseArray<>();
    //外部设置的标记，清空数据时重置
    private boolean flagEnabled = false;

    /**
     * Long clicks return false so they are not consumed. Child clicks are only logged.
     */
    private OnRecyclerViewListener itemClickListener = new OnRecyclerViewListener() {

        @Override
        public boolean onItemLongClick(BaseRecyclerAdapter baseRecyclerAdapter, View view, int i) {
            return false;
        }

        @Override
        public void onItemClick(BaseRecyclerAdapter baseRecyclerAdapter, View view, int i) {
            LogUtils.debug("OnRecyclerViewListener", "onItemClick: ");
            // A repeated click on the same view within the throttle window is dropped before any
            // event is sent.
            if (ViewUtil.isThrottledLong(view, R.id.item_click_tag)) {
                LogUtils.debug("OnRecyclerViewListener", "onItemClick: return");
                return;
            }
            onGoodsItemClick(baseRecyclerAdapter, view, i);
        }

        @Override
        public void onItemChildClick(BaseRecyclerAdapter baseRecyclerAdapter, View view, int i, int i2) {
            LogUtils.debug("OnRecyclerViewListener", "onItemClick: ");
        }
    };

    /**
     * 记录准备插入的位置上方的 今日品牌数
     */
    private int todayGoodsCount = 0;
    /**
     * 记录准备插入的位置上方的 今日品牌开场数
     */
    private int todayBrandAreaCount = 0;

    /**
     * marketCount counts beans whose viewType is 15556 and goodsCount those whose viewType is 0,
     * also only for pages scanned by insertSectionIfNeeded.
     */
    private int marketCount = 0;
    private int goodsCount = 0;


    //点击事件代码

    protected void onGoodsItemClick(BaseRecyclerAdapter baseRecyclerAdapter, View view, int i) {
        MobclickAgent.onEvent(context, "zxtm-spxq");
        ChannelBrandItemBean itemBean = getItem(i);

        // Section, footer and market rows all have viewType of 10000 or more (markets use 15556
        // and up), so clicks on them stop here.
        if (itemBean.viewType >= 10000) {
            // 非 今日商品 已历史档期， 作特别排版 或者 footer 的 section bean
            return;
        }

        // The floor is 1-based and skips the section row. With no section, a click at i = 4 puts
        // floor 5 into the URL.
        String redirectUrl = UrlUtil.buildRedirectUrlWithFloor(itemBean.redirect_url, toFloorIndex(i));

        // The GA click event (action 2, where exposure uses 1) is sent only for plain goods rows
        // and only once a fragment has been given through setBaseFragment.
        if (getFragment() != null && itemBean.viewType == 0) {
            HashMap<String, Object> gaMaps = new HashMap<>();
            Map<String, Object> gaModules = HomeGaUtils.buildHomeParams(2);
            gaMaps.putAll(gaModules);
            fillGoodsBiData(2, gaMaps, itemBean, i, view);
            EcoGaManager.getInstance().sendEventWithPending("goods", gaMaps, redirectUrl);
        }

        // 打点中使用距离顶部的索引.
        int realItemPosition = adjustPositionForSection(i);
        //{{ node event
        Map<String, Object> data = NodeEvent.getInstance().newParams();

        if (null != itemBean) {
            // 处理流量来源
            Map<String, Object> bi_data = itemBean.bi_data;
            if (null != bi_data)
                data.putAll(bi_data);
        }
        // Reported type is 2 for grid and staggered layouts and 1 for a single linear column.
        int goodsType = 1;
        if (getLayoutManager() instanceof StaggeredGridLayoutManager || getLayoutManager() instanceof GridLayoutManager) {
            goodsType = 2;
        }

        if (!TextUtils.isEmpty(redirectUrl) && redirectUrl.contains("/sale/session")) {//添加点击
            if (itemBean.is_today_brand_area) {
                reportBrandEvent(context, saleChannel.position + 1, true, realItemPosition);
            } else {
                // History goods are counted after the today goods. With todayGoodsCount 12, a
                // history row at adjusted position 15 is reported as index 3.
                reportBrandEvent(context, saleChannel.position + 1, false, realItemPosition - todayGoodsCount);
            }

            data.put("mallid", itemBean.brand_area_id);
            data.put("tbid", itemBean.item_id);
            if (saleChannel != null) {
                data.put("channel", saleChannel.name);
                data.put("type", goodsType);
            }
            // 1-based index that counts goods (0) and 15556 market rows above the click. Section
            // rows are left out.
            data.put("position", getPureGoodsIndex(i) + 1);
            data.put("item_type", itemBean.item_type);
            data.put("page", NodeEventManager.getInstance().getCurrentPage());
            data.put("sourcepage", NodeEventManager.getInstance().getSourcePage());

            // Session links are marked "special" and the other branches "item", so whoever reads
            // trace_data can tell them apart.
            view.setTag(R.id.trace_data, "special");
            EcoUriHelper.handleUri(getContext(), redirectUrl);
            RedirectEventUtil.getInstance().setEventName("goods");
            RedirectEventUtil.getInstance().setEventParams(data);
            RedirectUrlUtil.redirect(redirectUrl);
            //{{ GA 中的流量来源 依赖于 Node 的 流量来源
            // 记录当前的pid
            GaPageManager.getInstance().setHomepageModule(2);
            // The map returned by getMergedModules is given the channel id, plus the bean's pid
            // when bi_data carries one.
            Map<String, Object> pid = GaPageManager.getInstance().getMergedModules();
            // 添加频道id到GA-PID
            pid.put("yzj_channel_id", GaPageManager.getInstance().getYzjChannelId());
            if (itemBean.bi_data != null && itemBean.bi_data.get("pid") != null) {
                pid.put("yzj_pid", itemBean.bi_data.get("pid"));
            }
            //}}
            return;
        }
        // Live goods are reported as "live_goods" with the live id and status. Both become empty
        // strings when live_data is null.
        if (itemBean.type == 2) {
            data.put("live_id", itemBean.live_data == null ? "" : itemBean.live_data.live_id);
            data.put("live_status", itemBean.live_data == null ? "" : itemBean.live_data.status);
            data.put("goods_id", itemBean.item_id);
            data.put("position", getPureGoodsIndex(i) + 1);
            data.put("channel", saleChannel.name);
            data.put("type", goodsType);
            data.put("item_type", itemBean.item_type);
            data.put("mallid", itemBean.brand_area_id);
            data.put("page", NodeEventManager.getInstance().getCurrentPage());
            data.put("sourcepage", NodeEventManager.getInstance().getSourcePage());

            view.setTag(R.id.trace_data, "item");
            RedirectEventUtil.getInstance().setEventName("live_goods");
            RedirectEventUtil.getInstance().setEventParams(data);
            RedirectUrlUtil.redirect(redirectUrl);

            //{{ GA 中的流量来源 依赖于 Node 的 流量来源
            // 记录当前的pid
            GaPageManager.getInstance().setHomepageModule(2);
            Map<String, Object> pid = GaPageManager.getInstance().getMergedModules();
            pid.put("yzj_channel_id", GaPageManager.getInstance().getYzjChannelId());
            if (itemBean.bi_data != null && itemBean.bi_data.get("pid") != null) {
                pid.put("yzj_pid", itemBean.bi_data.get("pid"));
            }
            //}}

            //直播跳转
            EcoUriHelper.handleUri(getContext(), redirectUrl);
        } else {
            // Other goods repeat the session-link reporting, but they are marked "item" and the
            // URL reaches EcoUriHelper after the redirect rather than before it.
            if (itemBean.is_today_brand_area) {
                reportBrandEvent(context, saleChannel.position + 1, true, realItemPosition);
            } else {
                reportBrandEvent(context, saleChannel.position + 1, false, realItemPosition - todayGoodsCount);
            }

            data.put("mallid", itemBean.brand_area_id);
            data.put("tbid", itemBean.item_id);
            if (saleChannel != null) {
                data.put("channel", saleChannel.name);
                data.put("type", goodsType);
            }
            data.put("position", getPureGoodsIndex(i) + 1);
            data.put("item_type", itemBean.item_type);
            data.put("page", NodeEventManager.getInstance().getCurrentPage());
            data.put("sourcepage", NodeEventManager.getInstance().getSourcePage());

            view.setTag(R.id.trace_data, "item");
            RedirectEventUtil.getInstance().setEventName("goods");
            RedirectEventUtil.getInstance().setEventParams(data);
            RedirectUrlUtil.redirect(redirectUrl);

            //{{ GA 中的流量来源 依赖于 Node 的 流量来源
            // 记录当前的pid
            GaPageManager.getInstance().setHomepageModule(2);
            Map<String, Object> pid = GaPageManager.getInstance().getMergedModules();
            pid.put("yzj_channel_id", GaPageManager.getInstance().getYzjChannelId());
            if (itemBean.bi_data != null && itemBean.bi_data.get("pid") != null) {
                pid.put("yzj_pid", itemBean.bi_data.get("pid"));
            }
            //}}
            EcoUriHelper.handleUri(getContext(), redirectUrl);
        }
    }

    /**
     * The layout-manager override starts null, so holder choice follows the base adapter's manager
     * until setLayoutManager is called.
     */
    public HomeChannelAdapter(Context context, RecyclerView recyclerView) {
        super(context);
        this.context = context;
        this.inflater = ViewUtil.chooseInflater(context);
        this.recyclerView = recyclerView;
        setOnRecyclerViewListener(itemClickListener);
    }

    @SuppressWarnings("WeakerAccess")
    public void setChannelInfo(long channelId, String channelName) {
        this.channelId = channelId;
        this.channelName = channelName;
    }

    /**
     * list 是需要插入到 stagger grid view 中的数据 ，这里把今日商品段的section 放到一个后置。
     *
     * @param list
     */
    @Override
    public void addData(List<ChannelBrandItemBean> list) {
        // insertSectionBean changes the section bean's viewType to 10002. From then on later pages
        // skip the scan, and with it the counters in countTodayBean.
        if (getSectionBean().viewType == 0) {
            insertSectionIfNeeded(list);
        }
        // Called after the scan so a section bean spliced into the list is added together with the
        // page.
        super.addData(list);
    }

    /**
     * Scans one page. loopPos tracks the last non-live today-brand goods, and goodsLoopPos the
     * first non-live goods outside today's brand area. totalGoodsCount is the earlier today count
     * plus this page's. For example, with 6 earlier today goods and this page holding today goods
     * at 0 to 4 and history goods from 5, the total is 11 and the section goes in at index 5.
     */
    private void insertSectionIfNeeded(List<ChannelBrandItemBean> list) {

        if (null == list)
            return;
        try {
            int totalGoodsCount = todayGoodsCount;

            int loopPos = -1;
            int goodsLoopPos = -1;
            int i = 0;
            for (; i < list.size(); i++) {
                ChannelBrandItemBean bean = list.get(i);
                // 选取商品位置, 找到合适的插入点.
                if (bean != null && bean.viewType == 0) {
                    //品牌商品
                    if (bean.is_today_brand_area) {
                        if (bean.type != 2) {
                            totalGoodsCount++;
                            loopPos = i;
                        }
                    }
                    //非品牌商品
                    else {
                        if (goodsLoopPos == -1) {
                            if (bean.type != 2) {
                                goodsLoopPos = i;
                            }
                        }
                    }
                }

                // 统计各类条目数
                if (bean != null) {
                    // countTodayBean raises todayGoodsCount during the loop, so the check further
                    // down already includes this page's beans.
                    countTodayBean(bean);
                }
            }

            // Nothing is inserted unless the page holds a non-live, non-today goods row. With
            // fewer than ten today goods, nothing is inserted either.
            if (goodsLoopPos >= 0) {
                if (loopPos >= 0) {
                    if ((totalGoodsCount) >= 10) {
                        insertSectionBean(list, goodsLoopPos);
                    }
                } else if (false == sectionInserted) {
                    // The page has no today goods. If earlier pages already reached ten, the
                    // section goes before this page's first history goods. At index 0 that is
                    // directly after the existing rows.
                    if (todayGoodsCount >= 10) {
                        insertSectionBean(list, goodsLoopPos);
                    }
                }
            }
        } catch (Exception e) {
            // list.add mutates the caller's list. Any failure, such as an unmodifiable list, is
            // logged and the page is added without a section.
            LogUtils.error("Exception", e);
        }
    }

    /**
     * 插入一个栏目
     *
     * @param list
     * @param goodsLoopPos
     */
    private void insertSectionBean(List<ChannelBrandItemBean> list, int goodsLoopPos) {

        // In staggered mode no section is spliced in. The viewType change to 10002 is what stops
        // later scans.
        if (getSectionBean().viewType == 0 && !isStaggeredGrid2()) {
            ChannelBrandItemBean sectionBean = getSectionBean();
            sectionBean.viewType = 10002;
            list.add(goodsLoopPos, sectionBean);

            // 记录插入偏移position
            putSectionOffset(3, goodsLoopPos + getGoodsItemCount() + 1);
            // The section's adapter position once the page is added. In the same example it is 5 +
            // 20 = 25.
            sectionPosition = goodsLoopPos + getItemCount();
            sectionInserted = true;
        }
    }

    /**
     * todayBrandAreaCount includes live beans (type 2), while todayGoodsCount leaves them out.
     */
    private void countTodayBean(ChannelBrandItemBean bean) {
        if (bean.is_today_brand_area) {
            todayBrandAreaCount++;
            if (2 != bean.type) {
                todayGoodsCount++;
            }
        }
        if (bean.viewType == 15556) {
            marketCount++;
        }
        if (bean.viewType == 0) {
            goodsCount++;
        }
    }


    /**
     * Only the counters are reset. Section state, offsets and the data list are left as they are.
     */
    public void resetCounters() {
        marketCount = 0;
        goodsCount = 0;
        todayGoodsCount = 0;
        todayBrandAreaCount = 0;
    }

    /**
     * 获取这个位置上方的 商品实际的偏移
     *
     * @param position
     * @return
     */
    public int getPureGoodsIndex(int position) {
        int count = 0;
        int loops = 0;
        if (position > 0) {
            while (loops < position) {
                ChannelBrandItemBean bean = getItem(loops);
                if (bean != null) {
                    if (bean.viewType == 0 || bean.viewType == 15556) {

                    } else {
                        count++;
                    }
                }
                loops++;
            }
        }
        return position - count;
    }

    /**
     * Like getPureGoodsIndex, but only goods rows (0) are kept. Markets above the position lower
     * the index as well.
     */
    public int getNonSectionIndex(int position) {
        int count = 0;
        int loops = 0;
        if (position > 0) {
            while (loops < position) {
                ChannelBrandItemBean bean = getItem(loops);
                if (bean != null) {
                    if (bean.viewType == 0) {

                    } else {
                        count++;
                    }
                }
                loops++;
            }
        }
        return position - count;
    }

    @Override
    public int getItemViewType(int position) {
        // In grid mode the override may hand back a neighbouring bean for patched cells, so the
        // type follows that substitute.
        ChannelBrandItemBean bean = getItem(position); // 不能使用  super.getItem(i);
        LogUtils.debug(TAG, "getItemViewType: position = " + position + ",viewType = " + bean.viewType + ",isStaggeredGrid() = " + isStaggeredGrid2());

        if(isMarketType(bean.viewType)){
            if (isStaggeredGrid2() && bean.viewType == 15556)
            {
                if (null != bean.saleMarketModel) {
                    int type = bean.saleMarketModel.getFirstItemType();
                    if (type == 2) {
                        return 15558;
                    }
                    if (type == 3) {
                        return 15559;
                    }
                    if (type == 4) {
                        return 15560;
                    }
                }

                return 15557;
            }
            return bean.viewType;
        }else if (bean.viewType >= 10000)//SECTION
        {
            return bean.viewType;
        } else {
            int type;
            if (bean.display_style == 2) {//生活
                if (getLayoutManager() instanceof StaggeredGridLayoutManager || getLayoutManager() instanceof GridLayoutManager) {
                    type = 1004;
                } else {
                    type = 104;
                }
            } else {
                if (getLayoutManager() instanceof StaggeredGridLayoutManager) {//瀑布流视图
                    type = 1007;
                } else if (getLayoutManager() instanceof GridLayoutManager) {//双列
                    if (bean.type == 2) {
                        type = 1003;
                    } else if (bean.type == 3) {
                        type = 1005;
                    } else {
                        type = 1002;
                    }
                } else {
                    //单列
                    if (bean.type == 2) {
                        type = 103;
                    } else if (bean.type == 3) {
                        type = 105;
                    } else {
                        type = 102;
                    }
                }
            }
            return type;
        }
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void clearData() {
        super.clearData();
        getSectionOffsets().clear();
        getSectionBean().emptySection();
        todayGoodsCount = 0;
        todayBrandAreaCount = 0;
        marketCount = 0;
        goodsCount = 0;
        sectionInserted = false;
        sectionPosition = -1;
        flagEnabled = false;
    }

    @Override
    public void removeItemAt(int i) {
        super.removeItemAt(i);
    }

    @Override
    public void onBindViewHolder(ChannelViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        tagHolderType(holder);
        ChannelBrandItemBean bean;
        int itemType = getItemViewType(position);
        bean = getItem(position); // 不能使用  super.getItem(i);
        //商品类型直接绑定数据
        if (itemType == 102
                || itemType == 1002
                || itemType == 103
                || itemType == 1003
                || itemType == 104
                || itemType == 1004
                || itemType == 105
                || itemType == 1005
                || itemType == 1007) {

            // Only staggered goods holders also receive the adapter and position before the bean
            // is bound.
            if (itemType == 1007) {
                // 绑定数据源
                holder.bindItem(this, position);
            }
            holder.bindBrand(bean);

        } else if (isMarketType(itemType)) { //广告
            bindMarketHolder(holder, bean, position, itemType);
        } else if (holder instanceof CommonChannelTwoHolder
                || holder instanceof HomeSaleFeedsSingleColumnGoodsItemViewHolder) {
            // Anything not matched above is treated as a section or footer row. The cast relies on
            // onCreateViewHolder having built a HomeChannelSectionHolder for 10002 and 10003.
            holder.bindBrand(bean);
        } else //section
        {
            bindSectionHolder((HomeChannelSectionHolder) holder, position);
        }
        if (bean != null) {
            // Exposure uses the bean's own viewType, not the mapped holder type, so staggered
            // market subtypes are still reported as market windows.
            reportGaExposure(holder.itemView, holder, bean, bean.viewType, position);
        }
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Section, footer and market types are checked before the layout manager, so their holders
        // never depend on it. All staggered goods share one holder whatever their type. Grid picks
        // live (1003), card (1004) or common. Linear picks live (103), card (104) or the
        // single-column goods holder.
        View view;
        ChannelViewHolder vh = null;
        if (viewType == 10002) {
            // Inflated without a parent, so only staggered section and footer rows get layout
            // params from here, made full span to cross both columns.
            view = inflater.inflate(R.layout.item_channel_type_new_end, null, false);

            // 瀑布流布局中 Section 占满一行
            if (isStaggeredGrid2()) {
                view.setLayoutParams(getStaggeredGridParams());
            }
            HomeChannelSectionHolder sectionHolder = new HomeChannelSectionHolder(view);
            vh = sectionHolder;
            sectionHolder.setSectionType(3);
        }
        //部分页尾，也叫footer。
        else if (viewType == 10003) {

            view = new FooterView(getContext());

            if (isStaggeredGrid2()) {
                view.setLayoutParams(getStaggeredGridParams());
            }
            HomeChannelSectionHolder sectionHolder = new HomeChannelSectionHolder(view);
            vh = sectionHolder;
            sectionHolder.setSectionType(4);
        } else if (viewType == 15556) {
            view = inflater.inflate(R.layout.item_shop_dynamic, null, false);
            vh = new ChannelHomeMarketHolder(view);
        } else if (viewType == 15557) {
            view = inflater.inflate(R.layout.item_shop_stagger, null, false);
            vh = new ChannelStaggeredGridMarketHolder(view);
        } else if (viewType == 15558) {
            view = inflater.inflate(R.layout.item_shop_stagger_item, null, false);
            vh = new ChannelStaggeredMarketItemHolder(view);
        } else if (viewType == 15559) {
            view = inflater.inflate(R.layout.item_shop_stagger_item, null, false);
            vh = new ChannelStaggeredMarketItemHolder(view);
        } else if (viewType == 15560) {
            view = inflater.inflate(R.layout.item_shop_straggerd_video, null, false);
            ViewUtil.setSkinGradientColor(getContext(), view, R.drawable.bg_white_12_corner, R.color.white_an);
            vh = new StaggeredShopMarkerVideoHolder(view);
        } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {//瀑布流视图 (常规2列)
            view = inflater.inflate(R.layout.common_channel_item_two_straggerd, null, false);
            ViewUtil.setSkinGradientColor(getContext(), view, R.drawable.bg_white_12_corner, R.color.white_an);
            vh = new StaggeredCommonChannelTwoHolder(view, getOnRecyclerViewListener());
        } else if (getLayoutManager() instanceof GridLayoutManager) {//双列视图
            if (viewType == 1003) {
                view = inflater.inflate(R.layout.live_channel_item_two, null, false);
                ViewUtil.setSkinGradientColor(getContext(), view, R.drawable.bg_white_12_corner, R.color.white_an);
                vh = new LiveChannelTwoHolder(view);
            } else if (viewType == 1004) {
                view = inflater.inflate(R.layout.card_channel_item_two, null, false);
                vh = new CardChannelTwoHolder(view);
            } else {
                view = inflater.inflate(R.layout.common_channel_item_two, null, false);
                ViewUtil.setSkinGradientColor(getContext(), view, R.drawable.bg_white_12_corner, R.color.white_an);
                vh = new CommonChannelTwoHolder(view);
            }
        } else {//单列视图
            if (viewType == 103) {
                view = inflater.inflate(R.layout.live_channel_item_one, null, false);
                vh = new LiveChannelOneHolder(view);
            } else if (viewType == 104) {
                view = inflater.inflate(R.layout.card_channel_item_one, null, false);
                vh = new CardChannelOneHolder(view);
            } else {
                // 单列商品布局
                view = inflater.inflate(R.layout.eco_homesalefeeds_sinlgecolumn_goodsitem, null, false);
                vh = new HomeSaleFeedsSingleColumnGoodsItemViewHolder(view);
            }
        }

        // The holder is stored on its root view under recycle_view_tag, and its context is
        // attached before first use.
        view.setTag(R.id.recycle_view_tag, vh);
        vh.attachContext(getContext());
        return vh;
    }

    private EcoBaseFragment getFragment() {
        return baseFragment;
    }


    /**
     * A collapsed holder skips bindData but still gets bindItem. Exceptions are logged so one bad
     * row does not stop the bind.
     */
    private void bindSectionHolder(HomeChannelSectionHolder holder, int position) {

        try {
            if (!holder.isCollapsed()) {
                holder.bindData(this, position);
            }
            holder.bindItem(this, position);
        } catch (Exception e) {
            LogUtils.error("Exception", e);
        }
    }

    /**
     * 绑定开窗类型的数据
     *
     * @param holder
     * @param bean
     * @param position
     */
    private void bindMarketHolder(ChannelViewHolder holder, ChannelBrandItemBean bean, int position, int itemType) {

        try {
            if (!holder.isCollapsed()) {
                holder.bindData(this, position);
            }
            holder.bindItem(this, position);

            if (holder instanceof ChannelStaggeredBaseHolder) { // Stagger 的情况
                // 绑定数据源
                ChannelStaggeredBaseHolder staggeredHolder = (ChannelStaggeredBaseHolder) holder;
                //{{ bi 为了优化复用，需要传入永久不变的参数，如位置、bar
                Map<String, Object> marketingMap = buildMarketingMap(position, bean);
                marketingMap.put("is_form_home", true);
                marketingMap.put("is_form_home_feeds", true);
                staggeredHolder.bindModel(bean.saleMarketModel, marketingMap, toFloorIndex(position));
                //}}
            } else {
                ChannelHomeMarketHolder marketHolder = (ChannelHomeMarketHolder) holder;
                int layoutType = bean.saleMarketModel.style;
                if (layoutType != marketHolder.getLayoutType())
                    ((ChannelHomeMarketHolder) holder).applyLayoutStyle(layoutType);

                // 绑定数据源
                //{{ bi 为了优化复用，需要传入永久不变的参数，如位置、bar
                Map<String, Object> marketingMap = buildMarketingMap(position, bean);
                marketingMap.put("is_form_home", true);
                marketingMap.put("is_form_home_feeds", true);
                marketHolder.setGapEnabled(isStaggeredGrid2());
                marketHolder.setFragment(getFragment());
                marketHolder.bindModelWithParams(bean.saleMarketModel, position, toFloorIndex(position), 2, marketingMap);

                //}}
            }

        } catch (Exception e) {
            LogUtils.error("Exception", e);
        }
    }

    /**
     * 获取这个 position 在没有head的时候的偏移
     *
     * @param position
     * @return
     */
    public int adjustPositionForSection(int position) {
        // Returns position unchanged while no type-3 offset exists, otherwise one less for
        // positions at or after the offset. With offset 26, position 30 gives 29 and position 20
        // stays 20.
        int offset = 0;
        if (getSectionOffsets().size() == 0)
            return position;
        //当section 插入在position位置，需要实时调整在其之后位置。
        if (offset >= 0) {
            offset = getSectionOffsets().get(3, -1);

            if (offset == -1)
                return position;

            if (position >= offset) {
                return position - 1;
            }
        }
        return position;
    }

    /**
     * 当前是否是瀑布流模式
     *
     * @return
     */
    private boolean isStaggeredGrid2() {
        return getLayoutManager() instanceof StaggeredGridLayoutManager;
    }

    /** Full-span params make a section cross all staggered columns. */
    private RecyclerView.LayoutParams getStaggeredGridParams() {
        StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setFullSpan(true);
        return params;
    }

    /**
     * GA 商品参数
     */
    private void fillGoodsBiData(int gaAction,
                                 HashMap<String, Object> gaMaps,
                                 ChannelBrandItemBean itemBean, int i, View view) {
        Map<String, Object> ga = itemBean.bi_data;
        if (null != ga) {
            gaMaps.putAll(ga);
        }

        if (null != itemBean.bi_item_data) {
            Object tag = view.getTag(VIEW_TAG_KEY);
            int viewTagKey = IntUtils.toInt("" + tag);
            if (TAG_STAGGERED_COMMON == viewTagKey) { // 如果是发现的瀑布流，里面加入使其显示促销标签
                itemBean.bi_item_data.put("tag_arr", itemBean.two_style.promotion_tag_list);
            } else if (TAG_SINGLE_COLUMN == viewTagKey) { // 单列样式的促销标签tag bi
                itemBean.bi_item_data.put("tag_arr", itemBean.one_style.promotion_tag_list);
            }
            gaMaps.put("goods_info", itemBean.bi_item_data);

        }

        gaMaps.put("action", gaAction);
        gaMaps.put("event", "goods");
        gaMaps.put("goods_id", itemBean.item_id);
        gaMaps.put("goods_title", itemBean.name);
        gaMaps.put("goods_field", itemBean.type);
        if (StringUtils.isNotEmpty(itemBean.video_url)) {
            gaMaps.put("goods_video_type", 1);
        } else {
            gaMaps.put("goods_video_type", 0);
        }
        boolean isStagger = getLayoutManager() instanceof StaggeredGridLayoutManager;
        //商品展示方式 1：瀑布流，2：非瀑布流
        if (isStagger) {
            gaMaps.put("goods_show_type", 1);
        } else {
            gaMaps.put("goods_show_type", 2);
        }
        gaMaps.put("floor", toFloorIndex(i));
        gaMaps.put("item_type", itemBean.item_type);
        gaMaps.put("mall_id", itemBean.brand_area_id);

        if (null != itemBean.live_data) {
            gaMaps.put("liveroom_id", itemBean.live_data.live_id);
            gaMaps.put("liveroom_status", itemBean.live_data.status);
            gaMaps.put("live_market_type", itemBean.live_data.live_market_type);
        }
    }

    /**
     * 点击品牌统计
     */
    private void reportBrandEvent(Context context, int position, boolean todayBrand, int index) {
        try {
            Map<String, String> hashMap = new HashMap<String, String>();
            if (todayBrand) {
                hashMap.put(EcoStringUtils.getStringRes(R.string.event_tag_online_brand), index + "");
            } else {
                hashMap.put(EcoStringUtils.getStringRes(R.string.event_tag_history_brand), index + "");
            }
            String event = "zxtm-pd" + position + "zc";
            MobclickAgent.onEvent(getContext(), event, hashMap);
        } catch (Exception e) {
            LogUtils.error("Exception", e);
        }
    }


    /**
     * {{ bi
     */
    private Map<String, Object> buildMarketingMap(int index, ChannelBrandItemBean itemBean) {
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> gaBi = itemBean.bi_data;
        if (null != gaBi)
            map.putAll(gaBi);

        map.put("floor", index);
        map.put("event", "index_marketing");

        if (!TextUtils.isEmpty(channelName)) {
            map.put("channel", channelName);
        }

        if (itemBean.live_data != null) {
            map.put("live_id", itemBean.live_data.live_id);
            map.put("market_type", 4);
        } else {
            map.put("market_type", 1);
        }
        return map;

    }

    /**
     * 曝光处理
     *
     * @param holder
     * @param itemBean
     * @param type
     */
    private void reportGaExposure(View itemView, BaseViewHolder holder, ChannelBrandItemBean itemBean, int type, int i) {

        try {
            final int recyclePosition = holder.getAdapterPosition();

            if (type == 0) {
                final HashMap<String, Object> gaMaps = new HashMap<>();
                final Map<String, Object> gaModules = HomeGaUtils.buildHomeParams(2);
                gaMaps.putAll(gaModules);

                fillGoodsBiData(1, gaMaps, itemBean, i, itemView);

                // 目前的曝光是额外传了一个 pid 包含 频道id
                final String key = "ga_index_goods" + "_" + i + "_" + itemBean.item_id;
                final String pid = channelName;
                EcoGaManager.getInstance().trackExposureWithPid(getFragment(), itemView, recyclePosition, key, gaMaps, gaModules, pid);
            } else if (isMarketType(type)) {
                // A window with no sub_list reports nothing.
                if (null == itemBean.saleMarketModel.sub_list)
                    return;
                LinkedList<ShopWindowActivityModel> linkedList = itemBean.saleMarketModel.sub_list;

                // The index is 1-based, so keys end in _1, _2 and so on, and child index - 1 of
                // the root layout is paired with the same sub_list entry.
                for (int index = 1; index <= linkedList.size(); index++) {

                    ShopWindowActivityModel activityModel = linkedList.get(index - 1);
                    //上报数据源
                    final HashMap<String, Object> gaMaps = new HashMap<>();
                    final Map<String, Object> gaModules = HomeGaUtils.buildHomeParams(10);
                    gaMaps.putAll(gaModules);

                    gaMaps.put("yzj_homepage_resuorces_id", itemBean.saleMarketModel.id);
                    gaMaps.put("yzj_module_material_id", activityModel.id);
                    {
                        Map<String, Object> bi_data = activityModel.bi_data;
                        if (bi_data != null)
                            gaMaps.putAll(bi_data);
                    }
                    gaMaps.put("action", 1);
                    gaMaps.put("floor", toFloorIndex(i));
                    gaMaps.put("event", "marketing");
                    final String key = "ga_index_marketing" + "_" + itemBean.saleMarketModel.id + "_" + index;

                    if (holder instanceof ChannelStaggeredBaseHolder) {
                        EcoGaManager.getInstance().trackFragmentExposureInternal(getFragment(), itemView, recyclePosition, key, gaMaps, gaModules, false);
                    } else {
                        LinearLayout dynamicLinearLayout = ((ChannelHomeMarketHolder) holder).getRootLayout();
                        if (dynamicLinearLayout != null) {
                            LogUtils.info("TAG","dynamicLinearLayout--->"+dynamicLinearLayout.getChildCount());
                            EcoGaManager.getInstance().trackFragmentExposureInternal(getFragment(), dynamicLinearLayout.getChildAt(index - 1), recyclePosition, key, gaMaps, gaModules, false);
                        }

                    }

                }

            }
        } catch (Exception e) {
            LogUtils.logException(getClass().getSimpleName(), e);
        }
    }


    /**
     * 当前的position是不需要再加上 section 占的条目
     * 但是后面的Position 将会需要加上 section 占的条目   1
     */
    private int toFloorIndex(int index) {
        if (sectionPosition < 0) {
            return index + 1;
        } else {
            if (index > sectionPosition) {
                return index;
            }
        }
        return index + 1;
    }

    /**
     * bi_data goes in first and the listed keys replace same-named entries. brand_position uses
     * the same section-aware floor as clicks.
     */
    private void fillIndexGoodsData(String action, Map<String, Object> maps, ChannelBrandItemBean itemBean, int i) {
        Map<String, Object> ga = itemBean.bi_data;
        if (null != ga) {
            maps.putAll(ga);
        }
        maps.put("page", "index");
        maps.put("action", action);
        maps.put("event", "index_goods");
        maps.put("bar_name", channelName);
        maps.put("brand_position", toFloorIndex(i));
        maps.put("brand_area_id", itemBean.brand_area_id);
        maps.put("goods_id", itemBean.item_id);
        maps.put("goods_title", itemBean.name);
        maps.put("item_type", itemBean.item_type);
    }

    /**
     * 标记 holder 的样式类型
     *
     * @param holder
     */
    private void tagHolderType(ChannelViewHolder holder) {
        // 直接打给整个item， 而不是内部随机的某个view。
        holder.itemView.setTag(VIEW_TAG_KEY, "");

        /**
         * 用于区别瀑布流的发现以及自定义的HolderView,如果是瀑布流发现加入促销标签
         */
        if (holder instanceof StaggeredCommonChannelTwoHolder) { // 发现的瀑布流样式
            // The tag is cleared to "" first, so a holder of neither style carries a value
            // fillGoodsBiData does not match.
            holder.itemView.setTag(VIEW_TAG_KEY, TAG_STAGGERED_COMMON);
        } else if (holder instanceof HomeSaleFeedsSingleColumnGoodsItemViewHolder) { // 单列样式  holder
            holder.itemView.setTag(VIEW_TAG_KEY, TAG_SINGLE_COLUMN); // 目前用于上报促销标签信息bi
        }
    }

    /**
     * Live fields fall back to empty strings when live_data is null, and the floor follows
     * toFloorIndex.
     */
    private void fillLiveGoodsData(String action, Map<String, Object> maps, ChannelBrandItemBean itemBean, int i) {
        Map<String, Object> ga = itemBean.bi_data;
        if (null != ga) {
            maps.putAll(ga);
        }
        maps.put("page", "index");
        maps.put("action", action);
        maps.put("goods_id", itemBean.item_id);
        maps.put("event", "index_live_goods");
        maps.put("goods_title", itemBean.name);
        maps.put("floor", toFloorIndex(i));
        maps.put("live_id", itemBean.live_data == null ? "" : itemBean.live_data.live_id);
        maps.put("live_status", itemBean.live_data == null ? "" : itemBean.live_data.status);
        maps.put("live_market_type", itemBean.live_data != null ? itemBean.live_data.live_market_type : "");
        maps.put("channel", channelName);
        maps.put("brand_area_id", itemBean.brand_area_id);
        maps.put("item_type", itemBean.item_type);
    }


    public void putSectionOffset(int type, int position) {
        // SparseArray.append replaces an existing entry with the same key, so a second type-3
        // offset overwrites the first.
        getSectionOffsets().append(type, position);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    /**
     * Writes onto the shared section bean, so a section row already in the list shows the new text
     * after its next bind.
     */
    public void setHistoryDescript(String descript) {
        ChannelBrandItemBean bean = getSectionBean();
        bean.history_descript = descript;
        setSectionBean(bean);
    }



    public int getGoodsItemCount() {
        // Rows minus recorded sections minus counted 15556 markets. With 30 rows, one offset and 2
        // markets, the result is 27.
        return getItemCount() - getSectionOffsets().size() - getMarketCount();
    }

    public int getTodayGoodsCount() {
        return todayGoodsCount;
    }

    public int getTodayBrandAreaCount() {
        return todayBrandAreaCount;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    public int getMarketCount() {
        return marketCount;
    }


    public SaleChannelTypeDo getSaleChannel() {
        // Created on demand, so the getter never returns null.
        if (null == saleChannel)
            saleChannel = new SaleChannelTypeDo();
        return saleChannel;
    }

    public void setSaleChannel(SaleChannelTypeDo saleChannel) {
        this.saleChannel = saleChannel;
    }


    public void setBaseFragment(EcoBaseFragment baseFragment) {
        this.baseFragment = baseFragment;
    }

    /** The page that switches this list between its one- and two-column styles. */
    public void setChangeModeView(IChangeModeView changeModeView) {
        this.changeModeView = changeModeView;
    }

    /**
     * The manager the channel page is about to give the list. Holders are picked by its kind
     * before the list is attached again.
     */
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return layoutManager != null ? layoutManager : super.getLayoutManager();
    }

    private IChangeModeView changeModeView;
    private RecyclerView.LayoutManager layoutManager;



    public void setViewGroup(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;

    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public ChannelBrandItemBean getSectionBean() {
        // One instance is shared for the adapter's lifetime unless replaced. The same object is
        // the section row in the list, so changes to it appear in that row.
        if (null == sectionBean)
            sectionBean = new ChannelBrandItemBean();
        return sectionBean;
    }

    public void setSectionBean(ChannelBrandItemBean sectionBean) {
        this.sectionBean = sectionBean;
    }


    public ChannelBrandItemBean getFooterBean() {
        if (null == footerBean)
            footerBean = new ChannelBrandItemBean();
        return footerBean;
    }

    public void setFooterBean(ChannelBrandItemBean footerBean) {
        this.footerBean = footerBean;
    }

    public void setFlagEnabled(boolean flagEnabled) {
        this.flagEnabled = flagEnabled;
    }

    public boolean isFlagEnabled() {
        return flagEnabled;
    }

    public SparseArray<Integer> getSectionOffsets() {
        if (null == sectionOffsets) {
            sectionOffsets = new SparseArray<>();
        }
        return sectionOffsets;
    }

    private QuavolixBiAgentHelper agentHelper;

    /**
     * Created on demand. The fragment is copied in only while the helper has none, so it picks up
     * the fragment once setBaseFragment has run.
     */
    public QuavolixBiAgentHelper getAgentHelper() {
        if (null == agentHelper) {
            agentHelper = new QuavolixBiAgentHelper();
        }
        if (null == agentHelper.getFragment()) {
            agentHelper.setFragment(getFragment());
        }
        return agentHelper;
    }

    /**
     * Takes an initial list for the base adapter and otherwise sets up the adapter like the
     * two-argument constructor.
     */
    public HomeChannelAdapter(Context context, RecyclerView recyclerView, LinkedList<ChannelBrandItemBean> data) {
        super(context, data);
        this.context = context;
        this.inflater = ViewUtil.chooseInflater(context);
        this.recyclerView = recyclerView;
        setOnRecyclerViewListener(itemClickListener);
    }

    public boolean isMarketType(int viewType) {
        // Covers the raw 15556 window type and the four staggered subtypes that getItemViewType
        // maps it to.
        return viewType == 15556 || viewType == 15557 || viewType == 15558
                || viewType == 15559 || viewType == 15560;
    }

    @Override
    public ChannelBrandItemBean getItem(int position) {
        ChannelBrandItemBean itemBean = super.getItem(position);
        if (getLayoutManager() instanceof GridLayoutManager) {
            // 开窗补白
            try {
                if (isMarketType(itemBean.viewType) && itemBean.needPatched) { // 类型为开窗，并且需要补白的时候
                    // 对于只有一窗的偶数开窗
                    if (!itemBean.isSameInsertFlag) {
                        int sameInsertPositionCount = itemBean.sameInsertPositionCount;
                        ChannelBrandItemBean itemPreView = super.getItem(position - 1);
                        // For position 8 with sameInsertPositionCount 2, rows 7 and 10 are
                        // compared. When the edge test passes, rows 9 and 10 have needPatched
                        // cleared.
                        ChannelBrandItemBean itemNextView = super.getItem(position + sameInsertPositionCount);

                        if (itemPreView != null && itemNextView != null && itemPreView.is_today_brand_area && !itemNextView.is_today_brand_area && todayGoodsCount >= 10) {
                            itemBean.needPatched = false;
                            int count = 1;
                            for (; count <= sameInsertPositionCount; count++) {
                                ChannelBrandItemBean patchedBean = super.getItem(position + count);
                                if (patchedBean != null) {
                                    patchedBean.needPatched = false;
                                }
                            }
                        } else {
                            itemBean = itemNextView != null ? itemNextView : itemBean;
                        }
                    } else {
                        // 取补白的上一个节点
                        itemBean = super.getItem(position - 1);
                    }
                } else if (itemBean.isPatchedGood) { // 开窗之后不足两列，补白的商品
                    ChannelBrandItemBean tempBean = super.getItem(position - 1);

                    if (tempBean != null) {
                        if (tempBean.needPatched) {
                            itemBean = tempBean;
                        }
                    }
                }
            } catch (Exception e) {
                LogUtils.error("Exception", e);
            }
        }

        return itemBean;
    }
}
