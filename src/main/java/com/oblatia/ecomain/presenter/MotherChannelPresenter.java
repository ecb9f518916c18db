/*
 * Builds the mother channel list by inserting marketing slots into brand items that arrive page by
 * page. The first load fetches brand page 1 and the marketing data together, then resets state. It
 * then stores header slots (type 0, position 0) and flow slots (type 1, server position) in
 * marketItems, and passes the brand page to handleBrandListResult. loadMoreGoods reuses that
 * handler for later pages. loadedCount holds the number of brand items already delivered, which
 * maps each slot's global position onto the current page. It must therefore be reset before a
 * first load and advanced only after a page has been merged.
 */
package com.oblatia.ecomain.presenter;

import com.oblatia.ecobase.data.NetLoader;
import com.oblatia.ecobase.data.NetZipWrapper;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.http.EcoHttpConfigures;
import com.oblatia.ecobase.model.ChannelBrandItemDo;
import com.oblatia.ecobase.model.ChannelBrandListDo;
import com.oblatia.ecobase.model.ShopWindowMotherModel;
import com.oblatia.ecobase.presenter.AbsPresenter;
import com.oblatia.ecobase.utils.EcoNetWorkStatusUtils;
import com.oblatia.ecomain.http.MotherChannelHttpManager;
import com.oblatia.ecomain.model.MotherChannelItemModel;
import com.oblatia.ecomain.model.MotherChannelMarketDo;
import com.oblatia.ecomain.model.MotherChannelModel;
import com.oblatia.ecomain.presenter.view.IMotherChannelView;
import com.oblatia.framework.ui.views.LoadingView;

import java.util.LinkedList;
import java.util.TreeMap;

public class MotherChannelPresenter extends AbsPresenter<IMotherChannelView> {

    // 本地List
    private LinkedList<MotherChannelItemModel> marketItems = new LinkedList<>();
    private MotherChannelHttpManager httpManager;
    // 已经加载了的商品数量
    private int loadedCount = 0;

    public MotherChannelPresenter(IMotherChannelView baseView) {
        super(baseView);
        httpManager = new MotherChannelHttpManager();
    }

    /**
     * Copies paging and page decoration fields; it runs only for a non-empty page.
     */
    private void copyBrandListInfo(MotherChannelModel channelModel, ChannelBrandListDo brandListDo) {
        channelModel.has_more = brandListDo.has_more;
        channelModel.page = brandListDo.page;
        channelModel.total = brandListDo.total;
        channelModel.bottom_str = brandListDo.bottom_text;
        channelModel.next_update_msg = brandListDo.next_update_msg;
        channelModel.history_descript = brandListDo.history_descript;
        channelModel.history_icon = brandListDo.history_icon;
        channelModel.update_msg = brandListDo.update_msg;
        channelModel.slogan_picture = brandListDo.slogan_picture;
        channelModel.footer_picture = brandListDo.footer_picture;
        channelModel.list_style_switch = brandListDo.list_style_switch;
    }

    private void addMarketItems(LinkedList<ShopWindowMotherModel> list, int type) {
        for (ShopWindowMotherModel model : list) {
            MotherChannelItemModel tab2 = new MotherChannelItemModel();
            tab2.marketType = type;
            // A style of 0 is stored as type 1; other styles pass through unchanged.
            tab2.type = model.style == 0 ? 1 : model.style;
            tab2.saleMarketModel = model;
            // Header slots all get position 0, so they land at the top of the first page.
            tab2.insertPosition = type == 0 ? 0 : model.position;
            marketItems.add(tab2);
        }
    }

    private void handleBrandListResult(ChannelBrandListDo brandListDo, MotherChannelModel channelModel, boolean isFirstLoad) {
        LinkedList<MotherChannelItemModel> brandItems = new LinkedList<>();
        // With no brand items on first load, only the header slots are offered. If there are none
        // either, the failure callback fires.
        if (brandListDo == null || brandListDo.item_list == null || brandListDo.item_list.size() <= 0) {
            // has_more is set to false here because copyBrandListInfo is skipped for an empty
            // page.
            channelModel.has_more = false;
            if (isFirstLoad) {
                appendHeaderMarketItems(brandItems);
            }
        } else {
            // loadedCount is advanced only after mergeMarketItems, which reads it as the page's
            // first global position. It grows by the brand count taken before merging.
            copyBrandListInfo(channelModel, brandListDo);
            brandItems = convertBrandItems(brandListDo);
            int tempCount = brandItems.size();
            mergeMarketItems(brandItems);
            loadedCount += tempCount;
        }

        // On a later page with no brand items nothing is appended, so the view receives
        // loadMoreGoodsFailed even though a response arrived.
        if (brandItems.size() > 0) {
            channelModel.itemModel = brandItems;
            if (isFirstLoad) {
                getView().loadAllDataFirstSuccess(channelModel);
            } else {
                getView().loadMoreGoodsSuccess(channelModel);
            }
        } else {
            if (isFirstLoad) {
                getView().loadAllDataFirstFailed();
            } else {
                getView().loadMoreGoodsFailed();
            }
        }
    }

    // 从后向前插入营销位
    private void insertMarketItemsAt(LinkedList<MotherChannelItemModel> storeMatterModels, LinkedList<MotherChannelItemModel> brandItems, int offset) {
        if (storeMatterModels.size() == 0) {
            return;
        }
        // Walks backwards so that, for slots stored in ascending position, each insert leaves the
        // indices of the remaining slots unchanged. Header slots that all sit at 0 therefore end
        // up in their stored order.
        int index = storeMatterModels.size() - 1;
        for (int i = index; i >= 0; i--) {
            MotherChannelItemModel model = storeMatterModels.get(i);
            int position = model.insertPosition;
            // Example: offset 10 and position 12 give index 2, and the slot is inserted if the
            // page holds at least 3 items at that moment; a slot past the end is dropped.
            int realPosition = position - offset;
            if (brandItems.size() > realPosition) {
                brandItems.add(realPosition, model);
            }
        }
    }

    private void mergeMarketItems(LinkedList<MotherChannelItemModel> brandItems) {
        if (marketItems == null || marketItems.size() == 0) {
            return;
        }
        // The page covers global positions from start up to but not including end; for example,
        // loadedCount 10 with 5 items covers 10 to 14.
        int start = loadedCount;
        int end = loadedCount + brandItems.size();
        LinkedList<MotherChannelItemModel> storeMatterModels = new LinkedList<>();
        for (MotherChannelItemModel model : marketItems) {
            if (model.insertPosition >= start && model.insertPosition < end) {
                storeMatterModels.add(model);
            }
        }
        insertMarketItemsAt(storeMatterModels, brandItems, start);
    }

    // 加载首页的营销位
    private void appendHeaderMarketItems(LinkedList<MotherChannelItemModel> brandItems) {
        // Walks forwards, so header slots are added in their stored order.
        for (int i = 0; i < marketItems.size(); i++) {
            MotherChannelItemModel model = marketItems.get(i);
            if (model.marketType == 0) {
                brandItems.add(model);
            }
        }
    }

    private void handleFirstLoadResult(ChannelBrandListDo channelBrandListDo, MotherChannelMarketDo motherChannelMarketDo) {
        // Clearing first stops a refresh from adding the slots twice or offsetting positions by
        // the old count.
        resetState();
        MotherChannelModel channelModel = new MotherChannelModel();
        // A null marketing response leaves marketItems empty, so the brand page is shown without
        // slots.
        if (motherChannelMarketDo != null) {
            collectShopWindowItems(motherChannelMarketDo);
        }
        handleBrandListResult(channelBrandListDo, channelModel, true);
    }

    private void resetState() {
        loadedCount = 0;
        if (marketItems != null) {
            marketItems.clear();
        }
    }

    private LinkedList<MotherChannelItemModel> convertBrandItems(ChannelBrandListDo channelBrandListDo) {
        LinkedList<MotherChannelItemModel> brandItems = new LinkedList<>();
        for (ChannelBrandItemDo itemDo : channelBrandListDo.item_list) {
            MotherChannelItemModel model = new MotherChannelItemModel();
            model.type = 0;
            // marketType -1 marks brand rows, keeping them apart from slot types 0 and 1.
            model.marketType = -1;
            model.channelBrandItemDo = itemDo;
            brandItems.add(model);
        }
        return brandItems;
    }

    private void collectShopWindowItems(MotherChannelMarketDo marketDo) {
        // 处理顶部的营销位
        if (marketDo.shopwindow_data != null && marketDo.shopwindow_data.size() > 0) {
            addMarketItems(marketDo.shopwindow_data, 0);
        }
        // 处理上拉刷新后的营销位
        if (marketDo.flow_shopwindow_data != null && marketDo.flow_shopwindow_data.size() > 0) {
            addMarketItems(marketDo.flow_shopwindow_data, 1);
        }
    }

    public void loadAllData(long channel_id, boolean refresh, LoadingView loadingView, final boolean callback) {
        // Without a network the view is told only when callback is true; otherwise the method
        // returns silently.
        boolean hasNet = EcoNetWorkStatusUtils.checkNetworkWithView(loadingView, refresh);
        if (!hasNet) {
            if (getView() != null && callback) {
                getView().loadAllDataFirstFailed();
            }
            return;
        }
        TreeMap<String, Object> marketParams = new TreeMap<>();
        marketParams.put("channel_id", channel_id);
        TreeMap<String,Object> brandParmas = new TreeMap<>();
        brandParmas.put("channel_id",channel_id);
        // The first load always asks for page 1; later pages come through loadMoreGoods.
        brandParmas.put("page",1);
        NetLoader.<ChannelBrandListDo, MotherChannelMarketDo>zip(new NetZipWrapper(EcoHttpConfigures.MOTHER_CHANNEL_BRAND_LIST, brandParmas, false, ChannelBrandListDo.class, null),
                new NetZipWrapper(EcoHttpConfigures.MOTHER_CHANNEL_MARKET, marketParams, false, MotherChannelMarketDo.class, null),
                (channelBrandListDo, motherChannelMarketDo) -> {
                    handleFirstLoadResult(channelBrandListDo, motherChannelMarketDo);
                });
    }

    public void loadMoreGoods(long channel_id, int page) {
        // The caller chooses the page number. Each success builds a fresh MotherChannelModel and
        // merges slots at the current loadedCount.
        httpManager.loadChannelBrands(channel_id, page, new ReLoadCallBack<ChannelBrandListDo>() {
            @Override
            public void loadSuccess(String actionUrl, ChannelBrandListDo result) {
                MotherChannelModel channelModel = new MotherChannelModel();
                handleBrandListResult(result, channelModel, false);
            }

            @Override
            public void loadFail(int errorCode, String errorMsg) {
                getView().loadMoreGoodsFailed();
            }

            @Override
            public Class<ChannelBrandListDo> getDataClass() {
                return ChannelBrandListDo.class;
            }
        });
    }
}
