/*
 * Shows a paged list of orders for one query type, backed by EcoOrderViewModel, with a footer that
 * holds a grid of recommended goods. After setup builds the adapters and subscribes to the view
 * model, the first page is requested; pull-to-refresh asks for page 1 again, and scrolling near
 * the end asks for the next page. The loading observer stores a refresh flag. The orderList
 * observer then reads that flag to either replace or append rows, advance the page counter and
 * clear the in-flight flag. Recommendations are fetched once the list is empty or no more pages
 * remain.
 */
package com.oblatia.ecomain.ui.order

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.oblatia.ecobase.ui.EcoBaseFragment
import com.oblatia.ecobase.utils.ViewUtil
import com.oblatia.ecobase.view.EcoBallLoadingHeadView
import com.oblatia.ecobase.widget.recycle.WrapAdapter
import com.oblatia.ecobase.widget.scrollablelayout.EndlessRecyclerOnScrollListener
import com.oblatia.ecobase.widget.swipetoloadlayout.SwipeToLoadLayout
import com.oblatia.ecomain.R
import com.oblatia.ecomain.model.EcoOrderListModel.EcoOrderItemModel
import com.oblatia.ecomain.ui.detail_v2.adapter.GoodsDetailV2FootRecomAdapter
import com.oblatia.ecomain.ui.detail_v2.helper.RecommendItemDecoration
import com.oblatia.ecomain.ui.order.adapter.OrderDetailAdapter
import com.oblatia.ecomain.ui.order.interfaceview.OnRvScroll
import com.oblatia.ecomain.ui.order.viewmodel.EcoOrderViewModel
import com.oblatia.ecomain.view.PageRecyclerView
import com.oblatia.sdk.core.LogUtils

class EcoOrderDetailFragment : EcoBaseFragment() {
    companion object {
        /**
         * Arguments are attached only when a bundle is given; beforeInitView reads "query_type"
         * and "navigation_name" from them, and the cast requires "navigation_name" to be present.
         */
        fun newInstance(arguments: Bundle?): EcoOrderDetailFragment =
            EcoOrderDetailFragment().apply {
                arguments?.let {
                    setArguments(it)
                }

            }

    }

    var query_type = 0
    var mSwipeToLoadLayout: SwipeToLoadLayout? = null
    var mGoodRecyclerView: PageRecyclerView? = null
    var mWrapAdapter: WrapAdapter<OrderDetailAdapter>? = null
    var viewModel: EcoOrderViewModel? = null
    private var recycleRecommend: RecyclerView? = null
    private var tvRecTopTitle: TextView? = null
    var itemData: MutableList<EcoOrderItemModel> = mutableListOf()
    /**
     * Next page to request: reset to 1 on refresh and incremented after each non-null orderList
     * result.
     */
    private var page: Int = 1
    /**
     * Set before every request and cleared after every orderList emission, so scrolling cannot
     * start a second page request while one is pending.
     */
    private var isloading: Boolean = false
    /**
     * Lazily created over itemData, so the list and the adapter share the same backing list.
     */
    private val orderDetailAdapter: OrderDetailAdapter by lazy { OrderDetailAdapter(itemData) }
    private var ll_recommend_content: LinearLayout? = null
    /**
     * has_more from the latest non-null response; scroll paging runs only while it is true.
     */
    private var hasMore: Boolean = false
    /**
     * Last value of the view model's loading LiveData; decides whether a result replaces or
     * extends the list.
     */
    private var isRefresh: Boolean = false
    var navigation_name = ""
    private var onRvScroll: OnRvScroll? = null


    override fun beforeInitView(view: View?) {
        super.beforeInitView(view)
        args.let {
            query_type = it.getInt("query_type")
            navigation_name = it.getString("navigation_name") as String
        }
    }

    override fun getLayout(): Int {
        return R.layout.fragment_eco_order_detail
    }

    override fun initData() {
        super.initData()
        handleRefresh(true)
    }

    override fun initListener() {
        super.initListener()
        // Nested scrolling stays off during a refresh until stopLoading turns it back on.
        mSwipeToLoadLayout!!.setOnRefreshListener {
            mGoodRecyclerView!!.isNestedScrollingEnabled = false
            cleanCurrentExposuredView()
            handleRefresh(true)

        }
        // Load-more is disabled in initView and paging is driven by the scroll listener, so this
        // only resets the loading state.
        mSwipeToLoadLayout?.setOnLoadMoreListener {
            mSwipeToLoadLayout?.setLoadingMore(false)

        }

        mGoodRecyclerView?.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            // Running sum of dy, i.e. the vertical offset since the listener was added, reported
            // to onRvScroll; scrolling down 120 then up 40 reports 80.
            private var g = 0
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                g += dy
                onRvScroll?.onScrolled(g)
                val lastVisibleItem: Int =
                    (mGoodRecyclerView!!.layoutManager as LinearLayoutManager)
                        .findLastVisibleItemPosition()
                // Rows remaining after the last visible one; with 25 items and position 17 visible
                // this is 8, which is below 10 and so triggers a page load.
                val inVisableCount: Int = orderDetailAdapter.count - lastVisibleItem
                LogUtils.i(
                    "EcoOrderDetailFragment",
                    "lastVisibleItem--->$lastVisibleItem---inVisableCount--->$inVisableCount---mSubsidyChannelAdapter.getCount()-->${orderDetailAdapter.count}"
                );
               // load the next page once fewer than 10 items remain below the last visible one
               if( !mSwipeToLoadLayout!!.isLoadingMore()
                   && hasMore && !mSwipeToLoadLayout!!.isRefreshing
                   && inVisableCount < 10) {
                   if (!isloading) {
                       loadMoreData()
                   }
               }

            }
        })


    }

    override fun initTitleBar() {
        super.initTitleBar()
        val titleBar = getTitleBar()
        // Hides the title bar.
        ViewUtil.setVisible(titleBar?.getTitleBar(), false)
    }

    override fun initView(view: View) {
        super.initView(view)
        viewModel = ViewModelProviders.of(this).get(EcoOrderViewModel::class.java)
        mGoodRecyclerView = view.findViewById(R.id.good_recyclerView)
        mSwipeToLoadLayout = view.findViewById(R.id.refresh)
        // Swipe-up load-more is turned off because the scroll listener handles paging.
        mSwipeToLoadLayout?.setLoadMoreEnabled(false)
        val mHeaderView =
            view.findViewById<View>(R.id.refresh_header) as EcoBallLoadingHeadView
        mSwipeToLoadLayout?.bindBallHead(mHeaderView)
        // The adapters and the wrapper must exist before the observers can push data into them.
        initAdapter()
        subscribeUi()

    }

    private fun initAdapter() {
        orderDetailAdapter.setContext(activity)
        orderDetailAdapter.setFragment2(this)
        orderDetailAdapter.setViewModel(viewModel)
        orderDetailAdapter.setNavigationName(navigation_name)
        mWrapAdapter = WrapAdapter<OrderDetailAdapter>(orderDetailAdapter)
        orderDetailAdapter.setAltWrapAdapter(mWrapAdapter)
        mGoodRecyclerView?.setLayoutManager(LinearLayoutManager(context));
        mGoodRecyclerView?.setAdapter(mWrapAdapter)
        // Footer with the recommendation section, inflated without a parent and kept hidden until
        // addRecomView has data.
        val inflate: View =
            ViewUtil.getLayoutInflater(activity).inflate(
                R.layout.layout_shop_rec_order_footer,
                null
            )
        recycleRecommend = inflate.findViewById(R.id.recycle_recommend)
        ll_recommend_content = inflate.findViewById(R.id.ll_recommend_content)
        tvRecTopTitle = inflate.findViewById(R.id.tv_rec_top_title)
        footRecomAdapter = GoodsDetailV2FootRecomAdapter(this)
        footRecomAdapter?.setFragment(this)
        footRecomAdapter?.setContext(context)
        // Two-column grid that does not scroll itself, so it lays out fully inside the scrolling
        // order list.
        recycleRecommend?.setLayoutManager(object : GridLayoutManager(activity, 2) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        })
        recycleRecommend?.addItemDecoration(RecommendItemDecoration())
        recycleRecommend?.setAdapter(footRecomAdapter)
        recycleRecommend?.isNestedScrollingEnabled = false;
        ViewUtil.setVisible(ll_recommend_content, false)
        mWrapAdapter?.addFooterView(inflate)
    }


    private var footRecomAdapter: GoodsDetailV2FootRecomAdapter? = null
    /**
     * A null result hides the recommendation section and clears its adapter; otherwise it shows
     * the title and the goods.
     */
    private fun addRecomView() {

        viewModel?.loadRecommendData {
            if (it != null) {
                ViewUtil.setVisible(ll_recommend_content, true)
                tvRecTopTitle?.setText(it.top_tip)
                footRecomAdapter?.setNewData(it.list)
            } else {
                ViewUtil.setVisible(ll_recommend_content, false)
                footRecomAdapter?.clearData();
            }
        }
    }

    /**
     * A single row with itemViewType 1 becomes the whole list content when there are no orders to
     * show.
     */
    private fun buildFullEmpty(): EcoOrderItemModel {
        val emptyModel = EcoOrderItemModel()
        emptyModel.itemViewType = 1
        return emptyModel
    }

    /**
     * Only a refresh resets page to 1; false re-requests the current page.
     */
    private fun handleRefresh(isRefresh: Boolean) {
        if (isRefresh) {
            page = 1;
        }
        isloading = true
        viewModel?.loadOrderList(page, query_type, isRefresh);
    }

    private fun loadMoreData() {
       isloading=true
        viewModel?.loadOrderList(page, query_type, false);
    }

    private fun stopLoading() {

        // Ends whichever indicator is running and re-enables the nested scrolling that the refresh
        // listener disabled.
        mSwipeToLoadLayout?.isRefreshing?.let {
            if (it) {
                mSwipeToLoadLayout?.setRefreshing(false)
            }
        }
        if (mSwipeToLoadLayout?.isLoadingMore() == true) {
            mSwipeToLoadLayout?.setLoadingMore(false)
        }
        mGoodRecyclerView?.isNestedScrollingEnabled = true
    }

    private fun subscribeUi() {

       viewModel?.loading?.observe(this,
            android.arch.lifecycle.Observer {
                LogUtils.d("EcoOrderDetailFragment", "isRefrshObserve-->"+it)
                it?.let {
                    isRefresh=it

                }
            })
        viewModel?.orderList?.observe(this, android.arch.lifecycle.Observer {

            LogUtils.d("EcoOrderDetailFragment", "itemListObserve-->"+it)

            // A null result on refresh shows the empty row and recommendations; on load-more
            // nothing changes and page stays the same, so the next scroll asks for the same page
            // again.
            if(it==null){
                stopLoading()
                if(isRefresh){
                    itemData.clear()
                    itemData.add(buildFullEmpty())
                    orderDetailAdapter.setNewData(itemData)
                    mWrapAdapter?.notifyDataSetChanged()
                    addRecomView()

                }

            }else{
                hasMore=it.has_more
                stopLoading()
                if(isRefresh){
                   val list = it.list
                   // An empty list with has_more true still replaces the rows (with nothing),
                   // while an empty list with has_more false, or a null list, shows the empty row
                   // instead.
                   if (list != null && (list.size != 0 ||hasMore)) {
                       itemData.clear()
                       itemData.addAll(it.list)
                       orderDetailAdapter.setNewData(itemData)
                       if(!hasMore){
                           addRecomView()
                       }

                   } else {
                       itemData.clear()
                       itemData.add(buildFullEmpty())
                       orderDetailAdapter.setNewData(itemData)
                       addRecomView()


                   }



                }else{
                    // Appends the new page; an empty page adds nothing, but page is still
                    // incremented below.
                    it.list?.let {
                        if ( it.size > 0) {
                            orderDetailAdapter.addData(it)
                        }

                    }
                   if(!hasMore){
                       addRecomView()
                   }
                }
                mWrapAdapter?.notifyDataSetChanged()
                page++;

            }
            // Cleared for both null and non-null results so scrolling can trigger the next
            // request.
            isloading=false
        })
    }

    /**
     * Receives the accumulated scroll offset from the list's scroll listener; null stops
     * reporting.
     */
    fun setOnRvScrollListener(onRvScroll: OnRvScroll?) {
        this.onRvScroll = onRvScroll
    }



    }
