/*
 * Builds the more-options dialog from the configured more_list plus the caller's config, shows it
 * at once and returns the visible dialog.
 */
package com.oblatia.ecomain.utils

import android.app.Activity
import com.oblatia.ecobase.utils.EcoConfigUtil
import com.oblatia.ecomain.ui.sale.dialog.SaleHomeNavMoreDialog
import com.oblatia.ecomain.ui.sale.dialog.SaleHomeNavMoreDialogConfig

/**
 *  文件描述：弹窗
 *
 */
object EcoMainDialogUtil {
    @JvmStatic
    fun showMoreDialog(activity: Activity,config: SaleHomeNavMoreDialogConfig):SaleHomeNavMoreDialog{
        return SaleHomeNavMoreDialog(activity,EcoConfigUtil.getMoreSwitchModel().more_list,config).apply {
            show()
        }
    }
}
