/*
 * Holds an ordered list of modules bound to one target object and sends lifecycle, scroll, data
 * and event calls to each of them in registration order. registerModule wires a module to this
 * manager, stores it in the shared cache and binds it to the target at once; it is called directly
 * or through attachModule and addModuleWithRoot. start later reloads every module with optional
 * data and may add a debug label to its container. Modules reach each other through getModule and
 * findModule lookups in the cache and through the send methods, which also report to an optional
 * event listener. When the target is a LifecycleOwner and registerLifecycle is set, the Android
 * lifecycle drives onStart through onDestroy, and onDestroy empties the module list, attributes
 * and cache.
 */
package com.quavolix.module

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

/**
 * 管理对象，管理[QuavoLixModule]，Module通过此对象互相传递数据
 * 根据manager添加的module的顺序依次调用module的Reload和Bind方法，所以Module的绑定顺序
 * 和调用周期息息相关，需要安排好添加Module的顺序
 *
 * Module之间的访问
 * 发送者向AModule发送事件：sendEventToModule(AModule.class, eventCode, data),
 * 如果module不存在，将返回null，如果事件本身任然需要等待处理结果，使用[sendEventWithCallback]
 *
 * 发送者（module）向另外的发送者（module）发送事件
 * 所有被处理过的对象（Bean）将重新分发给其他模块处理[onDataChange]
 * 即使该数据被某个module处理，也将默认该事件将会影响其他模块再次被调用处理事件[onDataChange]
 *
 * @param target data bind to which module
 * @param registerLifecycle whether to observe the lifecycle of the target
 */
class QuavoLixModuleManager constructor(
    private val target: Any,
    private val registerLifecycle: Boolean = false
) : LifecycleObserver, ModuleEventSender, QuavoLixModuleLifecycle {

    /**
     * Every broadcast reaches modules in the order of this list. Duplicates are not checked, so
     * registering the same module twice makes it receive each broadcast twice.
     */
    private val modules = ArrayList<QuavoLixModule>()
    /**
     * Optional. While it is null, dispatchEvent, dispatchModuleEvent and requestEvent do nothing,
     * and requestEvent returns null.
     */
    private var eventListener: QuavoLixModuleEventListener? = null
    /**
     * 公共属性
     * 使用 putAttribute() 放置公共属性
     * 使用 <T> getAttribute() 获取公共属性
     */
    private val attributes = hashMapOf<String, Any?>()
    /**
     * Shared lookup used by getModule and findModule. registerModule and removeModule keep it in
     * step with modules, and onDestroy clears it.
     */
    val cache = QuavoLixModuleCache()

    /**
     * Only a LifecycleOwner target with registerLifecycle set is observed; otherwise the host must
     * call the lifecycle methods itself.
     */
    init {
        if (target is LifecycleOwner) {
            if (registerLifecycle) {
                var activity = target.lifecycle
                // Removing before adding keeps this manager registered at most once on that
                // lifecycle.
                activity.removeObserver(this)
                activity.addObserver(this)
            }
        }
    }

    /**
     * 向模块的容器View添加调试文本
     */
    private fun showDebugView(module: QuavoLixModule, view: View?) {
        // With logging off nothing is shown, and a container that is not a ViewGroup cannot hold
        // the label.
        if (!QuavoLixModuleDebug.logEnabled) return
        if (view !is ViewGroup) return
        // A hidden or empty container gets the label only when tracing is also on; any other
        // container gets it whenever logging is on.
        if (view.visibility == View.GONE || view.childCount == 0) {
            if (QuavoLixModuleDebug.traceEnabled) addDebugLabel(module, view)
        } else addDebugLabel(module, view)
    }

    private fun addDebugLabel(module: QuavoLixModule, view: ViewGroup) {
        val context = view.context
        val tvName = TextView(context)
        tvName.setBackgroundColor(
            context.applicationContext.resources.getColor(android.R.color.holo_blue_light))
        tvName.setTextColor(
            context.applicationContext.resources.getColor(android.R.color.black))
        tvName.textSize = 10f
        tvName.text = module.javaClass.simpleName
        tvName.setPadding(3, 0, 3, 0)
        val layoutParams: ViewGroup.MarginLayoutParams
        // The layout params must match the parent type. A FrameLayout gets its own params, a
        // RelativeLayout is pinned to the top-left corner, and any other ViewGroup gets
        // LinearLayout params.
        when (view) {
            is FrameLayout -> {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT)
            }
            is RelativeLayout -> {
                layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            }
            else -> {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)
            }
        }
        view.addView(tvName, layoutParams)
    }

    /**
     * Every module receives the manager's own target rather than per-module data, and this happens
     * once, at registration.
     */
    private fun bindTarget(module: QuavoLixModule, data: Any) {
        module.bind(data)
    }

    private fun forEachModule(list: List<QuavoLixModule>, function: (QuavoLixModule) -> Unit) {
        // The list is iterated directly, so a callback must not add or remove modules during a
        // broadcast or the ArrayList iterator throws ConcurrentModificationException.
        for (item in list) function(item)
    }

    /**
     * 获取一个属性
     */
    fun <T> getAttribute(key: String): T? {
        // The cast is unchecked because of type erasure, so a wrong T surfaces only where the
        // caller uses the value. A missing key and a stored null both give null.
        return attributes[key] as T?
    }

    /**
     * 重载M对象的数据
     */
    fun notifyDataChange(data: Any?): QuavoLixModuleManager {
        // Each module sees the same data object in registration order; the manager itself keeps no
        // reference to it.
        forEachModule(modules) {
            it.onDataUpdated(data)
        }
        return this
    }

    /**
     * 将发送者的事件转发给外部监听处理
     */
    fun dispatchEvent(sender: ModuleEventSender, eventType: Int, eventData: Any?) {
        eventListener?.onEvent(sender, eventType, eventData)
    }

    /**
     * 单点派发
     * @param sender 事件发送的对象
     * @param to 事件接收的对象
     * @param eventType 事件code
     */
    fun dispatchModuleEvent(
        sender: ModuleEventSender,
        to: QuavoLixModule,
        eventType: Int,
        eventData: Any?
    ) {
        eventListener?.onEventTo(sender, to, eventType, eventData)
    }

    /**
     * 由外部view自己调用，此处将偏移量转发给所有module处理
     */
    fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        forEachModule(modules) {
            // Scroll and offset callbacks in this group reach only modules whose isOverrideBack()
            // is true; other modules never see them.
            if (it.isOverrideBack()) {
                it.onOffsetChanged(appBarLayout, verticalOffset)
            }
        }
    }

    /**
     * 接收[android.widget.AbsListView.OnScrollListener]事件
     * 由外部view自己调用，此处将滚动事件转发给所有module处理
     */
    fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        forEachModule(modules) {
            if (it.isOverrideBack()) {
                it.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount)
            }
        }
    }

    /**
     * 由外部view自己调用，此处将偏移量转发给所有module处理
     */
    fun onScrollChange(scrollView: View, dy: Int, moveRatio: Float) {
        forEachModule(modules) {
            if (it.isOverrideBack()) {
                it.onScrollProgress(scrollView, dy, moveRatio)
            }
        }
    }

    /**
     * 接收[android.support.v7.widget.RecyclerView.OnScrollListener]
     * dispatch 新状态
     * 由外部view自己调用，此处将状态转发给所有module处理
     */
    fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        forEachModule(modules) {
            if (it.isOverrideBack()) {
                it.onRecyclerScrollStateChanged(recyclerView, newState)
            }
        }
    }

    /**
     * 接收[android.widget.AbsListView.OnScrollListener]
     * 由外部view自己调用，此处将状态转发给所有module处理
     */
    fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
        forEachModule(modules) {
            if (it.isOverrideBack()) {
                it.onListScrollStateChanged(view, scrollState)
            }
        }
    }

    /**
     * 接收[android.support.v7.widget.RecyclerView.OnScrollListener]
     * 由外部view自己调用，此处将偏移量转发给所有module处理
     */
    fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        forEachModule(modules) {
            if (it.isOverrideBack()) {
                it.onRecyclerScrolled(recyclerView, dx, dy)
            }
        }
    }

    /**
     * 移除一个module，使用这个之后，将不会接收到任何事件
     */
    fun removeModule(module: QuavoLixModule) {
        // Drops the module from both the name lookup and the broadcast list. The module itself
        // gets no callback.
        cache.removeModule(module.moduleName)
        modules.remove(module)
    }

    /**
     * 存一个属性
     */
    fun putAttribute(key: String, data: Any?) {
        attributes[key] = data
    }

    /**
     * 单向通信，向所有模块发送一个事件
     * 发送者的类型需要[ModuleEventSender]接口
     */
    fun sendGlobalEvent(sender: ModuleEventSender, type: Int, data: Any?) {
        // The listener hears the event first. Then every module gets onSenderEvent, including the
        // sender if it is a registered module.
        dispatchEvent(sender, type, data)
        forEachModule(modules) {
            it.onSenderEvent(sender, type, data)
        }
    }

    /**
     * A向B请求数据，返回数据
     */
    fun <T> sendEventToModule(
        sender: ModuleEventSender,
        clazz: Class<T>,
        eventType: Int,
        eventData: Any?
    ): Any? {
        // The listener is told about the request before the module answers it. Returns null when
        // no module is found or the found object is not a QuavoLixModule.
        getModule(clazz).let {
            if (it is QuavoLixModule) {
                dispatchModuleEvent(sender, it, eventType, eventData)
                // The answer is whatever the module's onRequest returns, synchronously, so a null
                // result can mean either that no module was found or that the module answered
                // null.
                return it.onRequest(eventType, eventData)
            }
        }
        return null
    }

    fun <T> sendSelfEventToModule(clazz: Class<T>, eventType: Int, eventData: Any?): Any? {
        // The manager is the sender here, which works because it implements ModuleEventSender.
        return sendEventToModule(this@QuavoLixModuleManager, clazz, eventType, eventData)
    }

    fun <T> sendEventWithCallback(
        sender: ModuleEventSender,
        clazz: Class<T>,
        eventType: Int,
        eventData: Any?,
        callBack1: (eventData: Any?) -> Unit
    ) {
        getModule(clazz).let {
            if (it is QuavoLixModule) {
                dispatchModuleEvent(sender, it, eventType, eventData)
                // If no matching module is registered, the callback is never invoked, so callers
                // cannot rely on it to signal completion.
                it.onRequestAsync(eventType, eventData, callBack1)
            }
        }
        return
    }

    fun <T> sendSelfEventWithCallback(
        clazz: Class<T>,
        eventType: Int,
        eventData: Any?,
        callBack1: (eventData: Any?) -> Unit
    ) {
        sendEventWithCallback(this@QuavoLixModuleManager, clazz, eventType, eventData, callBack1)
    }


    /**
     * 请求交互
     */
    fun requestEvent(module: QuavoLixModule, event: QuavoLixModuleEvent<Any?>): Any? {
        return eventListener?.handleEvent(module, event)
    }

    fun start(): QuavoLixModuleManager {
        return start(null)
    }

    /**
     * 加载module，根据data加载数据，data可以为null，[QuavoLixModule]中ReloadData()的入参
     */
    fun start(data: Any?): QuavoLixModuleManager {
        // Reload happens here, after the binds done during registration. For example, with modules
        // A then B, each is bound as it is registered; start then reloads A, shows A's label,
        // reloads B and shows B's label.
        forEachModule(modules) {
            it.reload(data)
            showDebugView(it, it.containerView)
        }
        return this
    }

    /**
     * 批量回调，将生命周期回调转发给所有模块
     */
    override fun onFragmentVisibleChanged(visible: Boolean) {
        forEachModule(modules) {
            it.onFragmentVisibleChanged(visible)
        }
    }

    override fun onCreateView(view: View) {
        // The interface default runs first, then each module gets the same view.
        super.onCreateView(view)
        forEachModule(modules) {
            it.onCreateView(view)
        }
    }

    /**
     * Only the interface default runs; modules are not called here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onSaveInstanceState(bundle: Bundle?) {
        forEachModule(modules) {
            it.onSaveInstanceState(bundle)
        }
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onActCreate(onRestoreInstanceState: Bundle?) {
        super.onActCreate(onRestoreInstanceState)
        forEachModule(modules) {
            it.onActCreate(onRestoreInstanceState)
        }
    }

    override fun isAutoLoad(): Boolean {
        // The result is true only when no module returns false, and an empty list gives true. For
        // example, three modules answering true, false, true give false, and find stops at the
        // second.
        return modules.find { !it.isAutoLoad() } == null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun onDestroy() {
        // Modules are destroyed before the list, attributes and cache are cleared, so during their
        // own onDestroy they can still reach each other through the cache.
        forEachModule(modules) {
            it.onDestroy()
        }
        if (target is LifecycleOwner) {
            if (registerLifecycle) {
                val activity = target.lifecycle
                activity.removeObserver(this)
            }
        }
        // After this, broadcasts reach no module until modules are registered again.
        modules.clear()
        attributes.clear()
        cache.clear()
    }

    override fun onFinish() {
        forEachModule(modules) {
            it.onFinish()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    override fun onPause() {
        forEachModule(modules) {
            it.onPause()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    override fun onResume() {
        forEachModule(modules) {
            it.onResume()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    override fun onStart() {
        forEachModule(modules) {
            it.onStart()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    override fun onStop() {
        forEachModule(modules) {
            it.onStop()
        }
    }

    fun addModuleWithRoot(rootView: View, containView: View, module: QuavoLixModule): QuavoLixModuleManager {
        // toolbarView is set before attaching so it is already in place when bind runs during
        // registration.
        module.toolbarView = rootView
        return attachModule(containView, module)
    }

    /**
     * 添加模块
     */
    fun attachModule(containView: View, module: QuavoLixModule): QuavoLixModuleManager {
        // containerView is set before registering so the module has its container when bind runs.
        module.containerView = containView
        return registerModule(module)
    }


    /**
     * 添加模块
     */
    fun registerModule(module: QuavoLixModule): QuavoLixModuleManager {
        // The manager is set and the module is added to the list and cache before bind. A module
        // can therefore send events or look up earlier modules from inside bind, while modules
        // registered later are not yet findable.
        module.manager = this@QuavoLixModuleManager
        modules.add(module)
        cache.putModule(module)
        bindTarget(module, target)
        return this
    }

    /**
     * 注册模块间交互监听，此处的[eventListener]将处理所有派发的事件
     * 此处的事件来源于本对象内部分发的事件，如[ModuleEventSender]
     */
    fun setEventListener(listener: QuavoLixModuleEventListener): QuavoLixModuleManager {
        eventListener = listener
        return this
    }

    fun <T> getModule(clazz: Class<T>): T? {
        // The lookup uses the class's simple name and returns the object only if it really is an
        // instance of clazz, so a name clash with another type yields null instead of a
        // ClassCastException.
        return cache.getModule(clazz.simpleName).takeIf { clazz.isInstance(it) }?.let { clazz.cast(it) }
    }

    inline fun <reified T> findModule(tag: String): T? {
        // The lookup uses an arbitrary tag; the reified type check returns null when the stored
        // object is absent or of another type.
        return cache.getModule(tag).takeIf { it is T } as? T
    }
}
