package com.oblatia.common.bar

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.oblatia.app.common.callback.CommomCallBack
import com.oblatia.common.HqppTopConfig
import com.oblatia.dilutions.QuavolixDilutions
import com.oblatia.framework.summer.ProtocolInterpreter
import com.oblatia.period.base.R
import com.oblatia.youzijie.message.IMessageinFunction
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The home page's top bar that [HomeNavManager] drives: the message box with its unread count on
 * the left (or a search icon), the search box with its rolling words (or the channel tabs), and
 * one entry on the right (sign-in, camera, publish, youth mode or search). Its icons take the
 * tint type's colour, or the festival skin's ([updateHqppUi]) while one is on.
 */
class HomeNavBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    val leftMsgBoxView: View
    val left_search_iv: ImageView
    val nav_tab_rl: ViewGroup
    val searchLayout: View
    val searchView: HomeNavScrollTextView
    val right_signLayout: View
    val right_sign_rl: View
    val right_camera_iv: ImageView
    val right_publish_rl: View
    val right_youth_iv: ImageView
    val right_search_iv: ImageView

    private val msgIconView: ImageView
    private val msgCountView: TextView
    private val searchIconView: ImageView
    private val signIconView: ImageView
    private val signTextView: TextView
    private val publishIconView: ImageView

    /** The search words' style: 1 rolls the head words, 2 shows one, others one hint. */
    var showType = 0

    /** While locked the rolling words wait: nothing rolls before the first list came. */
    var flagLock = true

    /** [HomeNavManager.TINT_TYPE_DEFAULT], LIGHT or DARK. */
    var tintType = HomeNavManager.TINT_TYPE_DEFAULT

    private var hqppConfig: HqppTopConfig? = null

    /** The unread count the message box shows. */
    var unreadCount = 0
        private set

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_home_nav_bar, this, true)
        leftMsgBoxView = findViewById(R.id.home_nav_msg_box)
        msgIconView = findViewById(R.id.home_nav_msg_iv)
        msgCountView = findViewById(R.id.home_nav_msg_count)
        left_search_iv = findViewById(R.id.home_nav_left_search_iv)
        nav_tab_rl = findViewById(R.id.home_nav_tab_rl)
        searchLayout = findViewById(R.id.home_nav_search_layout)
        searchIconView = findViewById(R.id.home_nav_search_icon)
        searchView = findViewById(R.id.home_nav_search_view)
        right_signLayout = findViewById(R.id.home_nav_right_layout)
        right_sign_rl = findViewById(R.id.home_nav_sign_rl)
        signIconView = findViewById(R.id.home_nav_sign_iv)
        signTextView = findViewById(R.id.home_nav_sign_tv)
        right_camera_iv = findViewById(R.id.home_nav_camera_iv)
        right_publish_rl = findViewById(R.id.home_nav_publish_rl)
        publishIconView = findViewById(R.id.home_nav_publish_iv)
        right_youth_iv = findViewById(R.id.home_nav_youth_iv)
        right_search_iv = findViewById(R.id.home_nav_right_search_iv)
        right_youth_iv.setImageResource(R.drawable.home_nav_ic_youth)
        fillTitleBarButtons()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDetachedFromWindow() {
        EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }

    // ---- the message box ----

    /** Asks the message module for the user's unread count and shows it on the message box. */
    fun dealWithUnreadCount() {
        ProtocolInterpreter.getDefault().create(IMessageinFunction::class.java)
            .getUnreadMsgCount(CommomCallBack { count ->
                post { showUnreadCount((count as? Number)?.toInt() ?: 0) }
            })
    }

    private fun showUnreadCount(count: Int) {
        unreadCount = count
        msgCountView.visibility = if (count > 0) View.VISIBLE else View.GONE
        msgCountView.text = if (count > 99) "99+" else count.toString()
    }

    // ---- icons ----

    /** The icons again, in the current tint and skin. */
    fun fillTitleBarButtons() {
        setMessageIcon()
        setSearchIcon()
        setRightSearchIcon()
        setCameraIcon()
        setPublicIcon()
        setSignJindouContent()
    }

    fun setMessageIcon() {
        tint(msgIconView, R.drawable.home_nav_ic_message)
    }

    /** The search icons on the left and in the search box. */
    fun setSearchIcon() {
        tint(left_search_iv, R.drawable.home_nav_ic_search)
        tint(searchIconView, R.drawable.home_nav_ic_search)
    }

    fun setRightSearchIcon() {
        tint(right_search_iv, R.drawable.home_nav_ic_search)
    }

    fun setCameraIcon() {
        tint(right_camera_iv, R.drawable.home_nav_ic_camera)
    }

    fun setPublicIcon() {
        tint(publishIconView, R.drawable.home_nav_ic_publish)
    }

    private fun tint(view: ImageView, icon: Int) {
        view.setImageResource(icon)
        view.setColorFilter(iconColor(), PorterDuff.Mode.SRC_IN)
    }

    private fun iconColor(): Int {
        hqppConfig?.navTextColor?.let { return it }
        return when (tintType) {
            HomeNavManager.TINT_TYPE_LIGHT -> Color.WHITE
            HomeNavManager.TINT_TYPE_DARK -> Color.BLACK
            else -> DEFAULT_ICON_COLOR
        }
    }

    // ---- sign-in ----

    /** The sign-in entry's text: the configured festival text, else the plain word. */
    fun setSignJindouContent() {
        tint(signIconView, R.drawable.home_nav_ic_sign)
        val content = HomeNavBarConfig.double11BlindBoxContent
        signTextView.text = if (content.isNullOrEmpty()) context.getString(R.string.msgcommon_home_sign) else content
        signTextView.setTextColor(iconColor())
    }

    /** The sign-in icon pulses twice to draw the eye. */
    fun setSignAnimation() {
        val pulse = ScaleAnimation(1f, 1.2f, 1f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        pulse.duration = 300
        pulse.repeatCount = 3
        pulse.repeatMode = Animation.REVERSE
        signIconView.startAnimation(pulse)
    }

    // ---- search ----

    /** Opens the search page with the word the box shows; from is where it was opened. */
    fun jumpToSearch(from: Int, eventSource: String?) {
        val params = hashMapOf<String, Any>(
            "display_keyword" to searchView.currentText,
            "position_source" to from
        )
        if (eventSource != null) {
            params["datasource"] = eventSource
        }
        QuavolixDilutions.getInstance().openPath("oblatia", "/sale/search", params)
    }

    /** Drops the ad word of the search box; lastShown goes back to the rolling word shown last. */
    @JvmOverloads
    fun clearADData(lastShown: Boolean = false) {
        searchView.clearADData(lastShown)
    }

    /** One word (or, as hint, a hint made of several) in the search box; nothing rolls. */
    @JvmOverloads
    fun setTvSearchKeyword(keyword: String, isHint: Boolean = false) {
        searchView.stopAutoScroll()
        searchView.setTextList(listOf(keyword))
        searchView.setTextColor(if (isHint) HINT_COLOR else hqppConfig?.searchTextColor ?: TEXT_COLOR)
    }

    /** The words roll through the search box, the first one at once. */
    fun setTvSearchKeywordList(keywords: Array<String>) {
        searchView.setTextColor(hqppConfig?.searchTextColor ?: TEXT_COLOR)
        searchView.setTextList(keywords.toList())
        searchView.startAutoScroll(true, ROLL_DELAY_MS)
    }

    /** The space right of the search box, in dp. */
    fun setSearchMarginRight(dp: Float) {
        val params = searchLayout.layoutParams as? MarginLayoutParams ?: return
        params.rightMargin = (dp * resources.displayMetrics.density).toInt()
        searchLayout.layoutParams = params
    }

    /** The home page was hidden (the words stop rolling) or shown again (they roll on). */
    fun onHiddenChanged(hidden: Boolean) {
        if (hidden) {
            searchView.stopAutoScroll()
        } else if (!flagLock) {
            searchView.startAutoScroll(false, ROLL_DELAY_MS)
        }
    }

    // ---- festival skin ----

    /** A festival skin is on: its colours go to the icons, the unread count and the search box. */
    fun updateHqppUi(config: HqppTopConfig) {
        hqppConfig = config
        config.msgUnreadTextColor?.let { msgCountView.setTextColor(it) }
        config.msgUnreadBgColor?.let { msgCountView.background.mutate().setColorFilter(it, PorterDuff.Mode.SRC_IN) }
        config.searchBgColor?.let { searchLayout.background.mutate().setColorFilter(it, PorterDuff.Mode.SRC_IN) }
        config.searchTextColor?.let { searchView.setTextColor(it) }
        fillTitleBarButtons()
    }

    /** The skin is off: the bar's own colours come back. */
    fun resumeUi() {
        hqppConfig = null
        msgCountView.setTextColor(Color.WHITE)
        msgCountView.background.mutate().clearColorFilter()
        searchLayout.background.mutate().clearColorFilter()
        searchView.setTextColor(TEXT_COLOR)
        fillTitleBarButtons()
    }

    /** Another bar dropped its ad word, or the host asks to: this one drops its own. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClearDataEvent(event: ClearDataEvent) {
        if (event.iForceClear || searchView.isADKeyWordNotEmpty) {
            clearADData(event.isFragmentHide)
        }
    }

    companion object {
        private const val DEFAULT_ICON_COLOR = 0xFF333333.toInt()
        private const val TEXT_COLOR = 0xFF666666.toInt()
        private const val HINT_COLOR = 0xFF999999.toInt()
        private const val ROLL_DELAY_MS = 4000
    }
}
