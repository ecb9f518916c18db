/*
 * Switches one page overlay between an error/loading view and a shimmer skeleton, or hides it
 * entirely. showLoadingView and showShimmerLoading each show one of the two and hide the other,
 * while the hide methods collapse the whole overlay.
 */
package com.oblatia.ecomain.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.oblatia.sdk.core.NetWorkStatusUtils
import com.oblatia.ecomain.R
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.ui.views.LoadingView

class SaleChannelPageView : FrameLayout{

    var loadding_view : LoadingView? = null
    var shimmer_view: SaleChannelShimmerView? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.eco_sale_channel_page_view, this, true)
        loadding_view = findViewById(R.id.sale_channel_loadding_view)
        shimmer_view = findViewById(R.id.sale_channel_shimmer_view)
    }


    /**
     * Shows the error view with the given state and text; a tap retries through listener only when
     * the network is available.
     */
    fun showLoadingViewException(state: Int = 50500001, content: String = "网络缓慢，请点击重新加载",
                                 listener: LoadingView.OnClickLoadingViewListener = LoadingView.OnClickLoadingViewListener { }){
        showLoadingView()
        loadding_view?.setStatus(context, state, content)
        loadding_view?.setOnClickLoadingViewListener {
            if (!NetWorkStatusUtils.isNetworkAvailable(QuavolixFramework.getContext())) {
                // 无网络时先展示骨架屏，稍后恢复异常状态
                showShimmerLoading()
                // After 250 ms the error view returns with the same state, so a tap without
                // network only briefly shows the skeleton.
                postDelayed({
                    showLoadingView()
                    loadding_view?.setStatus(state)
                },250)
            } else {
                listener.onClick(it)
            }
        }

    }

    fun hideLoadingView(){
        visibility = View.GONE
        loadding_view?.visibility = View.GONE
        shimmer_view?.hideShimmerLoading()
        visibility = View.GONE
    }

    /**
     * Does the same as hideLoadingView, so it hides the whole overlay and not only the shimmer.
     */
    fun hideShimmerLoading(){
        hideLoadingView()
    }

    fun showLoadingView(){
        visibility = View.VISIBLE
        loadding_view?.visibility = View.VISIBLE
        shimmer_view?.hideShimmerLoading()
    }

    fun showShimmerLoading(){
        visibility = View.VISIBLE
        loadding_view?.visibility = View.GONE
        shimmer_view?.showShimmerLoading()
    }
}
