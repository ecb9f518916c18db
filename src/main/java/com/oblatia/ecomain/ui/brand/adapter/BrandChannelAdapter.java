/*
 * Feeds a RecyclerView with a brand channel's items and reports their exposure and clicks to
 * analytics. Type-1 items are shown as goods cards and every other type as shop-window marketing
 * modules. Each data-setting override records firstContentPosition, and the floor numbers sent
 * with exposure, click and marketing parameters are counted from it. onBindViewHolder binds the
 * holder and then calls exposeView, which asks trackExposure to fill the event map; goods cards
 * are then bound for exposure as a whole, while marketing modules bind each child inside
 * trackExposure. Most methods first offer the call to PatchProxy and return its result when it
 * reports isSupported.
 */
package com.oblatia.ecomain.ui.brand.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.quavolix.wukong.ExposeMaker;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.manager.QuavolixBiAgentHelper;
import com.oblatia.ecobase.model.ShopWindowActivityModel;
import com.oblatia.ecobase.model.ShopWindowModel;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoNetWorkStatusUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.widget.recycle.BaseRecyclerAdapter;
import com.oblatia.ecobase.widget.recycle.BaseViewHolder;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.holder.ChannelHomeMarketHolder;
import com.oblatia.ecomain.model.BrandChannelItemModel;
import com.oblatia.ecomain.ui.brand.adapter.viewholder.BrandChannelGoodsHolder;
import com.oblatia.ecomain.view.DynamicLinearLayout;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BrandChannelAdapter extends BaseRecyclerAdapter<BrandChannelItemModel.ItemList, BaseViewHolder> {

    public static ChangeQuickRedirect patchRedirect;
    private static final int TYPE_GOODS = 1;
    private static final int TYPE_MARKETING = 2;


    /**
     * Created on first use by getBiAgentHelper.
     */
    private QuavolixBiAgentHelper biAgentHelper;
    private EcoBaseFragment fragment;
    private Context context;
    /**
     * Set through setChannelName and sent as channel or navigation_name in the analytics maps; it
     * is null until set.
     */
    private String channelName;
    //List中第一个type不为3的模块下标
    private int firstContentPosition;

    public BrandChannelAdapter(Context context, EcoBaseFragment fragment) {
        super(context);
        this.fragment = fragment;
        this.context = context;
    }

    /**
     * Builds the map handed to a marketing holder and adds one to the floor it receives, so a
     * relative position of 3 from bindMarketHolder becomes floor 4.
     */
    private Map<String, Object> buildBiParams(int floor) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(floor)}, this, patchRedirect, false, 8150, new Class[]{Integer.TYPE}, Map.class);
        if (result.isSupported) {
            return (Map) result.result;
        }
        Map<String, Object> biParams = new HashMap();
        biParams.put("floor", floor + 1);
        biParams.put("channel", channelName);
        biParams.put("event", "brand_channel_marketing");
        return biParams;
    }
    /**
     * Scans from the start and keeps the index of the first non-null item whose type is not 3,
     * e.g. types [3, 3, 1, 2] give 2. A null list, or one with only type-3 or null items, leaves
     * firstContentPosition unchanged (0 for a new adapter).
     */
    private void updateFirstContentPosition(List<BrandChannelItemModel.ItemList> models) {
        if (PatchProxy.proxy(new Object[]{models}, this, patchRedirect, false, 8156, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }

        if (models != null) {
            for (int i = 0; i < models.size(); i++) {
                BrandChannelItemModel.ItemList model = models.get(i);
                if (model != null && model.getType() != 3) {
                    firstContentPosition = i;
                    break;
                }
            }
        }
    }
    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }


    @Override
    public void appendDataList(List<BrandChannelItemModel.ItemList> models) {
        if (PatchProxy.proxy(new Object[]{models}, this, patchRedirect, false, 8155, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        // When the adapter is empty the new models set the first content index; otherwise the
        // current list is scanned before appending, so appended models never move it.
        if (this.dataSet == null || this.dataSet.size() == 0) {
            updateFirstContentPosition(models);
        } else {
            updateFirstContentPosition(this.dataSet);
        }
        super.appendDataList(models);
    }

    @Override
    public void insertDataList(List<BrandChannelItemModel.ItemList> models) {
        if (PatchProxy.proxy(new Object[]{models}, this, patchRedirect, false, 8154, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        // The base class runs first here, so when dataSet is non-empty the scan below sees the
        // list after insertion.
        super.insertDataList(models);
        if (this.dataSet == null || this.dataSet.size() == 0) {
            updateFirstContentPosition(models);
        } else {
            updateFirstContentPosition(this.dataSet);
        }
    }

    @Override
    public void refreshDataList(List<BrandChannelItemModel.ItemList> models) {
        if (PatchProxy.proxy(new Object[]{models}, this, patchRedirect, false, 8151, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        // The whole list is replaced, so only the incoming models are scanned, before the base
        // class takes them.
        updateFirstContentPosition(models);
        super.refreshDataList(models);
    }


    @Override
    public int getItemViewType(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, patchRedirect, false, 8142, new Class[]{Integer.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Type 1 maps to view type 102 (goods card) and any other type, including 3, to 15556
        // (marketing module), matching onCreateViewHolder; a null dataSet gives 102.
        if (this.dataSet != null) {
            int type = this.dataSet.get(position).getType();
            if (type == 1) {
                return 102;
            } else {
                return 15556;
            }
        }
        return 102;
    }

    public QuavolixBiAgentHelper getBiAgentHelper() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 8149, new Class[0], QuavolixBiAgentHelper.class);
        if (result.isSupported) {
            return (QuavolixBiAgentHelper) result.result;
        }
        // The helper is created once, and the current fragment is attached only while the helper
        // has none, so a later setFragment does not reach a helper that already holds one.
        if (this.biAgentHelper == null) {
            this.biAgentHelper = new QuavolixBiAgentHelper();
        }
        if (this.biAgentHelper.getFragment() == null) {
            this.biAgentHelper.setFragment(getFragment());
        }
        return this.biAgentHelper;
    }

    public EcoBaseFragment getFragment() {
        return this.fragment;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, patchRedirect, false, 8143, new Class[]{BaseViewHolder.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.onBindViewHolder(holder, position);
        // Positions past the end of dataSet are skipped. The holder's class, not the item type,
        // picks the bind method.
        if (this.dataSet != null && position <= this.dataSet.size() - 1) {
            BrandChannelItemModel.ItemList model = this.dataSet.get(position);
            if (model != null) {
                if (holder instanceof BrandChannelGoodsHolder) {
                    bindGoodsHolder((BrandChannelGoodsHolder) holder, position, model);
                } else if (holder instanceof ChannelHomeMarketHolder) {
                    bindMarketItem(holder, position, model);
                }

                int type = model.getType();
                // Exposure is bound only for types 1 and 2, with view id "brand_channel_goods_"
                // plus the position, e.g. "brand_channel_goods_4".
                if (type == 1 || type == 2) {
                    exposeView(holder.itemView, "brand_channel_goods_" + position, position);
                }
            }
        }
    }

    @Override
    public void addDataList(List<BrandChannelItemModel.ItemList> models) {
        if (PatchProxy.proxy(new Object[]{models}, this, patchRedirect, false, 8153, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        // As in appendDataList, a non-empty adapter keeps its first content index and only an
        // empty one takes it from the added models.
        if (this.dataSet == null || this.dataSet.size() == 0) {
            updateFirstContentPosition(models);
        } else {
            updateFirstContentPosition(this.dataSet);
        }
        super.addDataList(models);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, patchRedirect, false, 8141, new Class[]{ViewGroup.class, Integer.TYPE}, BaseViewHolder.class);
        if (result.isSupported) {
            return (BaseViewHolder) result.result;
        }
        BaseViewHolder baseViewHolder;
        // Any view type other than the two known ones falls back to the goods card.
        if (viewType == 102) {
            View contentView = ViewUtil.chooseInflater(getContext()).inflate(R.layout.item_brand_channel_goods, parent, false);
            baseViewHolder = new BrandChannelGoodsHolder(contentView);
        } else if (viewType == 15556) {
            // The marketing layout is inflated without a parent, so its root layout parameters are
            // not resolved against the RecyclerView.
            View contentView = ViewUtil.chooseInflater(getContext()).inflate(R.layout.item_shop_dynamic, null, false);
            baseViewHolder = new ChannelHomeMarketHolder(contentView);
        } else {
            View contentView = ViewUtil.chooseInflater(getContext()).inflate(R.layout.item_brand_channel_goods, parent, false);
            baseViewHolder = new BrandChannelGoodsHolder(contentView);
        }
        // Every holder gets the adapter's context before it is returned.
        baseViewHolder.attachContext(getContext());
        return baseViewHolder;
    }


    private void bindMarketItem(BaseViewHolder holder, int position, BrandChannelItemModel.ItemList model) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position), model}, this, patchRedirect, false, 8144, new Class[]{BaseViewHolder.class, Integer.TYPE, BrandChannelItemModel.ItemList.class}, Void.TYPE).isSupported) {
            return;
        }
        ShopWindowModel shopWindowModel = model.getShopwindow_info();
        // Passes the shop-window model's own style and the item type on to bindMarketHolder.
        bindMarketHolder((ChannelHomeMarketHolder) holder, shopWindowModel, position, shopWindowModel.style, model.getType());
    }

    private void bindGoodsHolder(BrandChannelGoodsHolder holder, final int position, final BrandChannelItemModel.ItemList item) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position), item}, this, patchRedirect, false, 8145, new Class[]{BrandChannelGoodsHolder.class, Integer.TYPE, BrandChannelItemModel.ItemList.class}, Void.TYPE).isSupported) {
            return;
        }
        // The listener ignores throttled repeat clicks and does nothing without a network.
        // Otherwise it fills the map through trackExposure with action 1, records a "goods" click
        // with the item's redirect URL and opens that URL.
        holder.bind(item, new View.OnClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 8157, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (!ViewUtil.isThrottled(view, R.id.item_click_tag)) {
                    if (EcoNetWorkStatusUtils.isNetworkAvailable()) {
                        HashMap<String, Object> map = new HashMap<>();
                        BrandChannelAdapter.this.trackExposure(view, map, 1, position);
                        String nativeUrl = item.getItem_info().getRedirect_url();
                        EcoGaManager.getInstance().trackClick("goods", map, nativeUrl);
                        EcoUriHelper.handleUri(BrandChannelAdapter.this.getContext(), nativeUrl);
                    }
                }
            }
        });
    }

    private void bindMarketHolder(ChannelHomeMarketHolder holder, ShopWindowModel module, int position, int style, int type) {
        if (PatchProxy.proxy(new Object[]{holder, module, new Integer(position), new Integer(style), new Integer(type)}, this, patchRedirect, false, 8146, new Class[]{ChannelHomeMarketHolder.class, ShopWindowModel.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // A holder keeps the first adapter assigned to it, while the context is attached again
            // on every bind.
            if (holder.getAdapter() == null) {
                holder.setAdapter(this);
            }
            holder.attachContext(getContext());
            // The style is applied only when it differs from the holder's current layout type, so
            // a recycled holder of the same style is not rebuilt.
            if (style != holder.getLayoutType()) {
                holder.applyLayoutStyle(style);
            }
            // For marketing items the position becomes relative to the first content item: adapter
            // position 4 with firstContentPosition 2 gives 3, and buildBiParams then reports floor
            // 4. Other types keep the adapter position.
            if (type == TYPE_MARKETING) {
                position = position - this.firstContentPosition + 1;
            }
            Map<String, Object> map = buildBiParams(position);
            holder.setFragment(getFragment());
            // The same position is passed twice, and the mode argument is 2 for marketing items
            // and 0 otherwise.
            holder.bindModelWithParams(module, position, position, type == TYPE_MARKETING ? 2 : 0, map);
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }

    private void exposeView(View itemView, String viewId, int position) {
        if (PatchProxy.proxy(new Object[]{itemView, viewId, new Integer(position)}, this, patchRedirect, false, 8147, new Class[]{View.class, String.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        try {
            HashMap<String, Object> map = new HashMap<>();
            // trackExposure returns false only for an in-range, non-null type-1 item, and only
            // then is the whole card bound for exposure with the filled map; marketing children
            // were already bound inside trackExposure.
            if (!trackExposure(itemView, map, 1, position)) {
                ExposeMaker.bindExposure(itemView, viewId, map, position);
                EcoGaManager.getInstance().trackFragmentExposure(getFragment(), itemView, position, viewId, map);
            }
        } catch (Exception e) {
            LogUtils.printException(BrandChannelAdapter.class.getSimpleName(), e);
        }
    }

    /**
     * Fills map for the item at position and tells the caller whether the card still needs
     * binding: false for goods items, true for everything else. Out-of-range positions and null
     * items leave map untouched; other types get only navigation_name, action and floor.
     */
    public boolean trackExposure(View view, HashMap<String, Object> map, int action, int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{view, map, new Integer(action), new Integer(position)}, this, patchRedirect, false, 8148, new Class[]{View.class, HashMap.class, Integer.TYPE, Integer.TYPE}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else if (this.dataSet != null && position >= 0 && position < this.dataSet.size()) {
            BrandChannelItemModel.ItemList item = this.dataSet.get(position);
            if (item == null) {
                return true;
            }
            int type = item.getType();
            map.put("navigation_name", this.channelName);
            map.put("action", Integer.valueOf(action));
            // Floor counts from the first content item: with firstContentPosition 2, position 5
            // gives floor 4.
            map.put("floor", position - this.firstContentPosition + 1);
            if (type == 1) {
                BrandChannelItemModel.ItemList.ItemInfo goodsInfo;
                map.put("event", "goods");
                goodsInfo = item.getItem_info();
                if (goodsInfo != null) {
                    if (goodsInfo.getBi_data() != null) {
                        // bi_data is merged after the common keys, so a matching key in it, such
                        // as floor, replaces the value set above.
                        map.putAll(goodsInfo.getBi_data());
                    }
                    Map<String, Object> bi_item_data = goodsInfo.bi_item_data;
                    if (bi_item_data != null) {
                        map.put("goods_info", bi_item_data);
                    }
                    map.put("goods_title", goodsInfo.getName());
                    map.put("goods_id", String.valueOf(goodsInfo.getItem_id()));
                    map.put("brand_id", goodsInfo.getBrand_area_id());
                }
                return false;
            } else if (type == TYPE_MARKETING) {

                // Marketing items override the event and floor, and each child of a
                // DynamicLinearLayout is bound for exposure here with its own view id.
                ShopWindowModel shopWindowModel = item.getShopwindow_info();
                map.put("navigation_name", this.channelName);
                map.put("event", "marketing");
                map.put("floor", position + 1); //营销模块楼层不减去 firstContentPosition
                map.put("resources_id", shopWindowModel.id);
                if (view instanceof DynamicLinearLayout) {
                    DynamicLinearLayout dynamicLayout = (DynamicLinearLayout) view;
                    try {
                        if (dynamicLayout.getChildCount() > 0) {
                            // Children are paired with sub_list entries by index, and the same map
                            // is updated with material_id, a 1-based index and the entry's bi_data
                            // before each bind. An exception inside the loop, such as an index
                            // past the end of sub_list, is logged and skips the remaining
                            // children.
                            for (int index = 0; index < dynamicLayout.getChildCount(); index++) {
                                ShopWindowActivityModel subItem = shopWindowModel.sub_list.get(index);
                                View subView = dynamicLayout.getChildAt(index);
                                String viewId = "marketing_" + subItem.id;
                                map.put("material_id", subItem.id);
                                map.put("index", index + 1); // 从1开始
                                if (subItem.bi_data != null) {
                                    map.putAll(subItem.bi_data);
                                }
                                ExposeMaker.bindExposure(subView, viewId, map, position);
                                EcoGaManager.getInstance().trackFragmentExposure(getFragment(), subView, position, viewId, map);
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.logException("Exception", e);
                    }
                }
            }
        }
        // Reached for marketing items, types other than 1 and 2, and positions outside dataSet.
        return true;
    }

    public void setFragment(EcoBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void setDataList(LinkedList<BrandChannelItemModel.ItemList> models) {
        if (PatchProxy.proxy(new Object[]{models}, this, patchRedirect, false, 8152, new Class[]{LinkedList.class}, Void.TYPE).isSupported) {
            return;
        }
        // The incoming list is scanned before the base class takes it.
        updateFirstContentPosition(models);
        super.setDataList(models);
    }
}
