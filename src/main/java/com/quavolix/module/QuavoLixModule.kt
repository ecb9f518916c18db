/*
 * Base class for a page section that shares a QuavoLixModuleManager with its sibling sections and
 * talks to them through it. While manager is null, sendEvent, invokeSync, invokeAsync,
 * handleEvent, getModule and setParam do nothing or return null. bind stores the host object in
 * data, which activity is resolved from, and inflates layoutId into containerView. The remaining
 * hooks are empty defaults for subclasses, and the lifecycle overrides are empty or fall through
 * to the interface defaults.
 */
package com.quavolix.module

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.design.widget.AppBarLayout
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView

abstract class QuavoLixModule : QuavoLixModuleLifecycle, ModuleEventSender {

    companion object {
        /**
         * 控件默认状态值 0
         */
        const val DEFAULT_VALUE = 0
    }

    var manager: QuavoLixModuleManager? = null
    var data: Any? = null
    var containerView: View? = null
    /**
     * Resolved from data. An Activity is returned as is. A support Fragment gives its activity,
     * which is null while detached. A View gives its context only if that context is itself an
     * Activity, so a View built on a wrapped context yields null.
     */
    val activity: Activity?
        get() {
            val data = data
            return when (data) {
                is Activity -> {
                    data
                }
                is Fragment -> //v4 fragment
                    data.activity
                is View -> {
                    //当前view所属的activity
                    val context = data.context
                    if (context is Activity) {
                        context
                    } else null
                }
                else -> {
                    null
                }
            }
        }
    var toolbarView: View? = null

    /**
     * Nothing is stored while manager is null.
     */
    open fun setParam(key: String, value: Any?) {
        manager?.putAttribute(key, value)
    }

    /**
     * Zero, the default, makes bind inflate nothing.
     */
    @get:LayoutRes
    open val layoutId: Int
        get() = DEFAULT_VALUE

    override fun isAutoLoad(): Boolean {
        return true
    }

    /**
     * QuavoLixModuleCache uses this as its key, so two modules of the same class replace each other
     * there.
     */
    open val moduleName: String
        get() = javaClass.simpleName

    /**
     * module 内部事件发布，此方法将发送给当前页面监听的MeetYouModuleEventListener和调用所有其他module的onSenderEvent
     * 给其他模块发消息请使用{@link #invokeAsync()} or {@link #invokeSync()}
     */
    fun sendEvent(event: Int, data: Any?) {
        manager?.sendGlobalEvent(this, event, data)
    }

    /**
     * 同步执行，并返回对应结果
     */
    fun <T> invokeSync(
        target: Class<T>,
        event: Int,
        data: Any?
    ): Any? {
        // Null means either that no manager is set or that the target answered null, and callers
        // cannot tell which.
        return manager?.sendEventToModule(this, target, event, data)
    }

    /**
     * 异步执行，发消息给相应模块执行
     */
    fun <T> invokeAsync(
        target: Class<T>, event: Int, data: Any?,
        callBack1: (Any?) -> Unit
    ) {
        // With no manager the callback never runs.
        manager?.sendEventWithCallback(this, target, event, data, callBack1)
    }

    open fun onSenderEvent(
        sender: ModuleEventSender,
        event: Int,
        data: Any?
    ) {
        //onSenderEvent 主要用于广播事件的处理
    }

    /**
     * The default passes the event back to the manager with this module as the requester.
     */
    open fun handleEvent(event: QuavoLixModuleEvent<Any?>): Any? {
        return manager?.requestEvent(this, event)
    }

    /**
     * 子类重写这方法后，设置header的数据
     */
    open fun onBindData(data: Any?) {}

    /**
     * 把data 传给模块
     */
    fun bind(data: Any?) {
        this.data = data
        // Inflation needs a nonzero layoutId and a ViewGroup container, otherwise only data is
        // stored; each call appends another inflated root.
        if (layoutId != 0 && containerView is ViewGroup) {
            // Uses the container's context when data resolves to no Activity.
            val layoutInflater =
                LayoutInflater.from(activity ?: (containerView as ViewGroup).context)
            // Inflated without a parent, so the root's layout_ attributes are ignored and addView
            // gives it the container's default params.
            val rootView = layoutInflater.inflate(layoutId, null)
            (containerView as ViewGroup).addView(rootView)
        }
    }

    open fun onDataUpdated(data: Any?) {}

    /**
     * Does not call bind, so data and the inflated layout stay as they were; clearState runs first
     * so onViewAttached rebuilds from a clean state before the new data arrives.
     */
    open fun reload(data: Any?) {
        clearState() //清空原界面状态
        onViewAttached(containerView)//重新加载页面
        onDataUpdated(data) //加载数据
    }

    //在统一的request response中处理
    open fun onRequest(event: Int, data: Any?): Any? {
        return null
    }

    //异步request请求
    open fun onRequestAsync(
        event: Int,
        data: Any?,
        callBack: (Any?) -> Unit
    ) {
    }

    //清除模块状态，reload时首先调用
    open fun clearState() {}

    /**
     * 通过manager获取指定类型的实例
     */
    fun <T> getModule(clazz: Class<T>): T? {
        return manager?.getModule(clazz)
    }

    /**
     * Finishes the whole host activity; does nothing when data resolves to no Activity.
     */
    fun finish() {
        activity?.finish()
    }

    override fun onFinish() {}

    open fun isOverrideBack(): Boolean {
        return false
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        intent: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, intent)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }

    open fun onViewAttached(containerView: View?) {}

    open fun onScrollProgress(
        scrollView: View,
        scrollY: Int,
        scrollRatio: Float
    ) {
    }

    override fun onCreateView(containerView: View) {
        super.onCreateView(containerView)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle?) {}

    override fun onFragmentVisibleChanged(isVisible: Boolean) {}

    override fun onRestoreInstanceState(state: Bundle?) {
        super.onRestoreInstanceState(state)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    open fun onRecyclerScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {}

    open fun onRecyclerScrollStateChanged(recyclerView: RecyclerView, newState: Int) {}

    override fun onStart() {
        super.onStart()
    }

    override fun onDetach() {
        super.onDetach()
    }

    open fun onScroll(
        view: AbsListView,
        firstVisibleItem: Int,
        visibleItemCount: Int,
        totalItemCount: Int
    ) {
    }

    open fun onListScrollStateChanged(view: AbsListView, scrollState: Int) {}

    open fun onOffsetChanged(
        appBarLayout: AppBarLayout,
        verticalOffset: Int
    ) {
    }

}
