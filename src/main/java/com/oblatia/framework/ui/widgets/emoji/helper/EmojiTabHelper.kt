/*
 * Builds a MagicIndicator tab strip inside emojiTabLayout for the given tabs and binds it to the
 * ViewPager. Each tab title uses a custom layout. Tapping it scrolls the pager, selecting it sets
 * a background, and deselecting it clears the background. For type 0 tabs, the group image is
 * loaded and a red dot shows until the tab is first selected. That selection stores a flag in
 * shared preferences keyed by group_id, so the dot stays hidden afterwards. No indicator line is
 * drawn.
 */
package com.oblatia.framework.ui.widgets.emoji.helper

import android.content.Context
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.io.SharedPreferencesUtil
import com.oblatia.framework.ui.R
import com.oblatia.framework.ui.widgets.expression.model.ExpressionTab
import com.oblatia.sdk.common.image.ImageLoadParams
import com.oblatia.sdk.common.image.ImageLoader
import com.oblatia.sdk.common.image.LoaderImageView
import com.oblatia.sdk.core.DeviceUtils
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

/**
 * Title index i is used as pager page i, so tabs must be listed in the same order as the pages.
 */
class EmojiTabHelper(val emojiTabLayout: FrameLayout, val tabs: List<ExpressionTab>, val viewPager: ViewPager) {

    fun attachViewPagerIndicator(){
        // Clearing first means calling this again replaces the strip instead of stacking a second
        // one.
        emojiTabLayout.removeAllViews()
        val indicatorRoot = LayoutInflater.from(emojiTabLayout.context).inflate(R.layout.custom_emoji_panel_tab_indicator, emojiTabLayout, false);
        emojiTabLayout.addView(indicatorRoot)

        val indicator = indicatorRoot.findViewById<View>(R.id.emoji_magic_indicator) as MagicIndicator
        val commonNavigator =  CommonNavigator(emojiTabLayout.context)
        // Keeps a reference to the outer instance for use inside the nested anonymous objects.
        val helper = this
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return tabs.size
            }

            // CommonNavigator calls this once for each index from 0 until tabs.size.
            override fun getTitleView(context: Context?, i: Int): IPagerTitleView? {
                val commonPagerTitleView = CommonPagerTitleView(context)

                // Smooth-scrolls the pager to the tapped tab's page.
                fun selectTab(helper: EmojiTabHelper, index: Int, v: View) {
                    helper.viewPager.setCurrentItem(index, true)
                }

                // load custom layout
                val customLayout = LayoutInflater.from(context).inflate(R.layout.custom_emoji_panel_tab_itemview, null, false)
                val emojiTabItemIv = customLayout.findViewById<LoaderImageView>(R.id.emojiTabItemIv)

                val emojiTabItemRedDotIv = customLayout.findViewById<ImageView>(R.id.emojiTabItemRedDotIv)
                // The dot starts hidden; only type 0 tabs can show it.
                emojiTabItemRedDotIv?.visibility = View.GONE

                // Only type 0 tabs load an image from group_url; other tabs keep the inflated
                // layout as is.
                if(tabs[i].type == 0){
                    ImageLoader.getInstance().displayImage(
                            QuavolixFramework.getContext(),
                            emojiTabItemIv,
                            tabs[i].group_url,
                            ImageLoadParams().apply {
                                // The 24dp size is converted to pixels for this device before the
                                // image is requested.
                                width = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 24f)
                                height = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 24f)
                                // A transparent drawable is used for failure, placeholder and
                                // retry, so a missing image leaves an empty slot.
                                failureRes = R.drawable.bg_transparent
                                placeholderRes = R.drawable.bg_transparent
                                retryRes = R.drawable.bg_transparent
                            },
                            null);

                    // The dot shows while the stored flag is still false, meaning this group's tab
                    // has never been selected here.
                    if(!isRedDotShown(tabs[i])){
                        emojiTabItemRedDotIv?.visibility = View.VISIBLE
                    }
                }

                customLayout.setOnClickListener {
                    selectTab(helper, i, it)
                }


                commonPagerTitleView.setContentView(customLayout)

                commonPagerTitleView.setOnPagerTitleChangeListener(object : CommonPagerTitleView.OnPagerTitleChangeListener {

                    override fun onSelected(index: Int, totalCount: Int) {
                        // The background view is looked up again on each selection rather than
                        // kept in a field.
                        customLayout.findViewById<View>(R.id.emojiTabItemBg).setBackgroundResource(R.drawable.emojipanel_tab_bg);

                        // The stored flag is written again on every later selection of the same
                        // tab, but it stays true.
                        if(helper.tabs[index].type == 0){
                            emojiTabItemRedDotIv?.visibility = View.GONE
                            markRedDotShown(helper.tabs[index])
                        }
                    }

                    override fun onDeselected(index: Int, totalCount: Int) {
                        customLayout.findViewById<View>(R.id.emojiTabItemBg).setBackgroundResource(R.drawable.bg_transparent)
                    }

                    // Scroll progress between tabs is ignored; only full selection and deselection
                    // change the view.
                    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
                    }

                    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
                    }
                })
                return commonPagerTitleView
            }

            // Returning null means no indicator is drawn beneath the titles.
            override fun getIndicator(context: Context?): IPagerIndicator? {
                return null
            }

        }

        indicator.navigator = commonNavigator
        // Binding links pager swipes to tab selection, which fires onSelected and onDeselected on
        // the title views.
        ViewPagerHelper.bind(indicator, viewPager)
    }

    companion object{
        private const val redDotKeyPrefix = "LARGE_EXPRESSION_RED_DOT"

        /**
         * For example, group_id 12 gives the key "LARGE_EXPRESSION_RED_DOT_12".
         */
        private fun getRedDotKey(tab: ExpressionTab): String{
            return "${redDotKeyPrefix}_${tab.group_id}"
        }

        @JvmStatic
        fun isRedDotShown(tab: ExpressionTab): Boolean{
            return SharedPreferencesUtil.getBoolean(QuavolixFramework.getContext(), getRedDotKey(tab),false)
        }

        @JvmStatic
        fun markRedDotShown(tab: ExpressionTab){
            SharedPreferencesUtil.saveBoolean(QuavolixFramework.getContext(), getRedDotKey(tab),true)
        }
    }
}
