/*
 * Loads a sale channel's two sections, a brand list and a market block, through SaleChannelModel
 * and hands each result to the view. Both loads report through ReLoadCallBack with a key. Each
 * success handler acts only when the view reports isReady and the key equals the matching
 * EcoHttpConfigures URL. brandDataLoaded and marketHasContent are shared between the two flows:
 * the brand failure handler shows the loading view only when the market data had no content, so
 * the result depends on which request finishes first.
 */
package com.oblatia.ecomain.presenter;

import android.text.TextUtils;

import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.http.EcoHttpConfigures;
import com.oblatia.ecobase.model.ChannelBrandListDo;
import com.oblatia.ecobase.model.SaleMarketDo;
import com.oblatia.ecobase.presenter.AbsPresenter;
import com.oblatia.ecomain.model.SaleChannelModel;
import com.oblatia.ecomain.presenter.view.IFlowChannelView;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;
import java.util.LinkedList;

public class FlowChannelPresenter extends AbsPresenter<IFlowChannelView> {

    //刷brand列表是否完毕
    private boolean brandDataLoaded;
    //市场数据是否有内容
    private boolean marketHasContent;

    /**
     * Shared by both loads; created with the presenter and never replaced.
     */
    SaleChannelModel channelModel = new SaleChannelModel();

    public boolean getMarketHasContent(){
        return marketHasContent;
    }

    public boolean getBrandDataLoaded(){
        return brandDataLoaded;
    }

    public FlowChannelPresenter(IFlowChannelView v) {
        super(v);
    }

    /**
     * 刷新品牌信息
     *
     * @param showLoading
     */
    public void loadChannelBrand(final boolean showLoading, int page, long typeId, final long mode) {
        // Cleared on each call and set again by either callback, so getBrandDataLoaded reports
        // whether the latest brand request has finished.
        brandDataLoaded=false;
        channelModel.loadChannelBrandData(page, typeId, mode, new ReLoadCallBack<ChannelBrandListDo>() {
            @Override
            public void loadSyccess(String key, ChannelBrandListDo data) {
                onBrandLoaded(key, data);
            }

            public void onBrandLoaded(String url, ChannelBrandListDo model) {
                // Set before the readiness check, so the flag marks completion even when the view
                // is not ready.
                brandDataLoaded=true;
                if(!getView().isReady()){
                    return;
                }

                // Results under any other key are ignored, though brandDataLoaded stays true.
                if (EcoHttpConfigures.brandAreaListUrl.equals(url)) {
                // The three style strings go through StringUtils.toInt; the switch flag and list
                // style are passed unchanged.
                getView().changeViewStyle(StringUtils.toInt(model.default_style),StringUtils.toInt(model.one_style),StringUtils.toInt(model.two_style),model.list_style_switch,model.list_style);
                getView().showBrands(model, showLoading);

                    // Mode 1 shows the footer picture with next_update_msg; any other mode shows
                    // an empty picture with bottom_text.
                    if(mode==1L){
                getView().showChannelInfo(model.footer_picture, model.next_update_msg);
            }else {
                        getView().showChannelInfo("",model.bottom_text);
                    }
                }
            }

            @Override
            public void loadFail(int code, String message) {
                brandDataLoaded=true;
                if(!getView().isReady()){
                    return;
                }
                getView().showBrands(null, showLoading);

                // marketHasContent is false until showMarketData runs for the current market
                // request, so a brand failure arriving first still shows the loading view when
                // showLoading is true.
                if (showLoading && !marketHasContent) {
                    getView().setLoadingVisible(true);
                }
            }

            @Override
            public Class<ChannelBrandListDo> getDataClass() {
                return ChannelBrandListDo.class;
            }
        });
    }

    /**
     * 获取列表样式，并缓存到本地
     *
     * @param serverListStyle 服务器返回的列表样式
     * @param listStyle       最新的列表样式
     * @return 缓存的列表样式
     */
    private int resolveListStyle(int serverListStyle, int listStyle) {
        int lastCacheListType = -1;
        lastCacheListType = SharedPreferencesUtil.getInt(
                "channel_list_style_cache_id", getContext(), lastCacheListType);
        if (lastCacheListType == -1) { // 代表没有做过设置
            SharedPreferencesUtil.saveInt("channel_list_style_cache_id",
                    serverListStyle, getContext());
        } else if (lastCacheListType == 7) {
            // 缓存为7，且两个新样式都不是7时改为8
            if (serverListStyle != 7 && listStyle != 7) {
                SharedPreferencesUtil.saveInt("channel_list_style_cache_id", 8, getContext());
            }
        }
        return SharedPreferencesUtil.getInt(
                "channel_list_style_cache_id", getContext(),
                6);
    }

    /**
     * 刷新市场数据
     *
     * @param showLoading
     * @param typeId
     */
    public void loadMarketData(final boolean showLoading, long typeId, final long mode) {
        brandDataLoaded=false;
        // Reset so the brand flow does not read content from an earlier market result while this
        // one is pending.
        marketHasContent=false;
        channelModel.loadChannelMarketData(typeId, mode, new ReLoadCallBack<SaleMarketDo>() {
            @Override
            public void loadSyccess(String key, SaleMarketDo data) {
                onMarketLoaded(key, data);
            }

            public void onMarketLoaded(String url, SaleMarketDo model) {

                if(!getView().isReady()){
                    return;
                }

                // Only the channel market key is handled; other keys do nothing.
                if (EcoHttpConfigures.channelMarketUrl.equals(url)) {
                    showMarketData(model, showLoading);
                }
            }

            @Override
            public void loadFail(int code, String message) {
                if(!getView().isReady()){
                    return;
                }

                // A failure goes through the same path as an empty result, clearing
                // marketHasContent and updating the footer.
                showMarketData(null, showLoading);

            }

            @Override
            public Class<SaleMarketDo> getDataClass() {
                return SaleMarketDo.class;
            }
        });
    }


    private void showMarketData(SaleMarketDo model, boolean showLoading) {
        // Computed before the null check, so a null model still sets the flag to false.
        marketHasContent = hasMarketContent(model);
        // The footer is updated for every result, including a null model.
        getView().setFooterVisible(showLoading);
        if (model == null) {
            return;
        }
        getView().showBanners(model.banner_data, model.banner_mask_picture, showLoading);

        getView().showCategories(model.category_data, showLoading);
        // The view receives a new LinkedList copy of the shop windows, or null when there are
        // none.
        getView().showShopWindows(model.shopwindow_data == null ? null : new LinkedList<>(model.shopwindow_data), showLoading);
        if (model.h5_data != null) {
            getView().showCustomPage(model.h5_data.getSaleCusotmPageDo(), showLoading);
        }

        // The header is shown only when at least one section has data.
        if (marketHasContent) {
            getView().setHeaderShown(showLoading);
        }
    }

    /**
     * Content means banners, categories or shop windows non-empty, or an h5 block with a non-empty
     * h5_url. Example: empty banners and categories, one shop window and no h5 data give true; all
     * four empty, or a null model, give false.
     */
    private boolean hasMarketContent(SaleMarketDo model) {
        boolean hasContent = true;
        if (model == null
                || ((model.banner_data == null || model.banner_data.size() <= 0)
                && (model.category_data == null || model.category_data
                .size() <= 0)
                && (model.shopwindow_data == null || model.shopwindow_data
                .size() <= 0) && (model.h5_data == null || TextUtils
                .isEmpty(model.h5_data.h5_url)))) {
            hasContent = false;
        }
        return hasContent;
    }
}
