/*
 * Keeps one flag in an MMKV file that says whether the feedback dialog should appear. The
 * singleton opens the file once in init, and disableDialog stores false so the dialog stays off.
 */
package com.oblatia.youzijie.ui.feedback.utils

import com.oblatia.framework.io.MKMMManager
import com.tencent.mmkv.MMKV

class FeedBackSpUtils {

    companion object {
        @JvmStatic
        val instance = SingletonHolder.instance

    }

    private object SingletonHolder {
        val instance = FeedBackSpUtils()
    }

    private val fileName = "file_feed_back_sp"
    private val showDialogKey = "is_show_feed_back_dialog"

    private var prefs: MMKV? = null
    init {

        if (prefs == null) {
            synchronized(this) {
                if (prefs == null) {
                    prefs = MKMMManager.getInstance().getMmkv(fileName)
                }
            }
        }
    }

    fun isShowDialog(): Boolean{
        // An unset key reads as true, and if the file could not be opened the result is false.
        return prefs?.getBoolean(showDialogKey, true) ?: false
    }

    fun disableDialog(){
        prefs?.putBoolean(showDialogKey, false)
    }

}
