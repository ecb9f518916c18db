/*
 * Loads a brand's resource record and its paginated goods list through BrandGoodsDataManager, and
 * hands each result to the view, passing null on failure. Goods pages are merged into items. The
 * loading flag allows only one goods request at a time and is cleared in both callbacks.
 */
package com.oblatia.ecomain.ui.brand.mvp

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.oblatia.ecobase.data.ReLoadCallBack
import com.oblatia.ecobase.model.SaleMarketDo
import com.oblatia.ecobase.presenter.AbsPresenter
import com.oblatia.ecomain.ui.brand.model.BrandGoodsListModel

/**
 * 功能简介：商家商品列表 presenter
 */
class IEcoBrandGoodsPresenter : AbsPresenter<IEcoBrandGoods.IEcoBrandGoodsView>, IEcoBrandGoods.IEcoBrandGoodsPresenter {
    /**
     * Query parameters passed unchanged to every loadBrandItems call; may be null.
     */
    private val params: Map<String, String>?

    constructor(view: IEcoBrandGoods.IEcoBrandGoodsView?, paramMap: Map<String, String>?) : super(view) {
        this.params = paramMap
    }

    private val dataManager: BrandGoodsDataManager = BrandGoodsDataManager()
    private var loading: Boolean = false
    val items: MutableList<MultiItemEntity> = ArrayList()

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    override fun loadBrandResource(id: Long) {
        dataManager.loadBrandResource(id, object : ReLoadCallBack<SaleMarketDo> {
            override fun getDataClass(): Class<SaleMarketDo> {
                return SaleMarketDo::class.java
            }

            override fun loadSuccess(actionName: String?, data: SaleMarketDo?) {
                getView().getBrandResourceComplete(data)
            }

            override fun loadFail(errcode: Int, msg: String?) {
                getView().getBrandResourceComplete(null)
            }
        })
    }

    fun hasItems(): Boolean {
        return items.size > 0
    }

    /**
     * @return 商品列表是否正在加载中
     */
    fun isLoading(): Boolean {
        return loading
    }

    override fun loadBrandGoods(id: Long, page: Int) {
        // A call made while a request is pending is dropped, not queued, even if it asks for
        // another page or brand.
        if (loading) {
            return
        }
        loading = true
        dataManager.loadBrandItems(id, page, params, object : ReLoadCallBack<BrandGoodsListModel> {
            override fun getDataClass(): Class<BrandGoodsListModel> {
                return BrandGoodsListModel::class.java
            }

            override fun loadSuccess(actionName: String?, model: BrandGoodsListModel?) {
                loading = false
                // A null or empty page leaves items untouched: if page 3 comes back empty, pages 1
                // and 2 stay. Page 1 or lower clears first, so a refresh replaces the list instead
                // of appending to it.
                if (model != null && model.item_list != null && model.item_list.size > 0) {
                    if (page > 1) {
                        items.addAll(model.item_list)
                    } else {
                        items.clear()
                        items.addAll(model.item_list)
                    }
                }
                // The view gets the model as received, even when it held no items.
                getView().getBrandItemListComplete(model)
            }

            override fun loadFail(errcode: Int, msg: String?) {
                // Clearing the flag on failure too keeps one failed request from blocking every
                // later load.
                loading = false
                getView().getBrandItemListComplete(null)
            }
        })
    }

}
