/*
 * Shows the user's orders as two tabbed pages, "全部" with status 0 and "未付款" with status 10, each
 * backed by an EcoOrderDetailFragment. initData shows the loading view and asks EcoOrderViewModel
 * for basic info. When the basicInfo LiveData emits, the observer hides the loader, builds the
 * tabs and child pages, shows or hides the subsidy hint, and picks the starting tab. Each child
 * page reports its list scroll back through onScrolled, which fades the divider line. App bar
 * offset changes switch the current child's pull-to-refresh on or off.
 */
package com.oblatia.ecomain.ui.order

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.annotation.ColorRes
import android.support.design.widget.AppBarLayout
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.oblatia.ecobase.global.EcoUriHelper
import com.oblatia.ecobase.statistics.ga.EcoGaManager
import com.oblatia.ecobase.ui.EcoBaseFragment
import com.oblatia.ecobase.utils.EcoStatusBarController
import com.oblatia.ecobase.utils.ViewUtil
import com.oblatia.ecobase.widget.NoScrollViewPager
import com.oblatia.ecobase.widget.tablayout.EcoTabLayout
import com.oblatia.ecobase.widget.tablayout.EcoTabViewItem
import com.oblatia.ecomain.R
import com.oblatia.ecomain.model.SaleReminderTabModel
import com.oblatia.ecomain.ui.order.adapter.OrderPageAdapter
import com.oblatia.ecomain.ui.order.interfaceview.OnRvScroll
import com.oblatia.ecomain.ui.order.viewmodel.EcoOrderViewModel
import com.oblatia.framework.common.App
import com.oblatia.framework.ui.common.TitleBarCommon
import com.oblatia.framework.ui.views.LoadingView
import com.oblatia.sdk.core.StringUtils

/**
 * 订单
 *
 */
class EcoOrderFragment : EcoBaseFragment(), OnRvScroll {
    /**
     * The pager, tab bar and mCurrentPosition must agree on which page is current, because
     * fixCanNotPulling uses mCurrentPosition to index fragmentList.
     */
    private var mViewPager: NoScrollViewPager? = null
    private var mTabLayout: EcoTabLayout? = null
    private var mCurrentPosition: Int = 0
    private var orderPageAdapter: OrderPageAdapter? = null
    /**
     * Holds the child pages in the same order as the tab models, so tab index, pager index and
     * list index all refer to the same page.
     */
    private var fragmentList: MutableList<EcoOrderDetailFragment> = ArrayList()

    private var mAppBarLayout: AppBarLayout? = null

    private var rlTopHint:RelativeLayout?=null
    private var tvAmount:TextView?=null
    private var ladingView: LoadingView? = null
    private var viewLine:View?=null

    var viewModel: EcoOrderViewModel? = null

    override fun initView(view: View) {
        super.initView(view)
        // The view model comes from the fragment's own ViewModel scope and must exist before
        // subscribeUi attaches its observer.
        viewModel = ViewModelProviders.of(this).get(EcoOrderViewModel::class.java)
        mViewPager = view!!.findViewById(R.id.remind_viewpager)
        mTabLayout = view.findViewById(R.id.tablayout_sale)
        rlTopHint=view.findViewById(R.id.rl_top_hint)
        tvAmount=view.findViewById(R.id.tv_amount)

        mAppBarLayout = view.findViewById(R.id.app_bar_layout)

        ladingView = view.findViewById(R.id.ladingView)
        viewLine=view.findViewById(R.id.view_line)
        subscribeUi()
    }

    private fun subscribeUi() {
        // Tabs and child pages are built here and not in initView, so the pager stays empty until
        // the first basic-info result arrives.
        viewModel?.basicInfo?.let {
            it.observe(this, Observer { basicInfo ->
                ViewUtil.setVisible(ladingView,false)
                initTabsFragments(initTabModels())
                if(basicInfo!=null){
                    // The hint banner appears only when basicInfo has a non-empty
                    // subsidy_price_str; otherwise it stays hidden.
                    if(!StringUtils.isNotEmpty(basicInfo.subsidy_price_str)){
                        ViewUtil.setVisible(rlTopHint,false)
                    }else{
                        ViewUtil.setVisible(rlTopHint,true)
                        tvAmount?.setText(basicInfo.subsidy_price_str)
                        rlTopHint?.setOnClickListener {
                            EcoUriHelper.openUri(activity,basicInfo.subsidy_redirect_url)
                            // A click on the banner sends the GA action event with action 2; each
                            // time the banner is shown, the exposure event is sent with action 1.
                            gaSubsidy(2)
                        }
                        gaSubsidy(1)
                    }
                    // An order_type of 10 matches the unpaid tab's status of 10, so it opens page
                    // 1. Any other value, such as 0, opens page 0.
                    setTabPosition(if(basicInfo.order_type == 10)1 else 0)
                }else{
                    // A null result still produces the tabs and selects "全部", so the screen is
                    // never left without a page.
                    setTabPosition(0)
                    ViewUtil.setVisible(rlTopHint,false)
                }
            })
        }
    }

    override fun initTitleBar() {
        super.initTitleBar()
        titleBar?.setTitle("我的订单")
        titleBar?.setLeftButtonListener {
            activity?.finish()
        }
        // The title bar's bottom line is hidden only when the bar is a TitleBarCommon; any other
        // title bar type is left unchanged.
        if (titleBar is TitleBarCommon) {
            (titleBar as TitleBarCommon).let {
                ViewUtil.setVisible(it.viewBottomLine, false)
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.fragment_eco_order
    }

    override fun beforeInitView(view: View?) {
        super.beforeInitView(view)
        // Dark status-bar text and icons are applied only when immersive mode is enabled app-wide.
        if (App.isImmersiveEnabled()) {
            //设置状态栏黑色文字、图标
            EcoStatusBarController.setStatusBarBlack(activity)
        }
    }

    override fun initData() {
        super.initData()
        // The loading view stays visible until the basicInfo observer hides it.
        ViewUtil.setVisible(ladingView, true)
        ladingView?.setStatus(111101)
        viewModel?.loadBasicInfo()
    }

    private fun initTabsFragments(tabList: List<SaleReminderTabModel>) {
        val mTabViewModels = ArrayList<EcoTabViewItem>()
        for (i in tabList.indices) {
            val pageTitle = tabList[i].title
            val tab = EcoTabViewItem.Builder(0).setText(pageTitle).build()
            mTabViewModels.add(tab)
            // Each page receives its tab's status as query_type, and this fragment registers as
            // the page's scroll listener so divider fading works.
            val remindFragment = initFragmentByPos(tabList[i])
            remindFragment.setOnRvScrollListener(this@EcoOrderFragment)
            fragmentList.add(remindFragment)
        }
        orderPageAdapter = OrderPageAdapter(childFragmentManager, fragmentList)
        mViewPager?.adapter = orderPageAdapter
        mViewPager?.offscreenPageLimit = 0

        updateTabViews(mTabLayout, tabList)
        // Selecting a tab moves the pager and sends a "navigation" GA event carrying the tab's
        // text as navigation_name.
        mTabLayout?.addOnTabSelelectListener(object : EcoTabLayout.OnTabSelelectListener {
            override fun onTabSelected(ecoTabViewItem: EcoTabViewItem) {
                val position = ecoTabViewItem.index
                this@EcoOrderFragment.setTabPosition(position)
                val get: MutableMap<String, Any> = LinkedHashMap()
                get["navigation_name"] = ecoTabViewItem.text
                EcoGaManager.getInstance().sendDismissEvent("navigation", get)
            }

            override fun onTabClick(ecoTabViewItem: EcoTabViewItem) {

            }

            override fun onTabReselected(ecoTabViewItem: EcoTabViewItem) {

            }
        })

        mViewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // This callback is the only place mCurrentPosition is updated, whether the page
                // changes from a tab tap or from setTabPosition.
                mCurrentPosition = position

            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        // Every app bar offset change goes to fixCanNotPulling for the page that is currently
        // shown.
        mAppBarLayout?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset -> fixCanNotPulling(verticalOffset) })
    }

    private fun initFragmentByPos(tab: SaleReminderTabModel): EcoOrderDetailFragment {
        val mBundle = Bundle()
        // The status value becomes the page's query_type: 0 for "全部" and 10 for "未付款".
        mBundle!!.putInt("query_type", tab.status)
        mBundle!!.putString("navigation_name", tab.title)
        return EcoOrderDetailFragment.newInstance(mBundle)
    }

    private fun initTabModels(): List<SaleReminderTabModel> {
        // The tab layout id and colors are set before any tab is added, and tab items are added
        // later by updateTabViews.
        mTabLayout?.setTabLayoutId(R.layout.tab_search_mall_jq)
        @ColorRes val selectRes = R.color.black_66
        @ColorRes val unSelectRes = R.color.red_b
        mTabLayout?.setSkinColor(selectRes, unSelectRes)
        val models = ArrayList<SaleReminderTabModel>()
        // Tab order sets the page indexes that setTabPosition depends on: index 0 is "全部" and
        // index 1 is "未付款".
        models.add(SaleReminderTabModel("全部", 0))
        models.add(SaleReminderTabModel("未付款", 10))
        return models
    }

    /**
     * 更新Tab视图
     */
    private fun updateTabViews(mTabLayout: EcoTabLayout?, tabModels: List<SaleReminderTabModel>) {
        val eco_tabs: MutableList<EcoTabViewItem> = ArrayList<EcoTabViewItem>()
        for (index in tabModels.indices) {
            val tabModel = tabModels[index]
            val eco_tab = EcoTabViewItem.Builder(0).setText(tabModel.title).build()
            eco_tabs.add(eco_tab)
        }
        // The built items are passed to the tab layout in one call, in the same order as the
        // pages.
        mTabLayout?.addItemList(eco_tabs)
    }

    /**
     * 1 未付款tab
     */
    private fun setTabPosition(position: Int) {
        // The pager is moved first, and then the tab bar selection is updated to match the same
        // index.
        mViewPager?.currentItem = position
        if (position == 1) {
            mTabLayout?.tabSelect(0, 1)
        } else {
            mTabLayout?.tabSelect(1, 0)
        }
    }

    private fun gaSubsidy(action: Int) {
        val data: MutableMap<String, Any> = LinkedHashMap()
        data["index"] = 1
        // An action value of 1 sends an exposure event. Any other value is sent as an action event
        // and carries that value.
        if (action == 1) {
            EcoGaManager.getInstance().sendExposureEvent("get_butie", data)
        } else {
            EcoGaManager.getInstance().sendActionEvent(action, "get_butie", data)
        }
    }

    /**
     * 修复背景layout的onTouch事件不能生效的问题,可以适配recyclerview不满屏的情况
     */
    private fun fixCanNotPulling(verticalOffset: Int) {
        // The method returns early when there are no pages, the index is out of range, or the
        // current page has not yet created its recycler view or swipe layout.
        if (fragmentList.isEmpty() || mCurrentPosition >= fragmentList.size
                || fragmentList[mCurrentPosition].mGoodRecyclerView == null
                || fragmentList[mCurrentPosition].mSwipeToLoadLayout == null) {
            return
        }
        // A vertical offset of 0 means the app bar is fully expanded. An offset of -120, for
        // example, means it has collapsed by 120 px.
        if (verticalOffset == 0) {
            //回到头部后要恢复上拉刷新
            fragmentList[mCurrentPosition].mGoodRecyclerView?.stopScroll()
            fragmentList[mCurrentPosition].mSwipeToLoadLayout?.isRefreshEnabled = true
            fragmentList[mCurrentPosition].mSwipeToLoadLayout?.requestDisallowInterceptTouchEvent(false)
        } else {
            // While the app bar is collapsed, pull-to-refresh is turned off and parents are told
            // not to intercept touches, so the drag scrolls the app bar instead of starting a
            // refresh.
            fragmentList[mCurrentPosition].mSwipeToLoadLayout?.isRefreshEnabled = false
            fragmentList[mCurrentPosition].mSwipeToLoadLayout?.requestDisallowInterceptTouchEvent(true)
        }
    }

    companion object {
        const val TAG = "EcoOrderFragment"
        fun newInstance(bundle: Bundle?): EcoOrderFragment {
            val orderFragment = EcoOrderFragment()
            // With a null bundle, the fragment's arguments are left unset.
            if (bundle != null) {
                orderFragment.arguments = bundle
            }
            return orderFragment
        }
    }

    override fun onScrolled(offset: Int) {
        // The offset reported by the current page's list sets the divider's alpha.
        ViewUtil.setAlphaByOffset(offset,viewLine)
    }
}
