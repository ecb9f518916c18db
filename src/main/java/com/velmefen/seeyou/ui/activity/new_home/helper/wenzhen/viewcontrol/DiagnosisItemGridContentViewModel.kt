/*
 * Builds a two-column grid of service items inside the container's content layout and binds each
 * cell's title, subtitle, icon and click. render inflates one cell per MineItemModel, groups the
 * cells into horizontal rows, and then binds every cell in creation order. The model and its
 * report position are kept as view tags, so click and exposure reporting can read them back.
 * refreshData sends exposure for every built cell, deduplicated by the base class.
 */
package com.velmefen.seeyou.ui.activity.new_home.helper.wenzhen.viewcontrol

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.velmefen.seeyou.ui.activity.new_home.helper.wenzhen.viewmodel.DiagnosisVMConfig
import com.velmefen.seeyou.ui.activity.new_home.helper.wenzhen.viewmodel.MineItemModel
import com.velmefen.seeyou.ui.activity.new_home.helper.wenzhen.viewmodel.MineSection
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.skin.ViewFactory
import com.oblatia.period.base.R
import com.oblatia.sdk.common.image.LoaderImageView
import com.oblatia.sdk.core.DeviceUtils

/**
 * 九宫格布局，板块实例控制器
 * view和数据的绑定关系
 *
 */
class DiagnosisItemGridContentViewModel(
    config: DiagnosisVMConfig?,
    val itemView: ViewGroup?, // 九宫格容器
    private val mineSection: MineSection?,
    val mineItemModels: List<MineItemModel>?
) : DiagnosisBaseViewModel(config) {

    // 每行列数
    private val columns = 2

    // 列间距
    private val itemSpacing = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 16f)

    // 间距， 在卡片和梅花桩的九宫格竟然不同
    private val padding: Int
    /**
     * This block must stay above itemWidth, because properties initialise in source order and
     * itemWidth reads padding. For example, a 1080px screen at 3x density gives padding 48 and
     * spacing 48, so each item is (1080 - 96 - 48) / 2 = 468px.
     */
    init {
        padding = if (isCardStyleAb(abTestData)) {
            DeviceUtils.dpToPx(QuavolixFramework.getContext(),28f)
        } else {
            DeviceUtils.dpToPx(QuavolixFramework.getContext(),16f)
        }
    }

    // item宽度
    private val itemWidth =
        (DeviceUtils.getDisplayWidth(QuavolixFramework.getContext()) - 2 * padding - itemSpacing) / 2

    // 这里来配置梅花桩的item高度
    private val itemHeight = DeviceUtils.dpToPx(QuavolixFramework.getContext(),64f)

    /**
     * If this is missing, rows are not attached, but the cells are still created and bound.
     */
    private var contentLayout: LinearLayout? = null
    /**
     * Both lists receive every cell view in model order.
     */
    private val itemViews = mutableListOf<View>()
    private val bannerViews = mutableListOf<View>()


    private fun buildItemRows() {
        if (mineItemModels == null) {
            return
        }
        contentLayout =
            this.itemView?.findViewById(R.id.idl_ll_mine_banner_content)
        // With 5 models, i takes 0, 2 and 4, giving rows of 2, 2 and 1 cells.
        for (i in 0 until mineItemModels.size step columns) {
            val rowLayout = LinearLayout(QuavolixFramework.getContext())
            rowLayout.orientation = LinearLayout.HORIZONTAL
            rowLayout.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )

            // 列(非最后一列)与列之间的背景需要加个分隔线
            for (j in i until minOf(i + columns, mineItemModels.size)) {
                //添加item布局
                @SuppressLint("InflateParams") val itemView =
                    ViewFactory.from(activity).getLayoutInflater()
                        .inflate(R.layout.item_diagnosis_grid_item_new, null)
                itemView.tag = mineItemModels[j]
                // The report position is the model index plus 2, so the first cell reports 2.
                itemView.setTag(R.id.homediagnosisviewmodel_bi_postion, j+2)// 添加到itemViews之前就设置
                itemViews += itemView
                bannerViews += itemView

                val itemLayoutParams = LinearLayout.LayoutParams(
                     itemWidth,
                    itemHeight
                )
                rowLayout.addView(itemView, itemLayoutParams)

                // 手动添加中间分隔阴影
                if (j != i) {
                    // The second cell in a row gets the spacing as its left margin and the right
                    // background; the first cell gets the left background. The margin takes effect
                    // because addView stored LinearLayout.LayoutParams, which are margin params.
                    val marginLayoutParams = itemView.layoutParams as? ViewGroup.MarginLayoutParams
                    marginLayoutParams?.leftMargin = itemSpacing

                    itemView.setBackgroundResource(R.drawable.item_diagnosis_grid_item_rightbg)
                } else {
                    itemView.setBackgroundResource(R.drawable.item_diagnosis_grid_item_leftbg)
                }
            }
            contentLayout?.addView(rowLayout)
        }
        bindAllItems()
    }

    private fun bindAllItems() {
        itemViews.forEachIndexed { index, view ->
            bindItem(view, index)
        }
    }

    /// 绑定数据到view并监听
    private fun bindItem(itemView: View, index: Int) {
        val item = itemView.tag as? MineItemModel
        val itemAlternateTextView = itemView.findViewById(R.id.idgi_tx_itemName_sub) as? TextView
        val itemTextView = itemView.findViewById(R.id.idgi_tx_itemName) as? TextView
        val itemImageView = itemView.findViewById(R.id.idgi_im_mineIcon) as? LoaderImageView
        itemTextView?.text = item?.title
        itemAlternateTextView?.text = item?.more_text
        // asso_id picks the fallback icon from the base table; 24 is the size in dp.
        loadImageWithSize(itemImageView, item?.icon, item?.asso_id ?: -1, 24)
        // The jump source is the 0-based position in itemViews, not the tagged report position.
        bindBannerClick(activity, itemView, item, index)
    }

    fun section(): MineSection? {
        return mineSection
    }

    /**
     * Each call appends another set of rows and cells; nothing clears the earlier ones.
     */
    fun render() {
        buildItemRows()
    }


    /**
     * Runs after the jump on each click and reports the tagged position with module type 2.
     */
    override fun onBannerBind(banner: View) {
        val data = banner.tag as? MineItemModel
        val index = banner.getTag(R.id.homediagnosisviewmodel_bi_postion) as? Int
        reportModuleEntry(index, data?.title, 2, data?.asso_id)
    }


    /**
     * Before render, itemViews is empty and nothing is sent.
     */
    override fun refreshData() {
        for (banner in itemViews) {
            val data = banner.tag as? MineItemModel
            val index = banner.getTag(R.id.homediagnosisviewmodel_bi_postion) as? Int
            reportExposureOnce(index,data?.title, 2, data?.asso_id)
        }
    }

}
