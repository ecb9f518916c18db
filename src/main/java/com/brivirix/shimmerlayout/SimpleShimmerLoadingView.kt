/*
 * Switches one frame between a status LoadingView and a shimmer placeholder, both inflated from a
 * single layout, and hides the whole frame when neither is wanted. showLoadingViewException shows
 * the status view with a code and text. When the status view is tapped without a network, it
 * briefly shows the shimmer and then restores the status. When a network is available, the tap
 * goes to the caller's listener.
 */
package com.brivirix.shimmerlayout

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.oblatia.sdk.core.NetWorkStatusUtils
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.ui.R
import com.oblatia.framework.ui.views.LoadingView

open class SimpleShimmerLoadingView constructor(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    /**
     * Inflated with attachToRoot true, so the children join this frame during construction; the
     * two findViewById lookups below rely on this initializer running first, as property
     * initializers run in declaration order.
     */
    val inflateView: View? = LayoutInflater.from(context).inflate(R.layout.layout_shimmer_simpleloadingview, this, true)
    val loadingView: LoadingView? = inflateView?.findViewById<LoadingView>(R.id.loadingView)
    val shimmerLoadingView: ShimmerLoadingView? = inflateView?.findViewById<ShimmerLoadingView>(R.id.shimmerLoadingView)

    /**
     * 显示异常 loadingViw状态
     */
    fun showLoadingViewException(
        state: Int = 50500001,
        content: String = "网络缓慢，请点击重新加载",
        listener: LoadingView.OnClickLoadingViewListener = object : LoadingView.OnClickLoadingViewListener {
            override fun onClick(v: View?) {
            }
        }
    ) {
        showLoadingView()
        loadingView?.setStatusWithText(state, content)
        // Each call replaces the previous click listener, so only the latest state and listener
        // take effect.
        loadingView?.setOnClickLoadingViewListener { view ->
            // 如果无 网络，显示无网loading， 然后0.25s回复异常状态
            if (!NetWorkStatusUtils.isNetworkAvailable(QuavolixFramework.getContext())) {
                showShimmerLoading()
                // After 250 ms the status view comes back with setStatus(state) alone; the text
                // passed to setStatusWithText is not re-applied here.
                postDelayed({
                    showLoadingView()
                    loadingView?.setStatus(state)
                }, 250)
            } else {
                // 否则加载重试
                listener.onClick(view)
            }
        }

    }

    fun hideLoadingView() {
        loadingView?.visibility = View.GONE
        shimmerLoadingView?.hideShimmerLoading()
        visibility = View.GONE
    }

    /**
     * Identical to hideLoadingView: both children are hidden and the frame itself becomes GONE.
     */
    fun hideShimmerLoading() {
        hideLoadingView()
    }

    fun showLoadingView() {
        visibility = View.VISIBLE
        loadingView?.visibility = View.VISIBLE
        shimmerLoadingView?.hideShimmerLoading()
    }

    fun showShimmerLoading() {
        visibility = View.VISIBLE
        loadingView?.visibility = View.GONE
        shimmerLoadingView?.showShimmerLoading()
    }
}
