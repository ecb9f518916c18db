/*
 * Adds paged load-more behaviour to a RecyclerView and its BaseQuickAdapter. bind stores the view,
 * the adapter and an ILoadMore data source, reads the source's config, then installs a scroll
 * listener and the adapter's load-more view and listener. When the adapter asks for more, the
 * helper either ends paging at once or asks the source for data. The success and failure callbacks
 * then mark the adapter complete, ended or failed. Nothing works until bind runs, since the view,
 * adapter and source start as null.
 */
package com.velmefen.seeyou.community.ui.helper

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.loadmore.ExSimpleLoadMoreView
import com.melnerix.entitys.FailureEntity
import com.melnerix.ifunctions.IConsumer
import com.melnerix.utils.NetUtil

class ExLoadMoreHelper {
    private var recyclerView: RecyclerView? = null
    private var adapter: BaseQuickAdapter<*, *>? = null
    private var loadMore: ILoadMore? = null
    private val loadMoreView: ExSimpleLoadMoreView = ExSimpleLoadMoreView()
    /**
     * This default is replaced in bind by whatever config the source returns.
     */
    private var loadMoreConfig: LoadMoreConfig = LoadMoreConfig.createConfig()

    private fun addScrollListener() {
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val lm = recyclerView.layoutManager

                if (lm is LinearLayoutManager) {
                    // With 25 items, this check passes only while position 22 is the last visible
                    // one.
                    val position = lm.findLastVisibleItemPosition()
                    // 滑到倒数第三项且上次加载失败时自动重试
                    if (position == adapter?.itemCount!! - 3) {
                        if (loadMoreView.c() == 3) {
                            adapter?.loadMoreComplete()
                        }
                    }
                }
            }
        })
    }

    private fun onAdapterLoadMore() {
        // For example, with pageSize 20 and only 12 items loaded, paging ends without any request
        // to the source.
        if (loadMoreConfig.checkPageSize && (adapter?.getData()?.size ?: 0) < loadMoreConfig.pageSize) {
            adapter?.loadMoreEnd(false)
        } else {
            requestLoadMore()
        }
    }

    private fun requestLoadMore() {
        // The two lambdas adapt the success and failure handlers to the source's IConsumer
        // callbacks.
        loadMore?.requestData({ onLoadSuccess(it) }, { onLoadFailure(it) })
    }

    private fun onLoadSuccess(result: List<*>?) {
        if (loadMoreConfig.emptyEndEnabled) {
            // 如果要判断数据为空，就不强制依赖分页参数做判断了
            if (!result.isNullOrEmpty()) {
                adapter?.loadMoreComplete()
            } else {
                adapter?.loadMoreEnd(false)
            }
        } else {
            // 不判断数据是否为空时，依赖分页参数决定
            if (result!!.size < loadMoreConfig.pageSize) {
                // With pageSize 20, a result of 15 items ends paging, while 20 or more keeps it
                // open.
                adapter?.loadMoreEnd(false)
            } else {
                adapter?.loadMoreComplete()
            }
        }
    }

    private fun onLoadFailure(e: FailureEntity?) {
        if (NetUtil.isNetworkConnected()) {
            loadMoreView.l("加载失败，点击重试")
        } else {
            loadMoreView.l("网络不见了，点击重试")
        }
        // The text is set before the failed state is shown, so the footer displays the message
        // chosen above.
        adapter?.loadMoreFail()
    }

    private fun setupAdapter() {
        adapter?.apply {
            setLoadMoreView(loadMoreView)
            setEnableLoadMore(true)
            // This runs only when loadMoreAllowed is true, which is the default.
            if (loadMoreConfig.loadMoreAllowed) {
                disableLoadMoreIfNotFullPage()
            }
            R1 { onPositionChanged(it) }
            setOnLoadMoreListener({ onAdapterLoadMore() }, recyclerView)
        }
    }

    private fun onPositionChanged(position: Int) {
    }

    fun bind(recyclerView: RecyclerView?, adapter: BaseQuickAdapter<*, *>?, _loadMore: ILoadMore) {
        this.recyclerView = recyclerView
        this.adapter = adapter
        this.loadMore = _loadMore
        // The config is read once here. A source that keeps the default getLoadMoreConfig gets
        // pageSize 20, the page-size check on and empty-end off.
        this.loadMoreConfig = _loadMore.getLoadMoreConfig()

        // Both steps must follow the assignments above, because they read the stored view and
        // adapter.
        addScrollListener()
        setupAdapter()
    }

    interface ILoadMore {
        fun requestData(onSuccess: IConsumer<List<*>>, onFailure: IConsumer<FailureEntity>)

        fun getLoadMoreConfig(): LoadMoreConfig {
            return LoadMoreConfig.createConfig()
        }
    }

    /**
     * These settings are read on every load: checkPageSize and pageSize before a request,
     * emptyEndEnabled and pageSize after a success, and loadMoreAllowed once during setup.
     */
    class LoadMoreConfig {
        var checkPageSize = true
        var pageSize = 20
        var emptyEndEnabled = false
        var loadMoreAllowed = true

        companion object {
            fun createConfig(): LoadMoreConfig {
                return LoadMoreConfig()
            }
        }
    }
}
