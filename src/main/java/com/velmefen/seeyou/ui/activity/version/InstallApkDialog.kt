/*
 * XiuAlertDialog subclass that ignores the back key, because its override leaves out the
 * superclass call.
 */
package com.velmefen.seeyou.ui.activity.version

import android.app.Activity
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog

class InstallApkDialog(context: Activity?, strTitle: String?, strContent: String?) : XiuAlertDialog(context, strTitle, strContent) {

    override fun onBackPressed() {
        //不让点击后退键
    }
}
