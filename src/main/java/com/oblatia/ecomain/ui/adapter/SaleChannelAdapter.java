/*
 * Feeds a RecyclerView with channel rows built from ChannelBrandItemDo, picking a holder layout
 * from each item's view type, the channel type and whether the layout manager is a grid. Data
 * arrives through addData, which first splices a shared section-header row between a run of
 * sttag_type 5 rows and the rows that follow it, and records where that header went in a
 * SparseArray. Binding routes goods rows through exposure recording and holder init/bind, header
 * rows through their own holder, and common-list rows through CommonListHelper setters. Clicks
 * pass a throttle in the listener; handleItemClick then sets the statistics page code, reports
 * rank-adjusted events using the counters kept by addData and getAdjustedPosition, and opens the
 * item's redirect URL. Most methods first offer the call to PatchProxy and return its result when
 * it reports support.
 */
package com.oblatia.ecomain.ui.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavolix.anna.client.impl.AnnaReceiver;
import com.quavolix.wukong.ExposeMaker;
import com.quavolix.wukong.ui.IWuKongRecyclerViewHolder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.ecobase.entitys.ExposureRecordDo;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.model.ChannelBrandItemDo;
import com.oblatia.ecobase.model.SaleChannelTypeDo;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.widget.recycle.BaseRecyclerAdapter;
import com.oblatia.ecobase.widget.recycle.BaseViewHolder;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.controller.CommonListHelper;
import com.oblatia.ecomain.holder.CommonListDoubleHolder;
import com.oblatia.ecomain.holder.CommonListSingleHolder;
import com.oblatia.ecomain.view.FooterView;
import com.oblatia.sdk.core.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 二级频道列表
 */
public class SaleChannelAdapter extends BaseRecyclerAdapter implements IWuKongRecyclerViewHolder {
    private LayoutInflater inflater;

    private String defaultStatCode = "002000000";//统计前缀

    /**
     * Fills the views of CommonListSingleHolder and CommonListDoubleHolder rows from item fields;
     * it is created once per adapter in each constructor.
     */
    private CommonListHelper commonListHelper;

    /**
     * Skips this class's own bindViewHolder. bindItemHolder calls super.bindViewHolder, so routing
     * through it cannot recurse back into this override.
     */
    @Override
    public void bindViewHolder(BaseViewHolder viewHolder, int position) {
        bindItemHolder((ChannelViewHolder) viewHolder, position);
    }

    /**
     * Gives the same binding as bindViewHolder to callers that use the plain RecyclerView entry
     * point. The holder must be a ChannelViewHolder, which holds for every holder made by
     * createItemViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder ViewHolder, int position) {
        bindItemHolder((ChannelViewHolder) ViewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * itemClickListener is a field initializer, so it has already run when this body registers it
     * and is not null here.
     */
    public SaleChannelAdapter(Context context, RecyclerView recyclerView) {
        super(context);
        this.inflater = ViewUtil.chooseInflater(context);
        mRecyclerView = recyclerView;
        commonListHelper = new CommonListHelper(context);
        setOnRecyclerViewListener(itemClickListener);
    }

    /**
     * Differs from the other constructor only in handing an initial list to the base adapter.
     */
    public SaleChannelAdapter(Context context, RecyclerView recyclerView, LinkedList linkedList) {
        super(context, linkedList);
        this.inflater = ViewUtil.chooseInflater(context);
        this.mRecyclerView = recyclerView;
        commonListHelper = new CommonListHelper(context);
        setOnRecyclerViewListener(itemClickListener);
    }

    /**
     * 是否特卖会频道
     *
     * @return
     */
    public boolean isSpecialChannel() {
        // Reads the field directly and does not lazily create it the way getChannelType does, so
        // an unset channel type counts as not special.
        return channelType != null && channelType.channel_type == 3L;
    }

    /**
     * 标记频道模式
     */
    private int channelMode;

    public boolean isChannelModeSet() {
        return channelMode != 0;
    }

    public void setChannelMode(int channelMode) {
        this.channelMode = channelMode;
    }

    private RecyclerView mRecyclerView;

    public void setRecyclerView(RecyclerView mRecyclerView) {
        this.mRecyclerView = mRecyclerView;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }


    /**
     * View types 10000 to 10003 become ChannelSectionHolder with section types 1 to 4, and 10003
     * is a FooterView sized to full width and wrap height in code instead of inflated. The grid
     * check comes before the single-column types, so under a GridLayoutManager types 4 and 8 also
     * get a double-goods holder, and only 1002 gets CommonListDoubleHolder. Any type not matched
     * falls through to ChannelNewTaoGoodsHolder.
     */
    public ChannelViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 3437, new Class[]{ViewGroup.class, Integer.TYPE}, ChannelViewHolder.class);
        if (result.isSupported) {
            return (ChannelViewHolder) result.result;
        }
        View rootView;
        ChannelViewHolder holder;

        if (viewType == 10000) {
            rootView = inflater.inflate(R.layout.item_channel_type_new, null, false);
            holder = new ChannelSectionHolder(rootView);
            ((ChannelSectionHolder) holder).setSectionType(1);
        } else if (viewType == 10001) {
            rootView = inflater.inflate(R.layout.item_channel_type_goods_end, null, false);
            holder = new ChannelSectionHolder(rootView);
            ((ChannelSectionHolder) holder).setSectionType(2);
        } else if (viewType == 10002) {
            rootView = inflater.inflate(R.layout.item_channel_type_new_end, null, false);
            holder = new ChannelSectionHolder(rootView);
            ((ChannelSectionHolder) holder).setSectionType(3);
        } else if (viewType == 10003) {
            rootView = new FooterView(getContext());
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            rootView.setLayoutParams(layoutParams);
            holder = new ChannelSectionHolder(rootView);
            ((ChannelSectionHolder) holder).setSectionType(4);
        } else if (getLayoutManager() instanceof GridLayoutManager) {
            if (viewType == 1002) {
                rootView = inflater.inflate(R.layout.common_list_double, null, false);
                holder = new CommonListDoubleHolder(rootView);
            } else {
                rootView = inflater.inflate(R.layout.layout_channel_double_item, null, false);
                holder = new ChannelDoubleGoodsHolder(rootView);
            }
        } else if (viewType == 6) {
            rootView = inflater.inflate(R.layout.item_old_tao_goods, null, false);
            holder = new ChannelTaoGoodsHolder(rootView);
        } else if (viewType == 4) {
            rootView = inflater.inflate(R.layout.item_sale_channel_banner_three, null, false);
            holder = new ChannelBrandThreeHolder(rootView);
        } else if (viewType == 8) {
            rootView = inflater.inflate(R.layout.item_sale_channel_brand_special, null, false);
            holder = new ChannelBrandSpecialHolder(rootView);
        } else if (viewType == 102) {
            rootView = inflater.inflate(R.layout.common_list_single, null, false);
            holder = new CommonListSingleHolder(rootView);
        } else {
            rootView = inflater.inflate(R.layout.item_sale_channel_tao_goods, null, false);
            holder = new ChannelNewTaoGoodsHolder(rootView);
        }

        // Stores the holder on its root view under recycle_view_tag so code that has only the view
        // can find its holder.
        rootView.setTag(R.id.recycle_view_tag, holder);
        holder.setContext(getContext());
        return holder;
    }


    /**
     * Types 2, 6, 101, 4, 8 and 1001 share the goods path, 102 and 1002 use the common-list
     * binders, and every other type is cast to ChannelSectionHolder. Any new view type must be
     * added here unless its holder is a section holder, or the cast fails.
     */
    public void bindItemHolder(ChannelViewHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 3438, new Class[]{ChannelViewHolder.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.bindViewHolder(holder, position);
        int viewType = getItemViewType(position);
        if (viewType == 2) {
            bindChannelItemHolder(holder, position);
        } else if (viewType == 6) {
            bindChannelItemHolder(holder, position);
        } else if (viewType == 101) {
            bindChannelItemHolder(holder, position);
        } else if (viewType == 4) {
            bindChannelItemHolder(holder, position);
        } else if (viewType == 8) {
            bindChannelItemHolder(holder, position);
        } else if (viewType == 1001) {
            bindChannelItemHolder(holder, position);
        } else if (viewType == 102) {
            bindSingleBrandHolder(holder, position);
        } else if (viewType == 1002) {
            bindDoubleBrandHolder(holder, position);
        } else {
            bindSectionHolder((ChannelSectionHolder) holder, position);
        }
    }

    /**
     * Reads the row as ChannelBrandItemDo and the holder as CommonListDoubleHolder. This only runs
     * for type 1002, which createItemViewHolder pairs with that holder under a grid layout.
     */
    private void bindDoubleBrandHolder(final ChannelViewHolder holder, final int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 3439, new Class[]{ChannelViewHolder.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        ChannelBrandItemDo item = (ChannelBrandItemDo) getItem(position);
        commonListHelper.setBrandName(((CommonListDoubleHolder) holder).nameView, item.name, item.new_brand_picture);
        commonListHelper.setDoublePicture(((CommonListDoubleHolder) holder).pictureView, item.picture);
        commonListHelper.setPromotion(((CommonListDoubleHolder) holder).promotionView, item.promotion);
        commonListHelper.setDoubleVipPrice(((CommonListDoubleHolder) holder).vipPriceView, item.vip_price, item.vip_price_writing);
        commonListHelper.setDoubleOriginalPrice(((CommonListDoubleHolder) holder).originalPriceView, item.original_price);
        commonListHelper.setPurchaseButton(((CommonListDoubleHolder) holder).purchaseButton, item.purchase_btn);

    }


    /**
     * Counterpart for type 102 rows. Unlike the double form, it also fills the sub-name, the vip
     * price label, the original-price wording and the promotion label.
     */
    private void bindSingleBrandHolder(final ChannelViewHolder holder, final int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 3440, new Class[]{ChannelViewHolder.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        ChannelBrandItemDo item = (ChannelBrandItemDo) getItem(position);
        commonListHelper.setBrandName(((CommonListSingleHolder) holder).nameView, item.name, item.new_brand_picture);
        commonListHelper.setSubName(((CommonListSingleHolder) holder).subNameView, item.sub_name);
        commonListHelper.setSinglePicture(((CommonListSingleHolder) holder).pictureView, item.picture);
        commonListHelper.setSingleVipPrice(((CommonListSingleHolder) holder).vipPriceView, ((CommonListSingleHolder) holder).vipPriceLabelView, item.vip_price, item.vip_price_writing);
        commonListHelper.setSingleOriginalPrice(((CommonListSingleHolder) holder).originalPriceView, item.original_price, item.original_price_writing);
        commonListHelper.setPurchaseButton(((CommonListSingleHolder) holder).purchaseButton, item.purchase_btn);
        commonListHelper.setPromotionLabel(((CommonListSingleHolder) holder).promotionLabelView, item.promotion_lab);
    }

    /**
     * Exposure is recorded before the holder is bound. Any failure while attaching the exposure
     * tag is logged and swallowed, so binding still goes ahead.
     */
    private void bindChannelItemHolder(final ChannelViewHolder holder, final int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 3441, new Class[]{ChannelViewHolder.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        LogUtils.info(this.getClass().getSimpleName(), "bindChannelViewHolder:  position = " + position + "  name = " + ((ChannelBrandItemDo) getItem(position)).name);

        recordExposure(position);
            /*实现曝光埋点*/
        try {
            ChannelBrandItemDo item = (ChannelBrandItemDo) getItem(position);
            //特卖会需要特别处理一下
            String eventTag = "channel_item";
            // Redirects that contain /sale/session are tagged channel_special, and all others
            // channel_item. For example, a URL holding /sale/session/12 gets channel_special.
            if (!TextUtils.isEmpty(item.redirect_url) && item.redirect_url.contains("/sale/session")) {
                eventTag = "channel_special";
            }
            ExposeMaker.bindExposure(holder.itemView, eventTag, com.quavolix.wukong.analytics.util.QuavolixBiUtil.parseParams(item.redirect_url), position);
        } catch (Exception e) {
            Log.i(getClass().getSimpleName(), "bindChannelViewHolder: ");
        }

        // initView runs once per holder instance, while bindData runs on every bind. This way a
        // recycled holder keeps its views and only refreshes its data.
        if (!holder.isInitialized()) {
            holder.initView(this, position);
        }
        holder.bindData(this, position);
    }


    private void bindSectionHolder(final ChannelSectionHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 3442, new Class[]{ChannelSectionHolder.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (!holder.isInitialized()) {
            holder.initView(this, position);
        }
        holder.bindData(this, position);
    }

    /**
     * Items whose own viewType is 10000 or more are header rows and keep that type. In a special
     * channel, style_type 0 maps to 2, style_type 4 maps to 8, and anything else maps to 4.
     * Otherwise layoutType picks the common-list layout only when it equals 1002 for a grid or 102
     * for a list. For example, the default layoutType of 0 yields 1001 under a grid and 101 under
     * a list.
     */
    @Override
    public int getItemViewType(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 3443, new Class[]{Integer.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        ChannelBrandItemDo item = (ChannelBrandItemDo) getItem(position);
        if (item.viewType >= 10000) {
            return item.viewType;
        }
        if (isSpecialChannel()) {
            if (item.style_type == 0) {
                return 2;
            } else if (item.style_type == 4) {
                return 8;
            }
            return 4;
        } else {
            if (getLayoutManager() instanceof GridLayoutManager) {
                //双列布局
                return layoutType == 1002 ? layoutType : 1001;
            } else {
                //单列布局
                return layoutType == 102 ? layoutType : 101;
            }
        }
    }

    /**
     * Checked only against 1002 and 102 in getItemViewType; other values give the default goods
     * types.
     */
    private int layoutType;

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }


    /**
     * 判断是否是会场
     *
     * @param position
     * @return
     */
    public boolean isSessionItem(int position) {
        // Matches sale/session with no leading slash, so it is looser than the /sale/session test
        // used for click routing.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 3444, new Class[]{Integer.TYPE}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        ChannelBrandItemDo item = (ChannelBrandItemDo) getItem(position);
        return !TextUtils.isEmpty(item.redirect_url) && item.redirect_url.contains("sale/session");
    }

    @Override
    public int getItemCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3445, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return super.getItemCount();
    }

    @Override
    public void clearData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3446, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Resets everything addData builds up: the header map, the shared section item and both
        // counters used to rank click positions.
        super.clearData();
        getPositionMap().clear();
        getSectionItem().emptySection();
        specialCount = 0;
        promotionCount = 0;
    }

    /**
     * Session rows are keyed by brand_area_id alone, so repeated session rows count once. Other
     * rows also key on item_id. Rows with no redirect URL are not recorded by this override after
     * the base call.
     */
    @Override
    public void recordExposure(int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 3447, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.recordExposure(position);
        ChannelBrandItemDo item = (ChannelBrandItemDo) getItem(position);
        if (item == null || TextUtils.isEmpty(item.redirect_url)) {
            return;
        }

        ExposureRecordDo exposureRecordDo;
        //会场需要确定唯一性
        if (item.redirect_url.contains("session")) {
            exposureRecordDo = ExposureRecordDo.get("" + item.brand_area_id);
        } else {
            // Fills a missing item_id from the redirect URL's item_id query parameter and caches
            // it on the item, so the URL is parsed only the first time.
            if (TextUtils.isEmpty(item.item_id)) {
                item.item_id = EcoStringUtils.getUrlParam("item_id", item.redirect_url);
            }
            exposureRecordDo = ExposureRecordDo.get("" + item.brand_area_id, item.item_id);
        }
        if (getExposureRecorder() != null) {
            getExposureRecorder().record(position, exposureRecordDo);
        }
    }


    //频道类型
    private SaleChannelTypeDo channelType;

    public void setChannelType(SaleChannelTypeDo channelType) {
        this.channelType = channelType;
    }

    public SaleChannelTypeDo getChannelType() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3448, new Class[0], SaleChannelTypeDo.class);
        if (result.isSupported) {
            return (SaleChannelTypeDo) result.result;
        }
        if (channelType == null) {
            channelType = new SaleChannelTypeDo();
        }
        return channelType;
    }

    /**
     * 记录穿插项的位置
     * position 穿插类型，cateindex 在列表中的位置
     */
    public void mapPosition(int position, int cateindex) {
        if (PatchProxy.proxy(new Object[]{new Integer(position), new Integer(cateindex)}, this, changeQuickRedirect, false, 3449, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        getPositionMap().append(position, cateindex);
    }

    //段位性营销起始点
    private SparseArray<Integer> positionMap = new SparseArray<Integer>();

    public SparseArray<Integer> getPositionMap() {
        return positionMap;
    }

    /**
     * 获取非歪插的Item数量
     */
    public int getNormalItemCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3450, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return getItemCount() - getPositionMap().size();
    }


    /**
     * Header insertion runs only while the shared section item still has viewType 0. After the
     * first header is inserted that item carries 10002, so later batches skip this step until
     * something resets that field. The batch is changed in place before the base class adds it.
     */
    @Override
    public void addData(List list) {
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 3451, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        if (getSectionItem().viewType == 0) {
            insertSectionHeaders(list);
        }
        super.addData(list);
    }


    /**
     * Both counters add up across every batch until clearData. handleItemClick subtracts them to
     * turn a list position into a rank within sttag_type 5 rows or within the rest.
     */
    private int specialCount = 0;//特卖会位置标记
    private int promotionCount= 0;//活动位置标记
    /**
     * Places a header where an sttag_type 5 run ends and a plain non-5 row begins. Failures inside
     * either pass are printed and swallowed, so the batch is still added.
     */
    private void insertSectionHeaders(List<ChannelBrandItemDo> data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 3452, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        if (data != null) {
            LogUtils.debug("AAA","sList size:" + data.size());
            //判断最后一条是否是正在热采
            try{
                // Covers the boundary that falls between pages. If the list already holds more
                // than ten normal rows, its last row is a plain sttag_type 5 row, and the new
                // batch starts with a plain non-5 row, the header goes at index 0.
                if (getNormalItemCount() > 10 && data.size() > 0) {
                    ChannelBrandItemDo last = (ChannelBrandItemDo) getItem(getItemCount() - 1);
                    if (last.sttag_type == 5 && last.viewType == 0) {
                        if(data.get(0).sttag_type != 5 && data.get(0).viewType == 0){
                            insertSectionHeader(data, 0);
                        }
                    }
                }
            } catch (Exception e) {
               e.printStackTrace();
            }
            try{
                // data.size() is read on every pass. After a header is inserted at i, the loop
                // steps past the shifted row so it is not visited twice.
                for (int i = 0; i < data.size(); i++) {
                    ChannelBrandItemDo item = data.get(i);
                    if (item.sttag_type == 5) {
                        specialCount += 1;
                    }
                    if (item.promotion_type == 4) {
                        promotionCount += 1;
                    }

                    // Headers inside a batch are placed only once the list already holds more than
                    // ten normal rows or the index passes ten. For example, on a first page a
                    // boundary at i = 5 is skipped, while one at i = 12 gets a header.
                    if (getNormalItemCount() > 10 || i > 10) {
                        if (i > 0) {
                            if (item.viewType == 0 && item.sttag_type != 5 && data.get(i - 1).sttag_type == 5 && data.get(i - 1).viewType == 0) {
                                //特卖和热采
                                insertSectionHeader(data, i);
                                i++;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Inserts the one shared section item, so every header row in the list is the same object. The
     * recorded index is the batch position plus the normal rows already present plus one. For
     * example, with 20 existing normal rows and a header at 3, the index stored is 24.
     */
    private void insertSectionHeader(List<ChannelBrandItemDo> data, int position) {
        if (PatchProxy.proxy(new Object[]{data, new Integer(position)}, this, changeQuickRedirect, false, 3453, new Class[]{List.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        ChannelBrandItemDo sep = getSectionItem();
        sep.viewType = 10002;

        data.add(position, sep);
        mapPosition(3, position + getNormalItemCount() + 1);

    }


    //爆款表头
    private ChannelBrandItemDo sectionItem;

    /**
     * Lazily creates the single object used both as the header row and as the holder of history
     * text.
     */
    public ChannelBrandItemDo getSectionItem() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3454, new Class[0], ChannelBrandItemDo.class);
        if (result.isSupported) {
            return (ChannelBrandItemDo) result.result;
        }
        if (sectionItem == null) {
            sectionItem = new ChannelBrandItemDo();
        }
        return sectionItem;
    }

    public void setSectionItem(ChannelBrandItemDo sectionItem) {
        this.sectionItem = sectionItem;
    }

    //精选列表表头
    private ChannelBrandItemDo placeholderItem;

    /**
     * Writes onto the shared section item, so header rows already in the list show the new text
     * the next time they bind.
     */
    public void setHistoryInfo(String history_descript, String history_icon) {
        if (PatchProxy.proxy(new Object[]{history_descript, history_icon}, this, changeQuickRedirect, false, 3455, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        ChannelBrandItemDo itemDo = getSectionItem();
        itemDo.history_descript = history_descript;
        itemDo.history_icon = history_icon;
        setSectionItem(itemDo);
    }

    /**
     * 需补充商品图的头部信息
     *
     * @return
     */
    public ChannelBrandItemDo getPlaceholderItem() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3456, new Class[0], ChannelBrandItemDo.class);
        if (result.isSupported) {
            return (ChannelBrandItemDo) result.result;
        }
        if (placeholderItem == null) {
            placeholderItem = new ChannelBrandItemDo();
        }
        return placeholderItem;
    }

    public void setPlaceholderItem(ChannelBrandItemDo placeholderItem) {
        this.placeholderItem = placeholderItem;
    }


    /**
     * If AnnaReceiver.onMethodEnter returns true, the call is handed to onIntercept and nothing
     * else runs. Each return path below reports onMethodExit first.
     */
    public void handleItemClick(BaseRecyclerAdapter parent, View clickView, int position) {
        if (AnnaReceiver.onMethodEnter("com.oblatia.ecomain.ui.adapter.SaleChannelAdapter", this, "onItemClick", new Object[]{parent, clickView, new Integer(position)}, "V")) {
            AnnaReceiver.onIntercept("com.oblatia.ecomain.ui.adapter.SaleChannelAdapter", this, "onItemClick", new Object[]{parent, clickView, new Integer(position)}, "V");
            return;
        }
        if (PatchProxy.proxy(new Object[]{parent, clickView, new Integer(position)}, this, changeQuickRedirect, false, 3457, new Class[]{BaseRecyclerAdapter.class, View.class, Integer.TYPE}, Void.TYPE).isSupported) {
            AnnaReceiver.onMethodExit("com.oblatia.ecomain.ui.adapter.SaleChannelAdapter", this, "onItemClick", null, "V");
            return;
        }
        // Logged before the header check, so taps on header rows are counted here even though they
        // do nothing else.
        MobclickAgent.onEvent(mContext, "zxtm-spxq");
        ChannelBrandItemDo item = (ChannelBrandItemDo) getItem(position);
        //Item ViewType 协议扩展
        if (item.viewType >= 10000) {
            AnnaReceiver.onMethodExit("com.oblatia.ecomain.ui.adapter.SaleChannelAdapter", this, "onItemClick", null, "V");
            return;
        }
        //历史长度，实际位置  需要修正
        int adjustedPosition = getAdjustedPosition(position);
        //统计转换
        if (getChannelType().channel_type == 3L) {
            EcoStatisticsManager.getInstance().setPageCode("022");
        } else {
            EcoStatisticsManager.getInstance().setPageCode("002");
        }
        // Parameters combine the statistics manager's item params, channel id, brand_area_id and
        // every query parameter of the redirect URL. Keys in the URL override the earlier ones.
        Map<String, String> statisticsMap = EcoStatisticsManager.getInstance().getItemParams("" + item.id);
        if (channelType != null) {
            statisticsMap.put("channelid", String.valueOf(channelType.id));
        }
        statisticsMap.put("brand_area_id", "" + item.brand_area_id);
        statisticsMap.putAll(EcoStringUtils.getUrlParams(item.redirect_url));
        if (!TextUtils.isEmpty(item.redirect_url) && item.redirect_url.contains("/sale/session")) {
            if (getChannelType().channel_type == 3L) {
                EcoStatisticsManager.getInstance().onItemClickEvent("001000", position, statisticsMap);
            } else {
                // Special-channel clicks report the raw position. Otherwise sttag_type 5 rows
                // subtract promotionCount and other rows subtract both counters. For example, with
                // an adjusted position of 12, specialCount 4 and promotionCount 1, an ordinary row
                // reports 7.
                if (item.sttag_type == 5) {
                    reportBrandExposure(mContext, channelType.position + 1, true, adjustedPosition - promotionCount);
                    EcoStatisticsManager.getInstance().onItemClickEvent("012000", adjustedPosition - promotionCount, statisticsMap);
                } else {
                    reportBrandExposure(mContext, channelType.position + 1, false, adjustedPosition - specialCount - promotionCount);
                    EcoStatisticsManager.getInstance().onItemClickEvent("013000", adjustedPosition - specialCount - promotionCount, statisticsMap);
                }
            }
            // Tags the clicked view with a trace kind and the same parameter map before
            // navigation; session rows get special and ordinary rows get item.
            clickView.setTag(R.id.trace_data, "special");
            clickView.setTag(R.id.trace_data_map, statisticsMap);
            EcoUriHelper.openUri(getContext(), item.redirect_url);
        } else if (item.sttag_type == 6) {
            //不跳转
        } else {
            if (getChannelType().channel_type == 3L) {
                EcoStatisticsManager.getInstance().onItemClickEvent("001000", position, statisticsMap);
            } else {
                if (item.sttag_type == 5) {
                    reportBrandExposure(mContext, channelType.position + 1, true, adjustedPosition - promotionCount);
                    EcoStatisticsManager.getInstance().onItemClickEvent("012000", adjustedPosition - promotionCount, statisticsMap);
                } else {
                    reportBrandExposure(mContext, channelType.position + 1, false, adjustedPosition - specialCount - promotionCount);
                    EcoStatisticsManager.getInstance().onItemClickEvent("013000", adjustedPosition - specialCount - promotionCount, statisticsMap);
                }
            }

            clickView.setTag(R.id.trace_data, "item");
            clickView.setTag(R.id.trace_data_map, statisticsMap);
            EcoUriHelper.openUri(getContext(), item.redirect_url);
        }
        AnnaReceiver.onMethodExit("com.oblatia.ecomain.ui.adapter.SaleChannelAdapter", this, "onItemClick", null, "V");
    }

    //事件统计-zxtm-pdXzc
    private void reportBrandExposure(Context context, int position, boolean isOnline, int num) {
        if (PatchProxy.proxy(new Object[]{context, new Integer(position), new Byte(isOnline ? (byte) 1 : (byte) 0), new Integer(num)}, this, changeQuickRedirect, false, 3458, new Class[]{Context.class, Integer.TYPE, Boolean.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        try {
            Map<String, String> eventParams = new HashMap<>();
            if (isOnline) {
                eventParams.put(EcoStringUtils.getStringRes(R.string.event_tag_online_brand), num + "");
            } else {
                eventParams.put(EcoStringUtils.getStringRes(R.string.event_tag_history_brand), num + "");
            }
            String eventId = "zxtm-pd" + position + "zc";
            MobclickAgent.onEvent(getContext(), eventId, eventParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the section header from click positions. Rows at or after the index stored under key
     * 3 move back by one, and earlier rows are unchanged. For example, with a header at 15,
     * position 20 gives 19 and position 10 gives 10. Without a key-3 entry the position is
     * returned as is.
     */
    public int getAdjustedPosition(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 3459, new Class[]{Integer.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        //历史长度，实际位置  需要修正
        if (getPositionMap().size() == 0) {
            return position;
        }
        int startPoint = getPositionMap().get(3, -1);
        if (startPoint == -1) {
            return position;
        }
        return position >= startPoint ? position - 1 : position;
    }

    /**
     * Clicks that carry an offset run only the enter and exit hooks here; no statistics or
     * navigation happen on this path.
     */
    public void handleGridItemClick(BaseRecyclerAdapter parent, View clickView, int position, int offset) {
        if (AnnaReceiver.onMethodEnter("com.oblatia.ecomain.ui.adapter.SaleChannelAdapter", this, "onItemClick", new Object[]{parent, clickView, new Integer(position), new Integer(offset)}, "V")) {
            AnnaReceiver.onIntercept("com.oblatia.ecomain.ui.adapter.SaleChannelAdapter", this, "onItemClick", new Object[]{parent, clickView, new Integer(position), new Integer(offset)}, "V");
            return;
        }
        AnnaReceiver.onMethodExit("com.oblatia.ecomain.ui.adapter.SaleChannelAdapter", this, "onItemClick", null, "V");
    }

    /**
     * Registered by both constructors. It throttles repeated taps on the same view before
     * delegating to the adapter's click handlers.
     */
    private OnRecyclerViewListener itemClickListener = new OnRecyclerViewListener() {

        @Override
        public void onItemClick(BaseRecyclerAdapter parent, View clickView, int position) {
            if (AnnaReceiver.onMethodEnter("com.oblatia.ecomain.ui.adapter.SaleChannelAdapter$1", this, "onItemClick", new Object[]{parent, clickView, new Integer(position)}, "V")) {
                AnnaReceiver.onIntercept("com.oblatia.ecomain.ui.adapter.SaleChannelAdapter$1", this, "onItemClick", new Object[]{parent, clickView, new Integer(position)}, "V");
                return;
            }
            if (PatchProxy.proxy(new Object[]{parent, clickView, new Integer(position)}, this, changeQuickRedirect, false, 3460, new Class[]{BaseRecyclerAdapter.class, View.class, Integer.TYPE}, Void.TYPE).isSupported) {
                AnnaReceiver.onMethodExit("com.oblatia.ecomain.ui.adapter.SaleChannelAdapter$1", this, "onItemClick", null, "V");
                return;
            }
            LogUtils.info("OnRecyclerViewListener", "onItemClick: ");
            // The throttle state lives on the clicked view under item_click_tag, so each row view
            // is throttled on its own.
            if (ViewUtil.isThrottled(clickView, R.id.item_click_tag)) {
                LogUtils.info("OnRecyclerViewListener", "onItemClick: return");
                AnnaReceiver.onMethodExit("com.oblatia.ecomain.ui.adapter.SaleChannelAdapter$1", this, "onItemClick", null, "V");
                return;
            }
            handleItemClick(parent, clickView, position);
            AnnaReceiver.onMethodExit("com.oblatia.ecomain.ui.adapter.SaleChannelAdapter$1", this, "onItemClick", null, "V");
        }

        @Override
        public void onItemClick(BaseRecyclerAdapter parent, View clickView, int position, int offset) {
            if (AnnaReceiver.onMethodEnter("com.oblatia.ecomain.ui.adapter.SaleChannelAdapter$1", this, "onItemClick", new Object[]{parent, clickView, new Integer(position), new Integer(offset)}, "V")) {
                AnnaReceiver.onIntercept("com.oblatia.ecomain.ui.adapter.SaleChannelAdapter$1", this, "onItemClick", new Object[]{parent, clickView, new Integer(position), new Integer(offset)}, "V");
                return;
            }
            if (PatchProxy.proxy(new Object[]{parent, clickView, new Integer(position), new Integer(offset)}, this, changeQuickRedirect, false, 3461, new Class[]{BaseRecyclerAdapter.class, View.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                AnnaReceiver.onMethodExit("com.oblatia.ecomain.ui.adapter.SaleChannelAdapter$1", this, "onItemClick", null, "V");
                return;
            }
            LogUtils.info("OnRecyclerViewListener", "onItemClick: ");
            // Uses the variant that takes a 1000L window and the same tag as the single-argument
            // click.
            if (ViewUtil.isTagThrottled(clickView, R.id.item_click_tag, 1000L)) {
                LogUtils.info("OnRecyclerViewListener", "onItemClick: return");
                AnnaReceiver.onMethodExit("com.oblatia.ecomain.ui.adapter.SaleChannelAdapter$1", this, "onItemClick", null, "V");
                return;
            }
            handleGridItemClick(parent, clickView, position, offset);
            AnnaReceiver.onMethodExit("com.oblatia.ecomain.ui.adapter.SaleChannelAdapter$1", this, "onItemClick", null, "V");
        }

        // Long clicks are not consumed unless the interception hook supplies a result.
        @Override
        public boolean onItemLongClick(BaseRecyclerAdapter parent, View clickView, int position) {
            if (AnnaReceiver.onMethodEnter("com.oblatia.ecomain.ui.adapter.SaleChannelAdapter$1", this, "onItemLongClick", new Object[]{parent, clickView, new Integer(position)}, "Z")) {
                return (Boolean) AnnaReceiver.onIntercept("com.oblatia.ecomain.ui.adapter.SaleChannelAdapter$1", this, "onItemLongClick", new Object[]{parent, clickView, new Integer(position)}, "Z");
            }
            AnnaReceiver.onMethodExit("com.oblatia.ecomain.ui.adapter.SaleChannelAdapter$1", this, "onItemLongClick", null, "Z");
            return false;
        }
    };

    /**
     * Static handle passed to every PatchProxy call in this class. When a call reports
     * isSupported, the method returns the proxied result instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

}
