/*
 * Forwards each launch-timing bean, null included, unchanged to ApmController.onEvent.
 */
package com.oblatia.framework.ui.launcher

import com.oblatia.common.new_apm.ApmController
import com.oblatia.common.new_apm.db.ApmBean

class QuavolixLauncherCostUploadManager {
    fun upload(apmMonitorBean:ApmBean?){
        ApmController.getInstance().onEvent(apmMonitorBean)
    }
}
