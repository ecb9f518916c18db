/*
 * Builds one diagnosis group card. The init block inflates the list layout and hands the resulting
 * view to a title model and a grid model. It then applies the card or flat background, binds the
 * title and renders the grid. refreshData forwards to both children, so one trigger refreshes both
 * parts.
 */
package com.velmefen.seeyou.ui.activity.new_home.helper.wenzhen.viewcontrol

import android.support.annotation.MainThread
import android.view.ViewGroup
import com.velmefen.seeyou.ui.activity.new_home.helper.wenzhen.viewmodel.DiagnosisVMConfig
import com.velmefen.seeyou.ui.activity.new_home.helper.wenzhen.viewmodel.MineItemModel
import com.velmefen.seeyou.ui.activity.new_home.helper.wenzhen.viewmodel.MineSection
import com.oblatia.framework.skin.SkinManager
import com.oblatia.framework.skin.ViewFactory
import com.oblatia.period.base.R

/**
 * 诊断分组容器视图模型
 * Notes:
 * 1. 组合标题与宫格列表视图，负责统一绑定入口。
 */
@MainThread
class DiagnosisItemViewModel(
    config: DiagnosisVMConfig?,
    mineSection: MineSection?,
    itemModels: List<MineItemModel>?
) : DiagnosisBaseViewModel(config) {

    /**
     * Declared above init so its null initializer runs first; placed below init, it would reset
     * the inflated view to null.
     */
    var itemView: ViewGroup? = null
        private set
    private val titleModel: DiagnosisItemTitleViewModel
    private val gridModel: DiagnosisItemGridContentViewModel

    private fun applySkin() {
        try {
            // Card style gets a rounded drawable, otherwise a flat colour; skin lookup failures
            // are printed and otherwise ignored.
            if (isCardStyleAb(abTestData)) {
                itemView?.background = SkinManager.getInstance().getDrawable(R.drawable.white_all_radius_8)
            } else {
                itemView?.setBackgroundColor(SkinManager.getInstance().getColor(R.color.white_an))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun refreshData() {
        titleModel.refreshData()
        gridModel.refreshData()
    }

    init {
        val view = ViewFactory.from(activity).layoutInflater.inflate(R.layout.layout_diagnosis_list, null)
        itemView = view as? ViewGroup
        titleModel = DiagnosisItemTitleViewModel(config, itemView, mineSection, itemModels)
        gridModel = DiagnosisItemGridContentViewModel(config, itemView, mineSection, itemModels)
        applySkin()
        titleModel.bind()
        gridModel.render()
    }
}
