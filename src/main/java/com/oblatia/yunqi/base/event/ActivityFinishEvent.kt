package com.oblatia.yunqi.base.event

import android.app.Activity

import java.lang.ref.WeakReference

/**
 *
 * 类描述：Activity finish 事件
 */
open class ActivityFinishEvent(activity: Activity, val ext: Any? = null) {

    /**
     * Only a weak reference is kept here; `activity` below reads it on each access.
     */
    private val activityRef = WeakReference(activity)
    /**
     * Class is stored separately so class checks don't need the instance.
     */
    val activityClass = activity.javaClass
    val activity: Activity?
        get() = activityRef.get()

    fun isSameActivity(activity: Activity): Boolean {
        return activityRef.get() == activity
    }

    /**
     * Exact class match: a subclass instance returns false.
     */
    fun isSameActivityClass(activity: Activity): Boolean {
        return activityClass == activity.javaClass
    }

}
