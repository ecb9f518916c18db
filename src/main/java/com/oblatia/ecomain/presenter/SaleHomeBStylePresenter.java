/*
 * Loads a sale channel page's data through SaleHomeModel callbacks and pushes the results into two
 * views: the page view for the title bar, tabs, channel list and search hint, and the header view
 * for the market blocks and top bar. Channel common data is taken from the model's cache when
 * there is one; otherwise it is requested and then cached. A failed request binds null so the view
 * can show an empty state. A channelType of 1 selects the home index images, texts and tab
 * colours, and 3 selects the special channel texts. The marketLoaded flag is cleared when a market
 * request starts and set by either callback, whether the request succeeded or failed.
 */
package com.oblatia.ecomain.presenter;

import android.text.TextUtils;

import com.oblatia.ecobase.R;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.http.EcoHttpConfigures;
import com.oblatia.ecobase.manager.EcoSceneABManager;
import com.oblatia.ecobase.model.SaleChannelCommomDo;
import com.oblatia.ecobase.model.SaleChannelTypeDo;
import com.oblatia.ecobase.model.SaleMarketDo;
import com.oblatia.ecobase.model.TopTitleButtonDo;
import com.oblatia.ecobase.presenter.AbsPresenter;
import com.oblatia.ecobase.presenter.SaleChannelDataManager;
import com.oblatia.ecobase.utils.UrlUtil;
import com.oblatia.ecomain.model.SaleHomeModel;
import com.oblatia.ecomain.model.SearchKeyWordModel;
import com.oblatia.ecomain.presenter.view.IHomeBstyleHeaderView;
import com.oblatia.ecomain.presenter.view.ISaleHomeBStyleView;
import com.oblatia.sdk.core.LogUtils;

import java.util.List;

public class SaleHomeBStylePresenter extends AbsPresenter<ISaleHomeBStyleView>{

    private IHomeBstyleHeaderView headerView;
    private SaleChannelDataManager channelDataManager;
    /**
     * Sends the requests and keeps the cached channel common data and hot word list that later
     * calls read back.
     */
    SaleHomeModel homeModel;
    String logTag = getClass().getSimpleName();
    /**
     * Reset only by loadMarketData; besides both callbacks, a direct call to bindMarketData also
     * sets it.
     */
    boolean marketLoaded; // 是否有market数据返回，不一定表示加载成功，因为报错最终也回调时都认为是加载完毕

    public SaleHomeBStylePresenter(ISaleHomeBStyleView view, final IHomeBstyleHeaderView headerView){
        super(view);
        this.headerView = headerView;
        channelDataManager = new SaleChannelDataManager(getContext());
        homeModel = new SaleHomeModel();
    }

    public IHomeBstyleHeaderView getHeaderView() {
        return headerView;
    }

    public boolean isMarketLoaded(){
        return marketLoaded;
    }

    /**
     * 请求渠道接口的通用数据，优先使用缓存
     */
    public void loadChannelCommom(long channelType){
        // A cache hit skips the network entirely, so a fresh fetch needs requestChannelCommom
        // called directly.
        SaleChannelCommomDo saleChannelCommomCache = homeModel.getSaleChannelCommomCache();
        if(saleChannelCommomCache != null){
            bindChannelCommom(saleChannelCommomCache,channelType);
        }else{
            requestChannelCommom(channelType);
        }
    }

    /**
     * 请求渠道接口的通用数据
     */
    public void requestChannelCommom(long channelType){
        homeModel.loadChannelCommomData(channelType, new ReLoadCallBack<SaleChannelCommomDo>() {
            @Override
            public void loadSyccess(String statusCode, SaleChannelCommomDo sccd) {
                // Caching before binding lets the next loadChannelCommom call reuse this result; a
                // later failure does not clear it.
                homeModel.saveSaleChannelCommomCache(sccd);
                bindChannelCommom(sccd, channelType);
            }

            @Override
            public void loadFail(int statusCode, String msg) {
                // Binding null sends the view to onChannelCommomEmpty for this channelType.
                onRequestFail();
                bindChannelCommom(null, channelType);
            }

            @Override
            public Class<SaleChannelCommomDo> getDataClass() {
                return SaleChannelCommomDo.class;
            }
        });
    }

    private void bindChannelCommom(SaleChannelCommomDo sccd, long channelType ){
        if(sccd == null){
            getView().onChannelCommomEmpty(channelType);
            return;
        }

        // Only channelType 1 uses head_image; any other value, such as 3, uses head_special_image.
        String headImage = channelType == 1L ? sccd.head_image : sccd.head_special_image;
        List<TopTitleButtonDo> top_picture_volist;
        // A non-null but empty top_picture_volist still wins; top_picture_list is read only when
        // the newer field is null.
        if(sccd.top_picture_volist != null){
            top_picture_volist = sccd.top_picture_volist;
        }else{
            //兼容新老接口
            top_picture_volist = sccd.top_picture_list;
        }
        getView().updateTitleBar(sccd.head_title, headImage, sccd.head_image_for_pink, top_picture_volist);
        // Channel 1 with a hidden index header falls to the else branch and gets the special tab
        // colours, with no notify list or notice push.
        if(channelType == 1L && !getHeaderView().isIndexHeaderHidden()) { //首页
            getView().updateNotifyList(sccd.notify_list);
            getView().updateNoticePush(sccd.notice_push);

            //如果需要，替换搜索图标
            if(top_picture_volist != null && top_picture_volist.size() > 0 && EcoSceneABManager.getInstance().isChannelSearchStyle()){
                for(int i = 0 ; i < top_picture_volist.size() ; i++){
                    // Catching per entry lets one bad item be logged without stopping the
                    // remaining entries.
                    try {
                        TopTitleButtonDo ttbd = top_picture_volist.get(i);
                        if(ttbd != null && ttbd.type == 1 && !TextUtils.isEmpty(ttbd.redirect_url) && !TextUtils.isEmpty(ttbd.picture_url)){
                            String fix_top_picture_url = ttbd.fix_top_picture_url;
                            if(!TextUtils.isEmpty(fix_top_picture_url)){
                                getView().replaceSearchIcon(ttbd.redirect_url, fix_top_picture_url);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            getView().updateTabColors(sccd.new_index_tab_bg_color, sccd.index_tab_open_bg_color, sccd.index_tab_active_bg_shallow_color, sccd.index_tab_active_bg_color);
        }else {
            getView().updateTabColors(sccd.new_special_tab_bg_color, sccd.special_tab_open_bg_color, sccd.special_tab_active_bg_shallow_color, sccd.special_tab_active_bg_color);
        }
    }
    /**
     * 请求渠道接口的频道列表数据
     */
    public void loadChannelTypeList(long channelType){
        homeModel.loadChannelTypeListData(channelType,new ReLoadCallBack<SaleChannelTypeDo.SaleChannelTypeDoJson>() {
            @Override
            public void loadSyccess(String statusCode, SaleChannelTypeDo.SaleChannelTypeDoJson data) {
                LogUtils.debug(logTag, "loadSyccess: List data = " + data);
                // A success with null data or a null channel_list is reported to the view as a
                // failure with code -1 and the localized load_fail text.
                if (data != null && data.channel_list != null) {
                    getView().updateChannelList(data.channel_list);
                } else {
                    getView().onChannelListLoadFail(-1, getContext().getResources().getString(R.string.load_fail));
                }
            }

            @Override
            public void loadFail(int statusCode, String msg) {
                LogUtils.debug(logTag, "loadFail: code = " + statusCode + "  msg = " + msg);
                getView().onChannelListLoadFail(statusCode, msg);
            }

            @Override
            public Class<SaleChannelTypeDo.SaleChannelTypeDoJson> getDataClass() {
                return SaleChannelTypeDo.SaleChannelTypeDoJson.class;
            }
        });
    }


    /**
     * 请求渠道页的market页面的数据
     * refresh 是否是下拉刷新
     */
    public void loadMarketData(boolean refresh, long channelType) {
        // Cleared before the request so isMarketLoaded reads false while the request is in flight.
        marketLoaded = false;
        homeModel.loadMarketData(channelType, new ReLoadCallBack<SaleMarketDo>() {
            @Override
            public void loadSyccess(String statusCode, SaleMarketDo data) {
                // Set before the canBindMarket check, so callers see the load as finished even
                // when binding is skipped.
                marketLoaded = true;
                if(!getHeaderView().canBindMarket()){
                    return;
                }
                // A success callback with any other status code binds nothing: onMarketLoaded is
                // not called and the top bar is left unchanged, unlike loadFail.
                if (EcoHttpConfigures.SUCCESS_STATUS.equals(statusCode)) {
                    bindMarketData(data, channelType, refresh);
                }
            }

            @Override
            public void loadFail(int statusCode, String msg) {
                marketLoaded = true;
                if(!getHeaderView().canBindMarket()){
                    return;
                }

                bindMarketData(null, channelType, refresh); //对于失败,认为是加载完毕
            }

            @Override
            public Class<SaleMarketDo> getDataClass() {
                return SaleMarketDo.class;
            }
        });
    }

    /**
     * Public, so it can be called with data that did not come from loadMarketData; it marks the
     * market as loaded itself.
     */
    public void bindMarketData(SaleMarketDo smd ,long channelType,boolean refresh) {
        marketLoaded = true;

        // Called before the null check, so the view is notified for both empty and real data.
        getView().onMarketLoaded();
        if(smd != null) {
            getHeaderView().updateBanner(smd.banner_data, smd.banner_mask_picture, refresh);
            getHeaderView().updateCategory(smd.category_data, refresh);
            getHeaderView().updateShopWindow(smd.shopwindow_data, refresh);

            if(smd.h5_data != null){
                getHeaderView().updateCustomPage(smd.h5_data.getSaleCusotmPageDo(), refresh);
            }

            boolean isShowTopBar;
            boolean isShowTopBarPlaceHolder;
            // Computed once for all branches but used only by channels 1 and 3.
            boolean hasMarketContent = hasMarketContent(smd); //是否有market的内容（卡片）
            boolean isSlogGanValid;
            if (channelType == 1L) {
                if(!TextUtils.isEmpty(smd.slogan_picture)){ //只要有slogan_picture,就显示slogan_picture
                    getHeaderView().showSloganPicture(smd.slogan_picture);
                }else{ //否则，显示文字
                    getHeaderView().showTopText(smd.index_top_text, !TextUtils.isEmpty(smd.index_top_text));
                }

                // Showing the picture needs only a non-empty slogan_picture, but this check also
                // needs a valid URL. For example, a non-URL slogan with empty index_top_text is
                // shown as a picture while the placeholder flag is still true.
                isSlogGanValid = !TextUtils.isEmpty(smd.slogan_picture) && UrlUtil.isValidUrl(smd.slogan_picture); //slogan_picture链接是否有效

                // The scrolling top bar appears exactly when hasMarketContent finds no card.
                isShowTopBar = !hasMarketContent; //如果没有内容（卡片），那么滚动topbar显示出来
                isShowTopBarPlaceHolder = !isSlogGanValid && TextUtils.isEmpty(smd.index_top_text); //如果slogan_picture或者文字都无效，显示TopBarPlaceHolder
            } else if (channelType == 3L) {
                if(!TextUtils.isEmpty(smd.slogan_picture)){ //只要有slogan_picture,就显示slogan_picture
                    getHeaderView().showSloganPicture(smd.slogan_picture);
                }else{ //否则，显示文字
                    getHeaderView().showTopText(smd.special_top_text, !TextUtils.isEmpty(smd.special_top_text));
                }
                isSlogGanValid = !TextUtils.isEmpty(smd.slogan_picture) && UrlUtil.isValidUrl(smd.slogan_picture); //slogan_picture链接是否有效
                isShowTopBar = !hasMarketContent;
                isShowTopBarPlaceHolder = !isSlogGanValid && TextUtils.isEmpty(smd.special_top_text); //如果slogan_picture或者文字都无效，显示TopBarPlaceHolder
            } else {
                // Other channel types show neither slogan nor text, and the top bar and
                // placeholder are both off.
                isShowTopBar = false;
                isShowTopBarPlaceHolder = false;
            }
            getHeaderView().updateTopBar(isShowTopBar, isShowTopBarPlaceHolder);
        }else {
            // With no market data, both the top bar and its placeholder are shown.
            getHeaderView().updateTopBar(true, true);
        }
    }

    public void loadSearchHotWords() {
        homeModel.loadSearchHotWordList(new ReLoadCallBack<SearchKeyWordModel>() {
            @Override
            public void loadSyccess(String statusCode, SearchKeyWordModel model) {
                // A null model on success leaves the hint untouched; a non-null model is cached
                // first and then supplies the first keyword_default entry, or an empty hint when
                // the list is missing or empty.
                if (model != null) {
                    homeModel.saveHotWordListCache(model);
                    List<String> keyword_default = model.keyword_default;
                    if(keyword_default != null && keyword_default.size() > 0){
                        getView().updateSearchHint(model.keyword_default.get(0));
                    }else{
                        getView().updateSearchHint("");
                    }
                }
            }

            @Override
            public void loadFail(int statusCode, String msg) {
                // A failure clears the hint instead of keeping the earlier one.
                getView().updateSearchHint("");
            }

            @Override
            public Class<SearchKeyWordModel> getDataClass() {
                return SearchKeyWordModel.class;
            }
        });
    }

    private boolean hasMarketContent(SaleMarketDo smd){
        // True when there is at least one banner, more than three categories, at least one shop
        // window, or h5_data with a non-empty h5_url. For example, exactly three categories and
        // nothing else gives false, so the top bar is shown.
        return !(smd == null || ((smd.banner_data == null || smd.banner_data.size() <= 0) && (smd.category_data == null || smd.category_data.size() <= 3) && (smd.shopwindow_data == null || smd.shopwindow_data.size() <= 0) && (smd.h5_data == null || TextUtils.isEmpty(smd.h5_data.h5_url))));
    }
}
