/*
 * Holds one persisted flag, in its own MMKV file, saying whether the feedback prompt dialog may be
 * shown; it reads as true until disableFeedBackDialog writes false.
 */
package com.velmefen.seeyou.ui.activity.my.feedback.utils

import com.oblatia.framework.io.MKMMManager
import com.tencent.mmkv.MMKV

class FeedBackSpUtils {

    private object SingletonHolder {
        private val utils:FeedBackSpUtils = FeedBackSpUtils()
        fun getUtils() = this.utils;
    }

    companion object {
        /**
         * Created when the holder object is first touched; every caller shares this one store.
         */
        val instance: FeedBackSpUtils = SingletonHolder.getUtils()
    }

    private val fileName = "file_feed_back_sp";
    private val dialogKey = "is_show_feed_back_dialog"
    private var mmkv:MMKV? = null
    init {
        if (mmkv ==null){
            synchronized (this){
                if (mmkv ==null){
                    mmkv = MKMMManager.getInstance().getMmkv(fileName)
                }
            }
        }
    }

    /**
     * 是否显示反馈弹窗提示设置
     */
    fun isShowFeedBackDialog():Boolean{
        mmkv?.let {
            return mmkv!!.getBoolean(dialogKey,true)
        }
        // Without a store, the dialog is reported as not to be shown.
        return false;
    }

    fun disableFeedBackDialog(){
        mmkv?.let {
            mmkv!!.putBoolean(dialogKey,false)
        }
    }
}
