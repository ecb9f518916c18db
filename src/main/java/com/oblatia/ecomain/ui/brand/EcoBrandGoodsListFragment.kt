/*
 * Shows one brand's goods as a paged vertical list, with a header that holds a shop-window strip
 * and a footer that reports load-more state, inside a pull-to-refresh layout and behind a
 * full-screen loading view. The presenter is built from the activity's intent parameters, fetches
 * the data, and calls back into getBrandResourceComplete and getBrandItemListComplete. Both
 * callbacks feed discountShowView, which picks the list or the loading view once both requests of
 * a round have answered. The scroll listener requests further pages when few items remain, and
 * pageNo advances only on a non-empty page. Pull refresh and the loading view's retry reset the
 * round counter to 2 before they issue both requests again.
 */
package com.oblatia.ecomain.ui.brand

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.oblatia.dilutions.annotations.FragmentArg
import com.oblatia.ecobase.model.SaleMarketDo
import com.oblatia.ecobase.model.ShopWindowModel
import com.oblatia.ecobase.statistics.exposure.EcoExposeManager
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent
import com.oblatia.ecobase.ui.EcoBaseFragment
import com.oblatia.ecobase.utils.EcoListviewFooterHelper
import com.oblatia.ecobase.utils.EcoNetWorkStatusUtils
import com.oblatia.ecobase.utils.EcoStringUtils
import com.oblatia.ecobase.utils.ViewUtil
import com.oblatia.ecobase.view.EcoBallLoadingLayout
import com.oblatia.ecobase.view.FeedRootRecyclerView
import com.oblatia.ecobase.widget.recycle.WrapAdapter
import com.oblatia.ecobase.widget.swipetoloadlayout.AbstractSwipeTrigger
import com.oblatia.ecobase.widget.swipetoloadlayout.OnLoadMoreListener
import com.oblatia.ecobase.widget.swipetoloadlayout.OnRefreshListener
import com.oblatia.ecobase.widget.swipetoloadlayout.SwipeToLoadLayout
import com.oblatia.ecomain.R
import com.oblatia.ecomain.ui.adapter.ShopWindowAdapter
import com.oblatia.ecomain.ui.brand.adapter.BrandGoodsAdapter
import com.oblatia.ecomain.ui.brand.model.BrandGoodsListModel
import com.oblatia.ecomain.ui.brand.mvp.IEcoBrandGoods
import com.oblatia.ecomain.ui.brand.mvp.IEcoBrandGoodsPresenter
import com.oblatia.ecomain.view.EcoLinearLayoutManager
import com.oblatia.ecomain.view.PageRecyclerView
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.ui.utils.ToastUtils
import com.oblatia.framework.ui.views.LoadingView
import com.oblatia.sdk.core.LogUtils
import com.oblatia.sdk.core.NetWorkStatusUtils

import java.util.LinkedList

import kotlin.jvm.JvmStatic

open class EcoBrandGoodsListFragment : EcoBaseFragment(), IEcoBrandGoods.IEcoBrandGoodsView {
    /**
     * Load-more threshold: once fewer than this many items remain after the last visible position,
     * the scroll listener tries loadMore.
     */
    private val PRE_MAX = 12
    /**
     * Page number of the next goods request; starts at 1, returns to 1 on pull refresh and is
     * incremented only after a non-empty page arrives.
     */
    private var pageNo = 1
    private val scrollSize = 12
    /**
     * Taken from the last non-empty page; while false, loadMore sends nothing and the footer shows
     * the no-more text.
     */
    private var hasMore = false
    private var no_more_str: String? = null
    /**
     * Number of completion callbacks still awaited in the current round. Each callback decrements
     * it, and only the one that brings it to exactly zero updates the loading view, so it is set
     * back to 2 before every paired request.
     */
    private var isHideLoading = 2
    private var firstItem = 0
    private var positionItem = 0
    private var isScroll = false
    @FragmentArg(value = "brand_id")
    var brand_id : Long= 0L
    @FragmentArg(value = "brand_name")
    var brand_name : String? = null
    /**
     * Created in beforeInitView; initRecyclerView reads presenter.items, so beforeInitView must
     * already have run or the lateinit access throws.
     */
    private lateinit var presenter: IEcoBrandGoodsPresenter
    private var adapter: BrandGoodsAdapter? = null
    private var mWrapAdapter: WrapAdapter<BrandGoodsAdapter>? = null
    private var mShopWindowAdapter: ShopWindowAdapter? = null
    private var loadingView: LoadingView? = null
    private var refreshView: SwipeToLoadLayout? = null
    private var pullBallView: EcoBallLoadingLayout? = null
    private var mFooterView: View? = null
    private var fbgl_rv: PageRecyclerView? = null
    private var mHeader: LinearLayout? = null
    private var mShopWindow: FeedRootRecyclerView? = null
    override fun getPageName(): String {
        return "brand_goods_list"
    }

    @Override
    override fun beforeInitView(rootView: View?) {
        super.beforeInitView(rootView)
        // Parameters come from the activity intent's "uri-call-all" string; it stays null without
        // an activity or intent, and that null is what gets parsed.
        val extras: Map<String, String> = initIntent()
        this.presenter = IEcoBrandGoodsPresenter(this, extras)
    }

    @Override
    override fun onInitEnter() {
        // The entry event carries brand_id; any failure while building or sending it is only
        // logged, so entering the page goes on.
        try {
            val map = NodeEvent.getInstance().newParams()
            map["brand_id"] = brand_id
            NodeEvent.onEnterWithParams(pageName, map)
        } catch (e: Exception) {
            LogUtils.error(EcoBrandGoodsListFragment::class.java.simpleName, e)
        }
    }

    @Override
    override fun getLayout(): Int {
        return R.layout.fragment_brand_goods_list
    }

    private fun getEcoLayoutInflater(): LayoutInflater {
        return ViewUtil.getLayoutInflater(context)
    }

    @Override
    override fun initView(rootView: View?) {
        super.initView(rootView)
        initViews(rootView)
    }

    @Override
    override fun initData() {
        super.initData()
        // First round: goods for page 1 plus the brand resource, whose two callbacks together
        // count isHideLoading down from 2.
        presenter.loadBrandGoods(brand_id, pageNo)
        presenter.loadBrandResource(brand_id)
    }

    private fun initIntent(): Map<String, String> {
        var uriAll: String? = null
        if (activity != null) {
            if (activity!!.intent != null) {
                uriAll = activity!!.intent.getStringExtra("uri-call-all")
            }
        }
        return EcoStringUtils.parseUriParams(uriAll)
    }

    /**
     * Data counts as shown once the loading view has been hidden; a missing loading view means no
     * data. The network checks in refresh and retry receive this value.
     */
    private fun hasData(): Boolean {
        return if (loadingView == null) {
            false
        } else loadingView!!.visibility == View.GONE
    }

    private fun initViews(rootView: View?) {
        // Order matters: initLoading hides refreshView, so initRefreshView has to run before it.
        initRecyclerView(rootView)
        initRefreshView(rootView)
        initLoading(rootView)
    }

    private fun initRecyclerView(rootView: View?) {
        fbgl_rv = rootView?.findViewById(R.id.fbgl_rv)
        fbgl_rv?.layoutManager = EcoLinearLayoutManager(QuavolixFramework.getContext())
        val items = presenter.items
        // The adapter is built from presenter.items; getBrandItemListComplete never hands it items
        // and only calls notifyDataSetChanged.
        adapter = BrandGoodsAdapter(items,this)
        mWrapAdapter = WrapAdapter(adapter)
        fbgl_rv?.adapter = mWrapAdapter
        fbgl_rv?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        mEcoKeyTopView.setPinned(true)
                        isScroll = false

                        if (positionItem >= scrollSize) {
                            if (!isScroll) {
                            }
                        }
                    }
                    RecyclerView.SCROLL_STATE_DRAGGING -> isScroll = true

                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                var lastVisibleItemPosition = 0
                if (fbgl_rv?.layoutManager is GridLayoutManager) {
                    val gridManager = fbgl_rv?.layoutManager as GridLayoutManager
                    firstItem = gridManager.findFirstVisibleItemPosition()
                    lastVisibleItemPosition = gridManager
                            .findLastVisibleItemPosition()
                } else if (fbgl_rv?.layoutManager is LinearLayoutManager) {
                    val linearManager = fbgl_rv?.layoutManager as LinearLayoutManager
                    firstItem = linearManager.findFirstVisibleItemPosition()
                    lastVisibleItemPosition = linearManager.findLastVisibleItemPosition()
                }
                if (lastVisibleItemPosition > 0) {
                    positionItem = lastVisibleItemPosition
                }
                // Despite its name, visibleItemCount is the number of items after the last visible
                // position. With a count of 30 and last visible position 20 it is 10, below
                // PRE_MAX of 12, so loadMore is tried; a missing adapter counts as 1.
                val totalItemCount = adapter?.count ?: 1
                val visibleItemCount = totalItemCount - lastVisibleItemPosition
                val showMore = refreshView?.isLoadingMore ?: false
                if (!showMore && refreshView != null) {
                    // True when refreshing and hasMore differ, for example not refreshing with
                    // more pages left. loadMore rechecks hasMore and presenter.isLoading itself,
                    // and the isLoadingMore check above keeps the scroll from starting a second
                    // page request.
                    val isPreActive = refreshView?.isRefreshing != hasMore
                    if (isPreActive && visibleItemCount < PRE_MAX) {
                        loadMore()
                    }
                }

                try {
                    if (positionItem >= scrollSize) {
                        if (!isScroll) {
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        })
        initHeaderView()
        initFooterView()
    }

    /**
     * 初始化 headerView
     */
    private fun initHeaderView() {
        // Inflated without a parent, so explicit match-parent width and wrap-content height are
        // set before the header goes to the wrap adapter.
        mHeader = ViewUtil.getLayoutInflater(activity).inflate(R.layout.head_brand_goods, null) as LinearLayout
        mHeader?.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        mShopWindow = mHeader?.findViewById<View>(R.id.sale_channel_shop_window) as FeedRootRecyclerView?
        mWrapAdapter?.addHeaderView(mHeader)
    }

    private fun initFooterView() {
        // Sits at the end of the wrap adapter; updateFooter and loadMore switch its text between
        // loading, complete and load-failure states.
        mFooterView = EcoListviewFooterHelper.createFooterView(getEcoLayoutInflater(), R.layout.listfooter_more_today_sale_special_concert)
        mWrapAdapter?.addFooterView(mFooterView)
    }

    private fun initRefreshView(rootView: View?) {
        pullBallView = rootView?.findViewById(R.id.fbgl_channel_swipe_refresh_header)
        refreshView = rootView?.findViewById(R.id.fbgl_sale_channel_refresh)
        // Pull refresh is on but the layout's own load-more is off; pages come from the scroll
        // listener, and onLoadMore below only clears the flag.
        refreshView?.isRefreshEnabled = true
        refreshView?.isLoadMoreEnabled = false
        refreshView?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh() {
                // With no network the spinner is stopped at once instead of refreshing.
                if (EcoNetWorkStatusUtils.checkNetworkWithView(loadingView, hasData())) {
                    pullRefresh()
                } else {
                    stopLoading()
                }

            }
        })
        refreshView?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                refreshView?.isLoadingMore = false
            }
        })
        refreshView?.setSwipeTrigger(object : AbstractSwipeTrigger() {
            // Lets an automatic move call releaseToRefresh only once; a manual, incomplete move
            // resets it and passes the offset y to the ball view.
            private var autoTriggered = false

            override fun onMove(y: Int, isComplete: Boolean, automatic: Boolean) {
                super.onMove(y, isComplete, automatic)
                LogUtils.debug("SwipeToLoadLayout", " onMove y = $y isComplete = $isComplete automatic = $automatic")
                if (automatic && !autoTriggered) {
                    autoTriggered = automatic
                    pullBallView?.releaseToRefresh()

                } else if (!isComplete && !automatic) {
                    autoTriggered = false
                    pullBallView?.handleLoadingView(y.toFloat())
                }
            }

            override fun onReset() {
                super.onReset()
            }
        })
    }

    private fun initLoading(rootView: View?) {
        loadingView = rootView?.findViewById(R.id.fbgl_loading_view)
        // Starts with the list layout hidden and the loading view shown; discountShowView swaps
        // them after the first round completes.
        ViewUtil.setVisible(refreshView, false)
        ViewUtil.setVisible(loadingView, true)
        loadingView?.status = 111101
        loadingView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (EcoNetWorkStatusUtils.checkNetworkWithView(loadingView, hasData())) {
                    // Retry re-arms the two-callback counter and repeats both requests for the
                    // current pageNo.
                    isHideLoading = 2
                    presenter.loadBrandResource(brand_id)
                    presenter.loadBrandGoods(brand_id, pageNo)
                }

            }
        })
    }

    private fun pullRefresh() {
        // Nothing happens while a load-more is in progress or when the refresh layout is missing.
        if (refreshView != null) {
            //加载更多时旋转动画时，此时不处理
            if (refreshView!!.isLoadingMore) {
                return
            }
        } else {
            return
        }
        // Blocked while the presenter is loading or when a refresh ran on this view within the
        // last 2000 ms. If the loading view is up it stays up with the list hidden, showing the
        // no-data state with a network and status 30300001 without one, and the spinner is
        // dropped.
        if (presenter.isLoading() || ViewUtil.isTagThrottled(refreshView, R.id.swipe_refresh_tag, 2000L)) {
            if (loadingView != null) {
                val status = loadingView!!.visibility
                if (status == View.VISIBLE) {
                    loadingView?.visibility = View.VISIBLE
                    fbgl_rv?.visibility = View.GONE
                    if (NetWorkStatusUtils.isNetworkAvailable(activity)) {
                        loadingNoData(loadingView)
                    } else {
                        loadingView?.status = 30300001
                    }
                }
            }
            refreshView?.isRefreshing = false
            return
        }
        pullBallView?.refreshing()
        pullBallView?.stableRefreshing()
        refreshView?.isRefreshing = true
        // Refresh stays disabled until stopLoading re-enables it, so a second pull cannot start in
        // this round; exposure records are cleared before both requests go out.
        refreshView?.isRefreshEnabled = false
        pageNo = 1
        isHideLoading = 2
        cleanCurrentExposuredView(true)
        activity.run {
            presenter.loadBrandResource(brand_id)
            presenter.loadBrandGoods(brand_id, pageNo)
        }
    }

    private fun stopLoading() {
        //停止刷新
        if (refreshView != null && refreshView!!.isRefreshing) {
            // Re-enables the pull refresh switched off in pullRefresh, and returns the ball view
            // to its start after 150 ms.
            refreshView?.isRefreshEnabled = true
            refreshView?.isRefreshing = false
            pullBallView?.postDelayed({ pullBallView?.animateToInitialState(null) }, 150)
        }

        //停止加载更多
        if (refreshView != null && refreshView!!.isLoadingMore) {
            // Clears the load-more flag so the scroll listener may request the next page again.
            refreshView?.isLoadingMore = false
        }
    }

    private fun loadMore() {
        // With no network the footer shows the load-failure text and a toast appears; hasMore and
        // pageNo stay as they are, so a later scroll can retry.
        if (!NetWorkStatusUtils.isNetworkAvailable(QuavolixFramework.getContext())) {
            EcoListviewFooterHelper.setFooterState(mFooterView, EcoListviewFooterHelper.ListViewFooterState.COMPLETE, resources.getString(R.string.load_fail))
            ToastUtils.showToast(applicationContext, resources.getString(R.string.network_error_no_network))
            return
        }
        if (presenter.isLoading() || !hasMore) {
            return
        }
        // Setting the flag first keeps onScrolled and pullRefresh from starting another request
        // until stopLoading clears it.
        refreshView?.isLoadingMore = true
        presenter.loadBrandGoods(brand_id, pageNo)

    }

    /**
     * One of the two callbacks of a round: sets the title and shop window, stops any spinner and
     * counts down isHideLoading.
     */
    override fun getBrandResourceComplete(model: SaleMarketDo?) {
        initTitle(model?.title)
        updateShopWindow(model?.shopwindow_list)

        stopLoading()
        discountShowView()
    }

    override fun getBrandItemListComplete(model: BrandGoodsListModel?) {
        // A null or empty page leaves hasMore, pageNo and the footer unchanged but still stops
        // loading and counts down, so the round can finish.
        if (model != null && !model.item_list.isNullOrEmpty()) {
            hasMore = model.has_more
            no_more_str = model.no_more_str
            pageNo++
            mWrapAdapter?.notifyDataSetChanged()
            updateFooter()
        }
        stopLoading()
        discountShowView()
    }

    private fun discountShowView() {
        // From 2, the first callback brings the counter to 1 and returns, and the second brings it
        // to 0. The status is then 0 when there is a network and the presenter has items,
        // otherwise 30300001, and the list layout is visible only for status 0. Load-more
        // callbacks, which do not reset the counter, take it below zero and return here.
        isHideLoading--
        if (isHideLoading != 0) {
            return//接着下一个完成通知回调处理
        }
        //显示后面的数据，loading 有可能没初始化
        if (loadingView != null) {
            val status = if (NetWorkStatusUtils.isNetworkAvailable(QuavolixFramework.getContext()) && presenter.hasItems()) {
                0
            } else {
                30300001
            }
            loadingView?.status = status
        }
        refreshView?.visibility = if (loadingView?.status == 0) View.VISIBLE else View.GONE
    }

    private fun initTitle(title: String?) {
        var title = title
        // A title longer than 12 characters is cut to its first 12, so a 15-character name loses
        // its last 3. With a null title the text is left alone, but the back button is still
        // wired.
        if (title != null) {
            if (title.length > 12) {
                title = title.substring(0, 12)
            }
            titleBarCommon.setTitle(title)
            titleBarCommon.tvTitle.maxLines = 1
            titleBarCommon.tvTitle.maxEms = 12
        }
        // Back navigates the activity, then sends a "cancel" action event.
        titleBarCommon.setLeftButtonListener {
            activity?.onBackPressed()
            NodeEvent.sendAction("cancel")
        }
    }

    private fun updateFooter() {
        // The footer becomes visible with the first page that arrives.
        if (mFooterView != null) {
            if (mFooterView!!.visibility != View.VISIBLE) {
                mFooterView?.visibility = View.VISIBLE
            }
        }
        if (!hasMore) {

            // Server text is used when present; a null or empty no_more_str falls back to the
            // special_nomore_tips string.
            val hensurehouNomoreStr = if (no_more_str == null || no_more_str?.isEmpty()!!) {
                getResources().getString(R.string.special_nomore_tips)
            } else {
                no_more_str
            }
            EcoListviewFooterHelper.setFooterState(mFooterView,
                    EcoListviewFooterHelper.ListViewFooterState.COMPLETE, hensurehouNomoreStr)

        } else {
            EcoListviewFooterHelper.setFooterState(mFooterView,
                    EcoListviewFooterHelper.ListViewFooterState.LOADING, getResources().getString(R.string.eco_load_more))
        }
    }

    /**
     *  更新橱窗数据
     */
    private fun updateShopWindow(shopWindows: LinkedList<ShopWindowModel>?) {
        // A null or empty list hides the header strip and keeps any existing adapter for later
        // updates.
        if (shopWindows == null || shopWindows.size == 0) {
            ViewUtil.setVisible(mShopWindow, false)
            return
        }
        ViewUtil.setVisible(mShopWindow, true)
        // The first call builds the adapter and a linear layout, turns off nested scrolling for
        // the strip inside the outer list's header, and adds brand_id to the adapter's extra
        // params. Later calls only update its data.
        if (mShopWindowAdapter == null) {
            mShopWindowAdapter = ShopWindowAdapter(activity, shopWindows, 0)
            mShopWindow?.layoutManager = EcoLinearLayoutManager(activity)
            mShopWindow?.isNestedScrollingEnabled = false
            mShopWindow?.adapter = mShopWindowAdapter

            val map = NodeEvent.getInstance().newParams()
            map["brand_id"] = brand_id
            mShopWindowAdapter?.extraParams?.putAll(map)
        } else {
            mShopWindowAdapter?.updateData(shopWindows)
        }
    }


    /**
     * Returns brand_id, which is 0 unless it has been set.
     */
    override fun getBrandId(): Long {
        return brand_id
    }


    companion object {
        private val TAG = EcoBrandGoodsListFragment::class.java.simpleName

        @JvmStatic
        fun getTAG(): String {
            return TAG
        }

        @JvmStatic
        fun newInstance(args: Bundle?): Fragment {
            val fragment : Fragment = EcoBrandGoodsListFragment()
            // The given bundle, possibly null, becomes the fragment's arguments.
            fragment.arguments = args
            return fragment
        }
    }
}
