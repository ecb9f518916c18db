package com.quavolix.eco.ui.view;

import com.quavolix.eco.model.BrandItemModel;
import com.quavolix.eco.model.GoodRecommendDo;
import com.oblatia.ecobase.model.ChannelBrandListDo;
import com.oblatia.ecobase.model.SaleBannerDo;
import com.oblatia.ecobase.model.SaleCategoryDO;
import com.oblatia.ecobase.model.SaleCusotmPageDo;
import com.oblatia.ecobase.model.ShopWindowModel;
import com.oblatia.ecobase.view.abs.IBaseView;

import java.util.List;

/**
 * View contract for a sale channel page; each show method takes an isRefresh flag marking a first
 * load.
 */
public interface ISaleChannelView extends IBaseView {

    /**
     * 显示分类
     *
     * @param isRefresh    是否是第一次加载数据
     */
    void showCategories(List<SaleCategoryDO> categoryList, boolean isRefresh);

    /**
     * 显示品牌
     *
     * @param isRefresh  是否是第一次加载数据
     */
    void showBrands(List<BrandItemModel> brandItems, boolean isRefresh);

    /**
     * 显示顶部banner
     *
     * @param isRefresh  是否是第一次加载数据
     */
    void showBanners(List<SaleBannerDo> bannerList, boolean isRefresh);


    /**
     * 显示橱窗
     *
     * @param isRefresh 是否是第一次加载数据
     */
    void showShopWindows(List<ShopWindowModel> items, boolean isRefresh);

    /**
     * 显示推荐商品
     *
     * @param recGoodsItems 推荐商品数据
     * @param isRefresh     是否是第一次加载数据
     */
    void showRecommendGoods(GoodRecommendDo recGoodsItems, boolean isRefresh);

    /**
     * 显示个性渠道页
     *
     * @param isRefresh 是否是第一次加载数据
     */
    void showCustomPage(SaleCusotmPageDo doList, boolean isRefresh);

    /**
     * 显示品牌/类目列表
     *
     * @param isRefresh 是否是第一次加载数据
     */
    void showBrandList(ChannelBrandListDo doList, boolean loadMode, boolean isRefresh);

    /**
     * 显示空白页
     *
     * @param isShow   是否显示
     */
    void showChannelStatus(int status, String tip, boolean isShow);

    /**
     * 显示列表加载状态
     *
     * @param isLoading  是否显示
     * @param isFirstPage 是否是首页数据的加载
     */
    void setLoadingState(boolean isLoading, boolean isFirstPage);

    /**
     * 清除数据
     */
    void clearData();

    /**
     * 是否没有更多
     */
    boolean hasMoreData();

    /**
     * 判断数据是否为空
     */
    boolean isListEmpty();

    /**
     * Shows a titled message to the user.
     */
    void showMessage(String title, String message);
}
