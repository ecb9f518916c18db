package com.oblatia.yunqi.base.utils

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.support.v4.app.Fragment
import com.oblatia.yunqi.base.BaseYunqiFragment
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Follows whether a fragment is visible to the user: resumed, not hidden, its user-visible hint
 * (the selected page of a pager) set, and its parent fragment visible too when that parent has a
 * helper of its own. Resume and pause come from the fragment's lifecycle; the fragment forwards
 * its hidden and hint changes (BaseYunqiFragment does). Listeners hear each flip with its scene.
 */
class FragmentStateHelper<T : Fragment>(val fragment: T) : LifecycleOwner, DefaultLifecycleObserver {

    interface OnFragmentVisibleChangedListener2 {
        fun onFragmentVisibleChanged(visible: Boolean, scene: Int)
    }

    /**
     * What FragmentStateUtil hands visibility and hidden changes to.
     */
    interface FragmentLifecycleCallback

    private val listeners = CopyOnWriteArrayList<OnFragmentVisibleChangedListener2>()
    private var visible = false

    private val parentListener = object : OnFragmentVisibleChangedListener2 {
        override fun onFragmentVisibleChanged(visible: Boolean, scene: Int) {
            update(SCENE_PARENT_VISIBLE)
        }
    }

    init {
        fragment.lifecycle.addObserver(this)
    }

    override fun getLifecycle(): Lifecycle {
        return fragment.lifecycle
    }

    fun addVisibleListener2(listener: OnFragmentVisibleChangedListener2) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun isFragmentVisible(): Boolean = visible

    override fun onCreate() {
        parentHelper()?.addVisibleListener2(parentListener)
    }

    override fun onResume() {
        update(SCENE_RESUME)
    }

    override fun onPause() {
        if (visible) {
            visible = false
            listeners.forEach { it.onFragmentVisibleChanged(false, SCENE_RESUME) }
        }
    }

    override fun onDestroy() {
        parentHelper()?.listeners?.remove(parentListener)
        listeners.clear()
    }

    fun onHiddenChanged(hidden: Boolean) {
        update(SCENE_HIDDEN)
    }

    fun setUserVisibleHint(isVisibleToUser: Boolean) {
        update(SCENE_SELECT)
    }

    private fun parentHelper(): FragmentStateHelper<*>? {
        return (fragment.parentFragment as? BaseYunqiFragment)?.stateHelper
    }

    private fun update(scene: Int) {
        val now = fragment.isResumed && !fragment.isHidden && fragment.userVisibleHint &&
                parentHelper()?.isFragmentVisible() != false
        if (now != visible) {
            visible = now
            listeners.forEach { it.onFragmentVisibleChanged(now, scene) }
        }
    }

    companion object {
        const val SCENE_RESUME = 1
        const val SCENE_SELECT = 2
        const val SCENE_HIDDEN = 3
        const val SCENE_PARENT_VISIBLE = 4
    }
}
