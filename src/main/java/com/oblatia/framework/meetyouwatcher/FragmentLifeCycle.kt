/*
 * Callback set mirroring a Fragment's lifecycle, where each method receives the fragment
 * concerned. onCreate also gets the saved-state Bundle, which may be null.
 */
package com.oblatia.framework.meetyouwatcher

import android.os.Bundle
import android.support.v4.app.Fragment

interface FragmentLifeCycle {
    //在activty的可视区域移动或者销毁时触发
    fun onStop(fragment: Fragment)

    //Fragment销毁时调用
    fun onDestroy(fragment: Fragment)

    //在acitivty的可视区域不可见或者切换到后台时触发
    fun onPause(fragment: Fragment)

    //在activty的可视区域显示时触发
    fun onResume(fragment: Fragment)

    fun onStart(fragment: Fragment)

    //Fragment创建时调用
    fun onCreate(fragment: Fragment, saved: Bundle?)
}
