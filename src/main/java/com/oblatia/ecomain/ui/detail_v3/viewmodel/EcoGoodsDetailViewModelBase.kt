/*
 * Base for the detail page's view components. A subclass first gets a root view bound, then
 * receives each goods model through setData, which records it in the shared params and hands it to
 * updateTry. View lookups search the bound root first.
 */
package com.oblatia.ecomain.ui.detail_v3.viewmodel

import android.text.TextUtils
import android.view.View
import com.oblatia.ecomain.model.ShopDetailItemModel
import com.oblatia.ecomain.ui.detail_v3.params.EcoGoodsDetailViewModelV3Params

/**
 * 新商详ViewModel框架类
 *
 */
abstract class EcoGoodsDetailViewModelBase(
    val params: EcoGoodsDetailViewModelV3Params
) {

    /**
     * 根 view，需要手动进行绑定
     */
    protected var rootView: View? = null

    /**
     * 需要手动绑定 rootView
     */
    open fun bindRootView(rootView: View?) {
        this.rootView = rootView

    }

    open fun findView(id: Int): View? {
        // The fragment's view is searched when no root is bound or when the id is not found under
        // the root.
        return rootView?.findViewById<View>(id) ?: params.fragment?.view?.findViewById<View>(id)
    }

    /**
     * 为空时返回空字符串
     */
    protected open fun getLabel(label: String?): String? {

        if (TextUtils.isEmpty(label)) {
            return ""
        }
        return label
    }

    protected abstract fun updateTry(data: ShopDetailItemModel?)

    /**
     * 设置数据
     */
    open fun setData(data: ShopDetailItemModel?) {
        // Any exception from updateTry is caught and printed, so one failing component does not
        // stop the caller from updating the next.
        try {
            params.model = data
            updateTry(data)
        } catch (e: Exception) {
            e.printStackTrace()

        }

    }

    open fun release() {

    }

    open fun isRootHidden(): Boolean {
        // Only GONE counts as hidden; INVISIBLE, or an unbound root, gives false.
        return rootView?.visibility == View.GONE
    }
}
