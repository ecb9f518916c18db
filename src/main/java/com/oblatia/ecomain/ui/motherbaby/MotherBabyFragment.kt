/*
 * Runs a mother-and-baby channel page: a title bar with a rotating search-word flipper sits above
 * a tab strip that drives a ViewPager with one page per channel. The view and title-bar setup
 * first apply a default pink theme and show the stored default keyword. Data loading then asks the
 * presenter for business data and for the channel list, and the presenter answers through the
 * IMotherBabyView callbacks here. Those callbacks fill the shared channel list, recolour the title
 * bar and tabs, and replace the flipper's words. Tapping the flipper opens the URI of the word
 * currently shown.
 */
package com.oblatia.ecomain.ui.motherbaby

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ViewFlipper
import com.oblatia.ecobase.event.MotherRefreshEvent
import com.oblatia.ecobase.global.EcoUriHelper
import com.oblatia.ecobase.model.GuideWordsModel
import com.oblatia.ecobase.model.HomeWordDisplayModel
import com.oblatia.ecobase.model.SaleChannelTypeMotherDo
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent
import com.oblatia.ecobase.ui.EcoBaseFragment
import com.oblatia.ecobase.utils.ColorUtils
import com.oblatia.ecobase.utils.EcoNetWorkStatusUtils
import com.oblatia.ecobase.utils.EcoSPHepler
import com.oblatia.ecobase.utils.EcoStatusBarController
import com.oblatia.ecobase.utils.EcoStringUtils
import com.oblatia.ecobase.utils.JSONUtils
import com.oblatia.ecobase.utils.ViewUtil
import com.oblatia.ecomain.R
import com.oblatia.ecomain.controller.MotherTabLayoutHelper
import com.oblatia.ecomain.manager.GuideWordsHelper
import com.oblatia.ecomain.model.MotherBabyPageConfigDo
import com.oblatia.ecomain.model.SaleHomeMotherDo
import com.oblatia.ecomain.presenter.MotherBabyPresenter
import com.oblatia.ecomain.presenter.view.IMotherBabyView
import com.oblatia.ecomain.ui.adapter.MotherBabyPagerAdapter
import com.oblatia.framework.ui.views.LoadingView
import com.oblatia.sdk.core.DeviceUtils
import com.oblatia.sdk.core.LogUtils
import com.oblatia.sdk.core.StringUtils
import java.util.LinkedList

class MotherBabyFragment : EcoBaseFragment(), IMotherBabyView, View.OnClickListener {

    /**
     * Theme colour for the title bar, status bar and tab strip; it is used at start-up and again
     * when loading the config fails.
     */
    private val titleDefaultColor = "#ff74b9"
    /**
     * Both stay empty until loadConfigSuccess fills them, so a tab selected earlier passes an
     * empty string to convertStringColorToInt.
     */
    private var tabTextSelectedColor = ""
    private var tabTextUnSelectedColor = ""

    private lateinit var mViewPager: ViewPager
    private lateinit var mTabLayout: TabLayout
    private lateinit var mLoadingView: LoadingView
    private lateinit var mSearchFlipper: ViewFlipper
    /**
     * Both defaults are replaced by getIntentData when the extras exist. channelType goes to the
     * channel request, and selectChannelId picks the first tab and is the bar_id in enter events.
     */
    private var channelType: String = "5"
    private var selectChannelId = "0"
    /**
     * The first onResume only clears this flag; every later resume reloads business data with
     * false.
     */
    private var isFirst = true
    /**
     * Words whose display_keyword fills the flipper, in the same order. jumpToSearchPage looks a
     * word up by the index of the flipper's current child.
     */
    private val mDisplayLists = ArrayList<HomeWordDisplayModel>()
    private val mGuideWordsHelper = GuideWordsHelper()
    private var mSystemWord: String? = null
    private var hasSystemWord = false
    private val mPresenter: MotherBabyPresenter by lazy {
        MotherBabyPresenter(this)
    }
    private val mTabLayoutHelper: MotherTabLayoutHelper by lazy {
        MotherTabLayoutHelper(context)
    }
    /**
     * One list instance is shared with mViewPagerAdapter, refilled by loadChannelListData and read
     * by sendTabChangeEvent by tab position, so it must not be replaced by another list.
     */
    private val channels: LinkedList<SaleHomeMotherDo> by lazy {
        LinkedList<SaleHomeMotherDo>()
    }

    private val mViewPagerAdapter: MotherBabyPagerAdapter by lazy {
        MotherBabyPagerAdapter(childFragmentManager, channels)
    }

    override fun getLayout(): Int {
        return R.layout.fragment_mother_baby
    }

    override fun getPageName(): String {
        return "channel_mother"
    }

    /**
     * Sends the page-enter event with the selected channel id as bar_id; onPageEnter sends the
     * same event.
     */
    override fun onInitEnter() {
        val params = HashMap<String, Any?>()
        params["bar_id"] = selectChannelId
        NodeEvent.onEnterWithParams(pageName, params)
    }

    override fun onPageEnter() {
        val params = HashMap<String, Any?>()
        params["bar_id"] = selectChannelId
        NodeEvent.onEnterWithParams(pageName, params)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the default search keyword from the saved "search_default_keyword" JSON, taking
        // its trimmed "keyword" field; addSystemToList uses it later.
        mSystemWord = EcoStringUtils.getTrimmedStringFromJson(EcoSPHepler.getShareInstance().getString4("search_default_keyword"), "keyword")
    }


    override fun onResume() {
        super.onResume()
        if (isFirst) {
            isFirst = false
        } else {
            mPresenter?.loadBusinessData(false)
        }

    }

    override fun initData() {
        super.initData()
        // The page's channels, colours and search words load when it opens (the loading view's
        // tap loads them again).
        getMotherCommonData()
    }

    override fun initListener() {
        super.initListener()

        titleBarCommon.findViewById<RelativeLayout>(R.id.title_sale_rl_back).setOnClickListener {
            activity?.finish()
        }
        // Tapping the loading view runs the same network check and requests again.
        mLoadingView.setOnClickListener {
            getMotherCommonData()
        }
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                mTabLayoutHelper.updateTabStyle(tab, convertStringColorToInt(tabTextUnSelectedColor), false)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            // Recolours the newly selected tab and reports the channel change. The matching
            // unselect callback restores the unselected colour.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                LogUtils.debug("=mother test=", "onTabReselected tab position ${tab?.position} ${tab?.text}")
                mTabLayoutHelper.updateTabStyle(tab, convertStringColorToInt(tabTextSelectedColor), true)
                sendTabChangeEvent(tab?.position)
            }
        })
        mSearchFlipper.setOnClickListener(this)
    }


    override fun initTitleBar() {
        super.initTitleBar()
        initTitle()
        updateTitleStyle(titleDefaultColor)
    }

    override fun initView(view: View?) {
        super.initView(view)
        view?.run {
            mViewPager = view.findViewById(R.id.viewpager)
            mTabLayout = view.findViewById(R.id.tab_layout)
            mLoadingView = view.findViewById(R.id.loading_view)
        }

        EcoStatusBarController.setStatusBarColor2(activity, convertStringColorToInt(titleDefaultColor))
        // Sets the loading view's initial status before any data arrives.
        mLoadingView.setStatus(111101)
        // Themes the tabs with the default colours until loadConfigSuccess applies the server
        // scheme.
        mTabLayoutHelper.setThemeColors(mTabLayout, titleDefaultColor, "#ffffff", titleDefaultColor)
    }

    override fun getIntentData(intent: Intent?) {
        super.getIntentData(intent)
        intent?.run {
            // Missing extras fall back to "5" and "0", the same values as the field defaults.
            channelType = getStringExtra("channel_type") ?: "5"
            selectChannelId = getStringExtra("channel_id") ?: "0"
        }
    }

    /**
     * Fills the shared channel list, wires the pager and tabs, and selects the starting tab. For
     * example, with three channels where the second has the id from the "channel_id" extra,
     * getSelectedIndex returns 1 and setupTabs opens that tab. An empty list gets the same
     * loading-view status as loadChannelListFailed.
     */
    override fun loadChannelListData(channelList: List<SaleChannelTypeMotherDo>) {
        if (channelList.isEmpty()) {
            mLoadingView.setStatus(20200001)
        } else {
            ViewUtil.setVisible(mTabLayout, true)
            channels.clear()
            for (i in 0..channelList.size - 1) {
                val e: SaleChannelTypeMotherDo = channelList[i]
                // Each channel gets its index in the server list before it is wrapped.
                e.position = i
                channels.add(SaleHomeMotherDo(e))
            }
            setViewPager(channels)
            val pos = getSelectedIndex(channels)
            mTabLayoutHelper.setupTabs(mTabLayout, channels, pos)
            mLoadingView.setStatus(0)
        }
        // This overrides the earlier visibility call, so a list with one channel hides the tab
        // strip and shows only its page.
        ViewUtil.setVisible(mTabLayout, channelList.size > 1)
    }

    override fun loadChannelListFailed() {
        mLoadingView.setStatus(20200001)
    }

    override fun loadConfigSuccess(configDo: MotherBabyPageConfigDo) {
        // A null channel_config leaves the default theme and the empty tab colours in place.
        configDo.channel_config?.run {
            updateTitleStyle(title_background_color)
            tabTextSelectedColor = nav_focus_color
            tabTextUnSelectedColor = nav_default_color
            mTabLayoutHelper.setColorScheme(mTabLayout, nav_focus_color, nav_default_color, title_background_color, nav_focus_background_color, nav_default_background_color)
        }
    }

    override fun loadConfigFailed() {
        updateTitleStyle(titleDefaultColor)
    }

    /**
     * Maps the server words to display models. An empty result leaves the flipper showing what it
     * already had.
     */
    override fun loadSearchSuccess(searchWordsDo: GuideWordsModel) {
        val list = mGuideWordsHelper.toDisplayModels(searchWordsDo)
        if (list.isNullOrEmpty()) {
        } else {
            try {
                if (list.size > 0)
                    mSearchFlipper.flipInterval = 3000
                else
                    mSearchFlipper.flipInterval = 8000
                // Once more than one word is already rotating, new results are dropped so the
                // flipper is not reset. A list holding only the system word (size 1) is replaced
                // by the server words, and the system word is no longer shown.
                if (mDisplayLists.size > 1) {
                    return
                }
            } catch (e: Exception) {
                LogUtils.error("Exception", e)
            }
            mDisplayLists.clear()
            mDisplayLists.addAll(list)
            updatemSearchFlipper(mDisplayLists)
        }
    }

    /**
     * Falls back to the stored keyword only when nothing is shown yet, then rebuilds the flipper
     * from whatever the list holds.
     */
    override fun loadSearchFailed() {
        if (mDisplayLists.size == 0) {
            addSystemToList()
        }
        updatemSearchFlipper(mDisplayLists)
    }

    /**
     * Installs the custom title layout and hides its sign area. mSearchFlipper is assigned only
     * here, so this must run before any code that touches the flipper, including initListener and
     * the search callbacks.
     */
    private fun initTitle() {
        titleBarCommon.setCustomTitleBar(R.layout.titlebar_sale_home_style_b_haoyun)
        mSearchFlipper = titleBarCommon.findViewById<ViewFlipper>(R.id.sale_home_search_flipper)

        titleBarCommon.findViewById<RelativeLayout>(R.id.title_sale_rl_sign).visibility = View.GONE

        val params: ViewGroup.LayoutParams = titleBarCommon.findViewById<RelativeLayout>(R.id.title_sale_home_search).layoutParams

        (params as RelativeLayout.LayoutParams).rightMargin = DeviceUtils.dpToPx(activity, 16f)

        showSystemWord()
    }

    private fun showSystemWord() {
        mDisplayLists.clear()
        addSystemToList()
        updatemSearchFlipper(mDisplayLists)
    }

    /**
     * Rebuilds the flipper: it removes the old children, adds one TextView per word, and rotates
     * only when there are at least two. A null or empty list leaves the flipper empty.
     */
    private fun updatemSearchFlipper(list: List<HomeWordDisplayModel>?) {
        if (mSearchFlipper.childCount > 0) {
            mSearchFlipper.stopFlipping()
            mSearchFlipper.removeAllViews()
        }
        list?.run {
            if (isEmpty())
                return
            for (i in 0..list.size - 1) {
                addSearchItemView(list[i].display_keyword)
            }

            if (list.size > 1) {
                mSearchFlipper.setAutoStart(true)
                if (!mSearchFlipper.isFlipping)
                    mSearchFlipper.startFlipping()
            } else {
                mSearchFlipper.setAutoStart(false)
                mSearchFlipper.stopFlipping()
            }
        }
    }

    /**
     * Adds nothing when the fragment has no activity. A word with an empty keyword is also
     * skipped, so no view is created for it.
     */
    private fun addSearchItemView(hintWords: String) {
        activity?.run {
            val textView = TextView(activity)
            textView.textSize = 15f
            textView.setTextColor(resources.getColor(R.color.search_hint_color))
            textView.ellipsize = TextUtils.TruncateAt.END
            textView.setSingleLine(true)
            textView.gravity = Gravity.CENTER_VERTICAL

            if (!StringUtils.isEmpty(hintWords)) {
                textView.text = hintWords
                mSearchFlipper.addView(textView)
            }
        }
    }

    /**
     * Puts the stored keyword first in the list. Its redirect URL is the search URI with params
     * set to a JSON object holding the keyword. With no stored keyword the list is left unchanged.
     */
    private fun addSystemToList() {
        if (!TextUtils.isEmpty(mSystemWord)) {
            hasSystemWord = true
            val word = HomeWordDisplayModel()
            word.display_keyword = mSystemWord
            word.redirect_url = "oblatia:///sale/search?params=" + JSONUtils.buildJson("keyword", mSystemWord)
            mDisplayLists.add(0, word)
        } else {
            hasSystemWord = false
        }
    }

    /**
     * Compares selectChannelId with each channel id as text and returns the first match. If
     * nothing matches, it returns 0, the first tab.
     */
    private fun getSelectedIndex(list: LinkedList<SaleHomeMotherDo>): Int {
        for (i in 0..list.size - 1) {
            val saleHomeMotherDo = list.get(i)
            if (TextUtils.equals(selectChannelId, saleHomeMotherDo.typeDo.id.toString()))
                return i
        }
        return 0
    }

    /**
     * The adapter is attached before it is refreshed, and only then is the TabLayout bound.
     * setupWithViewPager(…, true) makes the tabs follow later adapter changes.
     */
    private fun setViewPager(channels: LinkedList<SaleHomeMotherDo>) {
        mViewPager.adapter = mViewPagerAdapter
        mViewPagerAdapter.refreshItems(mViewPager, channels)
        mTabLayout.setupWithViewPager(mViewPager, true)
    }

    /**
     * Both requests are sent only when the network check on the loading view passes; otherwise
     * nothing is requested.
     */
    private fun getMotherCommonData() {
        if (EcoNetWorkStatusUtils.checkNetworkWithView(mLoadingView, false)) {
            mPresenter.loadBusinessData(true)
            mPresenter.loadChannelsData(channelType)
        }
    }

    /**
     * Opens the redirect URL of the word whose view is showing. For example, with three words and
     * the second child visible, the index is 1 and mDisplayLists[1].redirect_url is opened. With
     * no current view, an index past the list, or an empty URL, the plain search URI is opened
     * instead.
     */
    private fun jumpToSearchPage() {
        val view = mSearchFlipper.currentView
        if (view != null) {
            val index = mSearchFlipper.indexOfChild(view)
            mDisplayLists?.run {
                if (index < size) {
                    val word = mDisplayLists.get(index)
                    LogUtils.info("key", word.display_keyword + " pos = " + index + " url = " + word.redirect_url)
                    if (TextUtils.isEmpty(word.redirect_url))
                        EcoUriHelper.handleUri(applicationContext, "oblatia:///sale/search?params=")
                    else
                        EcoUriHelper.handleUri(applicationContext, word.redirect_url)
                } else {
                    EcoUriHelper.handleUri(applicationContext, "oblatia:///sale/search?params=")
                }
            }
        }
        if (view == null)
            EcoUriHelper.handleUri(applicationContext, "oblatia:///sale/search?params=")
    }

    override fun onClick(v: View?) {
        v?.run {
            if (id == R.id.sale_home_search_flipper) {
                // ignore repeated clicks within one second
                if (ViewUtil.isTagThrottled(this, R.id.home_search_title_click_tags, 1000L)) return
                NodeEvent.sendAction("searchbar")
                jumpToSearchPage()
            }
        }
    }

    /**
     * Sends the "bar" action with the channel name only when a position exists and the fragment is
     * visible to the user. A hidden fragment sends nothing.
     */
    private fun sendTabChangeEvent(position: Int?) {
        var position = position
        if (position == null) {
            return
        }
        if (!userVisibleHint) {
            position = null
        }
        if (position == null)
            return
        val pos = position

        var params = HashMap<String, Any>()
        val name = channels[pos].typeDo.channel_name
        params["bar_name"] = name
        NodeEvent.sendActionWithParams("bar", params)
    }

    /**
     * Applies one parsed colour to both the status bar and the title bar, and hides the title
     * bar's bottom line.
     */
    private fun updateTitleStyle(titleColor: String) {
        val color = convertStringColorToInt(titleColor)
        EcoStatusBarController.setStatusBarColor2(activity, color)
        titleBarCommon.setBackgroundColor(color)
        titleBarCommon.viewBottomLine.visibility = View.GONE
    }

    /**
     * Parses a colour string through ColorUtils.parseColorOrDefault, passing
     * R.color.period_common_red as the fallback resource.
     */
    private fun convertStringColorToInt(colorString: String): Int {
        return ColorUtils.parseColorOrDefault(context, colorString, R.color.period_common_red)
    }


    /**
     * Receives a MotherRefreshEvent and reloads business data with false, the same call made on
     * later resumes.
     */
    fun onEventMainThread(refreshEvent: MotherRefreshEvent) {
        mPresenter?.loadBusinessData(false)
    }

    /**
     * Exposes the flag that decides whether the next onResume skips the reload; setFirst lets a
     * caller make that skip happen again.
     */
    fun isFirst(): Boolean {
        return isFirst
    }

    fun setFirst(first: Boolean) {
        isFirst = first
    }
}
