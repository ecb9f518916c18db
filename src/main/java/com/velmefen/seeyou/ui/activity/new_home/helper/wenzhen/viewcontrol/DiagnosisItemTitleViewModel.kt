/*
 * Renders the title row of one diagnosis group. bind first caches the child views of the given
 * item view. It then fills the title, icon and optional more text from the section, and finally
 * sizes the row by the card-style AB flag. When the more text is present, it becomes a click
 * target that runs the base pre-jump hook, jumps with the section's link fields and reports a
 * module entry. refreshData reads the position tag that bindViews stores on the banner, so it has
 * a position to send only after bind has run.
 */
package com.velmefen.seeyou.ui.activity.new_home.helper.wenzhen.viewcontrol

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.velmefen.seeyou.ui.activity.new_home.helper.wenzhen.viewmodel.DiagnosisVMConfig
import com.velmefen.seeyou.ui.activity.new_home.helper.wenzhen.viewmodel.MineItemModel
import com.velmefen.seeyou.ui.activity.new_home.helper.wenzhen.viewmodel.MineSection
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.period.base.R
import com.oblatia.sdk.common.image.LoaderImageView
import com.oblatia.sdk.core.DeviceUtils
import com.oblatia.sdk.core.StringUtils

/**
 * 诊断分组标题行视图模型
 * Notes:
 * 1. 负责渲染分组标题、更多文案与入口点击逻辑。
 */
class DiagnosisItemTitleViewModel(
    config: DiagnosisVMConfig?,
    val itemView: ViewGroup?,
    val section: MineSection?,
    itemModels: List<MineItemModel>?
) : DiagnosisBaseViewModel(config) {
    private var bannerLayout: RelativeLayout? = null
    private var titleView: TextView? = null
    private var lineView: View? = null
    private var rootLayout: LinearLayout? = null
    private var arrowView: TextView? = null
    private var iconView: LoaderImageView? = null
    private var hasLine = false

    val itemModels = itemModels
    override fun refreshData() {
        // Returns early only when has_more is explicitly false; a null section makes the
        // comparison false, so it still reaches the report.
        if (section?.has_more == false) return
        // The position is the tag 1 written in bindViews. The as? String cast yields null unless
        // the arrow's text is an actual String instance.
        reportExposureOnce(bannerLayout?.getTag(R.id.homediagnosisviewmodel_bi_postion) as? Int, arrowView?.text as? String, null, null)
    }

    /**
     * 绑定分组标题数据。
     * 功能：根据 section 绑定标题/更多/图标并控制可见性。
     * 参数：section 分组数据。
     * 结果：刷新标题视图。
     */
    private fun bindSection(section: MineSection?) {
        if (section == null) return
        hasLine = section.has_line
        // A hidden section collapses the banner, but its more text and title are still bound
        // below.
        if (section.is_hide) {
            bannerLayout?.visibility = View.GONE
        } else {
            bannerLayout?.visibility = View.VISIBLE
            // Any icon visibility chosen here is replaced by refreshStyle, which bind calls
            // afterwards.
            if (!StringUtils.isEmpty(section.icon)) {
                loadImage(iconView, section.icon, 24)
            } else {
                iconView?.visibility = View.GONE
            }
        }
        if (!section.more_text.isNullOrBlank()) {
            arrowView?.visibility = View.VISIBLE
            arrowView?.text = section.more_text
            arrowView?.setOnClickListener {
                // Two separate models are built. This one feeds the pre-jump hook with a fixed
                // asso_id of 0 plus the trace type and title. The jump itself uses only the
                // section's attr and uri fields.
                val model = MineItemModel()
                model.asso_id = 0
                model.trace_type = section.trace_type
                model.title = section.title
                onBeforeJump(activity, model)

                val jumpModel = MineItemModel()
                jumpModel.attr_text = section.attr_text
                jumpModel.attr_id = section.attr_id
                jumpModel.uri_type = section.uri_type
                jumpModel.uri = section.uri
                jumpTo(activity, jumpModel)

                // Runs after the jump call, sending the same position tag and text as the exposure
                // report in refreshData.
                reportModuleEntry(bannerLayout?.getTag(R.id.homediagnosisviewmodel_bi_postion) as? Int, arrowView?.text as? String, null, null)
            }
        } else {
            arrowView?.visibility = View.GONE
            // Drops any earlier listener so the arrow no longer holds a section reference.
            arrowView?.setOnClickListener(null)
        }
        titleView?.text = section.title
    }

    /**
     * 绑定分组标题视图引用。
     * 功能：缓存标题相关视图并设置埋点标识。
     * 参数：view 分组标题根视图。
     * 结果：建立标题/更多/图标引用。
     */
    private fun bindViews(view: View?) {
        bannerLayout = view?.findViewById(R.id.idl_rl_mine_banner_title) as? RelativeLayout
        titleView = view?.findViewById(R.id.idl_tv_mine) as? TextView
        lineView = view?.findViewById(R.id.idl_mine_line)
        rootLayout = view?.findViewById(R.id.idl_ll_root) as? LinearLayout
        arrowView = view?.findViewById(R.id.idl_tv_mine_banner_rightarrow) as? TextView
        iconView = view?.findViewById(R.id.idl_iv_layoutminelist_icon) as? LoaderImageView
        // The fixed position 1 is the value that refreshData and the click report read back.
        bannerLayout?.setTag(R.id.homediagnosisviewmodel_bi_postion, 1)
    }

    /**
     * 绑定分组标题视图。
     * 功能：初始化视图绑定并刷新样式。
     * 参数：无。
     * 结果：标题视图绑定完成。
     */
    fun bind() {
        // Order matters: views must be cached before bindSection writes to them. refreshStyle runs
        // last so its icon visibility and sizes are the final ones.
        bindViews(itemView)
        bindSection(section)
        refreshStyle()
    }

    /**
     * 按卡片样式调整标题高度、字号与图标可见性。
     */
    private fun refreshStyle() {
        val isCard = isCardStyleAb(abTestData)
        val height: Int
        val textSize: Float
        val showIcon: Boolean
        if (isCard) {
            // Card style gives a 44dp row with a 15sp title and the icon shown; otherwise the row
            // is 52dp with a 17sp title and no icon. setTextSize(float) takes sp units.
            height = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 44f)
            textSize = 15f
            showIcon = true
        } else {
            height = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 52f)
            textSize = 17f
            showIcon = false
        }
        titleView?.setTextSize(textSize)
        // The height is written into the existing layout params; nothing changes if the banner has
        // none.
        bannerLayout?.layoutParams?.height = height
        if (showIcon) {
            iconView?.visibility = View.VISIBLE
        } else {
            iconView?.visibility = View.GONE
        }
    }
}
