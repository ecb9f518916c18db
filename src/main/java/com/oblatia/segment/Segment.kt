/*
 * Implements a lightweight UI module that gets attached to a host and a segment manager, owns a
 * root view, and runs its own lifecycle registry driven by the perform* methods. Hidden state,
 * selected state, lifecycle state and host visibility are combined in checkVisibleToUser into a
 * single visible-to-user flag, which is reported to onVisibleChanged and to registered listeners.
 * When lazy initialization is on, attach only records a closure, and LazyInitHandler holds back
 * every state change until a configured scene calls runLazyInit. That closure then performs the
 * real attach, replays the recorded host-visibility, hidden and selected changes, and catches the
 * lifecycle up to the host's current state. detach undoes all of this, including any pending lazy
 * actions.
 */
package com.oblatia.segment

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleRegistry
import android.arch.lifecycle.ViewModelStore
import android.arch.lifecycle.ViewModelStoreOwner
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import androidx.annotation.MainThread
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.segment.ISegment
import com.oblatia.framework.segment.SegmentWatcher
import com.oblatia.framework.skin.ViewFactory
import com.oblatia.utils.LooperCompat
import com.oblatia.utils.Observable
import com.oblatia.utils.RunnableCache
import com.oblatia.utils.ViewFinder
import com.oblatia.yunqi.base.utils.DefaultLifecycleObserver
import com.oblatia.yunqi.base.utils.LogUtilYunqi
import com.oblatia.yunqi.base.utils.isVisible
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.ConcurrentHashMap

/**
 * 精简版的Fragment，为UI编程提供模块化和复用能力，简化生命周期，并支持懒初始化。
 * `open class`代表了允许继承
 */
open class Segment : ISegment, DefaultLifecycleObserver, ViewModelStoreOwner {
    /**
     * Segment关联的SegmentManager
     */
    var segmentManager: SegmentManager? = null
        private set
    /**
     * Set to true only on the real attach path, not on the deferred lazy one. While it is false,
     * callSafe skips every hook.
     */
    private var attached = false
    /**
     * Taken from the root view's visibility on attach, and changed afterwards only through
     * setHidden.
     */
    private var hidden = false
    /**
     * Starts as true and is replaced by isUserVisible() on both attach paths.
     */
    private var selected = true
    /**
     * Holds the last result of checkVisibleToUser, so listeners are notified only when the result
     * differs from this value.
     */
    private var visibleToUser = false
    private var userVisible = true
    /**
     * Non-null only while onCreate, onStart or onResume is running, so that state reports the
     * target state during the callback. For example, inside onResume state reads RESUMED while the
     * registry still holds STARTED.
     */
    private var pendingState: Lifecycle.State? = null
    private var viewModelStore: ViewModelStore? = null
    /**
     * Read only through isLazy, and nothing in this class assigns it. Lazy behaviour therefore
     * depends on a subclass overriding isLazy.
     */
    private var lazy: Boolean = false
    /**
     * Built on the first requireHost call. It is a separate object from the host field that attach
     * assigns.
     */
    private val hostLazy = lazy { Host(this) }
    /**
     * Changed only through markState in the perform* methods and in the lazy attach closure.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)

    /**
     * rootView, host and viewFinder are filled by attach and set back to null by detach.
     */
    private var rootView: View? = null
    private var host: Host? = null
    private var viewFinder: ViewFinder? = null
    /**
     * Holds tasks that runOnAttach queued before attach. They run once, right after
     * onViewAttached, and are dropped on detach.
     */
    private val runAttachCache: RunnableCache by lazy { RunnableCache() }
    private val visibleObservable = lazy { Observable<SegmentVisibleListener>() }
    val extras: Extras by lazy { Extras() }

    /**
     * 日志使用的标识
     */
    protected open val tag: String = "${javaClass.simpleName}[0x${hashCode().toString(16)}]"

    /**
     * Segment相对于Activity或者Fragment的差异之一在于，可以懒初始化，即延迟attach初始化。通过[LazyInitScene]可以定义多种不同的懒初始化策略
     */
    private val lazyInitHandler = LazyInitHandler()

    /**
     * 通过`hostVisibleListener`监测Host可见性，通知给Segment
     */
    private val hostVisibleListener = lazy {
        // Registered with the host on both attach paths and removed in detach.
        object : Host.VisibleListener {
            override fun onVisibleChanged(host: Host, isVisible: Boolean, scene: Int) {
                // Until lazy init has run, the handler only records the change and returns false,
                // so performHostVisible is replayed later from the attach closure. The host's
                // scene argument is not passed on; scene 10 is used instead.
                if (lazyInitHandler.onHostVisibleChanged(isVisible))
                    performHostVisible(isVisible)
            }

        }
    }

    /**
     * 附加数据存储
     */
    inner class Extras {
        /**
         * A concurrent map, so entries can be read and written from more than one thread. It
         * rejects null keys and values.
         */
        private val map: ConcurrentHashMap<Any, Any> = ConcurrentHashMap()
        /**
         * 数据变化监听观察者
         */
        private val listeners: Observable<ExtrasChangedListener> by lazy { Observable<ExtrasChangedListener>() }

        //region public API
        fun put(key: Any, value: Any) {
            // Listeners are told after the value is stored, and also when the same value is put
            // again.
            map[key] = value
            listeners.forEach { it.onSet(key, value) }
        }

        fun get(key: Any): Any? {
            return map[key]
        }

        /**
         * Listeners are notified even when the key was not present.
         */
        fun remove(key: Any) {
            map.remove(key)
            listeners.forEach { it.onRemove(key) }
        }

        /**
         * Does not notify listeners. detach calls it to drop all extras.
         */
        fun clear() {
            map.clear()
        }

        fun addListener(listener: ExtrasChangedListener) {
            listeners.addObserver(null, listener)
        }

        fun removeListener(listener: ExtrasChangedListener) {
            listeners.removeObserversByObserver(listener)
        }
        //endregion
    }

    /**
     * 获取Application级别的Context
     */
    val context3: Context
        get() = getActivity()?.applicationContext ?: QuavolixFramework.getContext()

    /**
     * 获取Activity的Context，当Segment与Activity脱离后，则直接提供Application级别的Context
     */
    val contextSafe: Context
        get() = getActivity() ?: context3

    //region public override API
    override fun getHost(): Host? {
        return host
    }

    /**
     * Precondition: the segment must be attached, otherwise check throws IllegalStateException.
     * The store is created on first access.
     */
    override fun getViewModelStore(): ViewModelStore {
        check(attached) { "Can't access ViewModels from detached segment" }
        if (viewModelStore == null) {
            viewModelStore = ViewModelStore()
        }
        return viewModelStore!!
    }

    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }

    /**
     * 获取当前Segment对应的View
     */
    override fun getView(): View? {
        // Null before attach, during the deferred lazy phase and after detach.
        return rootView
    }

    override fun isHidden(): Boolean {
        return hidden
    }

    override fun isSelected(): Boolean {
        return selected
    }

    override fun isVisibleToUser(): Boolean {
        return visibleToUser
    }

    override fun getActivity(): FragmentActivity? {
        // Null whenever host is unset, that is before attach and after detach.
        return host?.getActivity()
    }
    //endregion

    //region protected API
    /**
     * 提供根布局View
     */
    protected open fun getLayoutView(): View? = null
    /**
     * 提供根布局资源ID
     */
    protected open fun getLayoutId(): Int = 0
    /**
     * 当前Segment被detach时的回调
     */
    protected open fun onDetach() {}
    /**
     * 根View创建并附加完成后的回调
     */
    protected open fun onViewAttached(host: Host, rootView: View) {}
    /**
     * 配置当前Segment的懒初始化场景，如果返回null则代表了没有懒初始化场景
     */
    protected open fun getLazyInitScenes(): Set<LazyInitScene>? = null

    /**
     * 当`Host`可见性变化时的回调
     */
    protected open fun onHostVisibleChanged(isVisible: Boolean) {
    }

    /**
     * 被隐藏回调
     */
    protected open fun onHiddenChanged(hidden: Boolean) {}

    /**
     * 延迟attach（等待懒初始化）时，关联[host]后的回调
     */
    protected open fun onAttachHost(host: Host) {}
    /**
     * 尚未完成懒初始化时被detach的回调
     */
    protected open fun onDetachLazy() {}
    /**
     * 当`Segment`选中状态变化时的回调
     */
    protected open fun onSelectChanged(isSelected: Boolean) {}

    /**
     * 当`Segment`因为`Host`可见性/选中状态/隐藏状态/生命周期变化导致对用户可见性变化时的回调
     * `scene`用于区分触发变化的场景
     */
    protected open fun onVisibleChanged(isVisible: Boolean, scene: Int) {
    }

    /**
     * 查找控件
     */
    protected fun <V : View> findViewById(id: Int): V? {
        // Returns null until attach has created the ViewFinder.
        return viewFinder?.findView<V>(id)
    }
    //endregion

    //region internal API
    /**
     * 日志输出，默认不输出
     */
    open fun log(msg: String) {}

    /**
     * 获取Host提供的Resources
     */
    internal fun getResources(): Resources? {
        return requireHost().getResources()
    }

    /**
     * 协程中需要的scope
     */
    internal fun coroutineScope(): CoroutineScope {
        return requireHost().scope
    }

    /**
     * 当前Segment的生命周期状态
     */
    internal val state: Lifecycle.State
        get() = pendingState ?: lifecycleRegistry.currentState

    /**
     * attach时默认的选中状态
     */
    internal open fun isUserVisible() = userVisible

    /**
     * Takes effect only when attach or the lazy setup next reads it; the current selected value
     * stays as it is.
     */
    internal open fun setUserVisible(visible: Boolean) {
        userVisible = visible
    }

    /**
     * 根据`Host`/`Segment`的属性计算其可见性
     */
    private fun computeVisibleState(): Boolean {
        // Visible only if attached, not hidden, selected, RESUMED and the host is resumed. For
        // example, a resumed, selected segment with a hidden flag of true yields false.
        return when {
            !attached
                    || hidden
                    || !selected
                    || state != Lifecycle.State.RESUMED
            -> false
            else -> host?.isResumed == true
        }
    }

    /**
     * 使[Segment]脱离[segmentManager]
     */
    internal fun detach() {
        // Pending lazy actions are dropped first, so a later runLazyInit finds no attach closure
        // to run.
        lazyInitHandler.clearPending()
        when {
            // onDetach goes through callSafe before attached is cleared, because callSafe does
            // nothing once attached is false.
            attached -> {
                log("detach")
                SegmentWatcher.onDetach(this)
                callSafe { onDetach() }
                attached = false
            }
            // This branch runs for a lazy segment whose real attach never happened. onDetachLazy
            // is called directly, since callSafe would skip it.
            isLazy() -> {
                log("detach lazy")
                onDetachLazy()
            }
        }
        runAttachCache.clear()
        extras.clear()
        // Reading .value creates the listener if it does not exist yet, so removal always has an
        // object to pass.
        host?.removeVisibleListener(hostVisibleListener.value)
        segmentManager = null
        host = null
        rootView = null
        viewFinder = null
    }

    /**
     * 仅在已attach时执行，抛出的异常会被捕获并记录，不会传递到外部
     */
    internal open fun callSafe(task: () -> Unit) {
        // Catches every Throwable, including Errors, logs it under tag, and never rethrows it.
        if (attached) {
            try {
                task()
            } catch (t: Throwable) {
                LogUtilYunqi.e(tag, "callSafe", t);
            }
        }
    }

    /**
     * 安全执行时需要有Activity
     */
    internal fun callWithActivity(task: (activity: FragmentActivity) -> Unit) {
        // Does nothing when there is no activity, for example after detach.
        getActivity()?.let { activity -> callSafe { task(activity) } }
    }

    /**
     * 在当前`Segment`的`attach`状态下执行的内容，尚未attach时缓存到attach后执行
     * @param key 任务标识
     */
    @JvmOverloads
    internal fun runOnAttach(key: String? = null, task: () -> Unit) {
        when {
            // Runs at once when attached. Otherwise the task is queued under key until attach
            // calls runAll, by which time attached is true and callSafe will let it through.
            attached -> callSafe(task)
            else -> runAttachCache.add(key) {
                callSafe { task() }
            }
        }
    }

    /**
     * 安全执行时需要有Host
     */
    internal fun callWithHost(task: (host: Host) -> Unit) {
        host?.let { host -> callSafe { task(host) } }
    }

    /**
     * 安全执行时需要有rootView
     */
    internal fun callWithView(task: (rootView: View) -> Unit) {
        rootView?.let { rootView -> callSafe { task(rootView) } }
    }

    /**
     * 通过Host在UI线程执行任务
     */
    fun runOnUi(task: Runnable) {
        // Goes through requireHost, so it uses the lazily built Host rather than the host field.
        requireHost().runOnUi { callSafe { task.run() } }
    }

    /**
     * 通过Host异步执行任务
     */
    internal fun runAsync(task: Runnable) {
        requireHost().runAsync { callSafe { task.run() } }
    }

    /**
     * 当`Segment`对用户可见的时候执行
     * @param key 任务标识
     */
    @JvmOverloads
    internal fun runOnVisible(key: String? = null, task: () -> Unit) {
        requireHost().runOnVisible(key) { callSafe { task() } }
    }

    /**
     * 获取与当前Segment关联的Host（懒创建）
     */
    internal fun requireHost(): Host {
        return this.hostLazy.value
    }

    /**
     * 移除Segment可见性监听
     */
    internal fun removeVisibleListener(listener: SegmentVisibleListener) {
        visibleObservable.value.removeObserver(null, listener)
    }

    /**
     * 添加Segment可见性监听
     */
    internal fun addVisibleListener(listener: SegmentVisibleListener) {
        visibleObservable.value.addObserver(null, listener)
    }

    /**
     * 代理实现[DefaultLifecycleObserver.onResume]方法
     */
    internal fun performResume() {
        // Returns early while lazy init is pending; the state is then replayed by the attach
        // closure. Calling performStart first ensures that a segment in INITIALIZED passes through
        // onCreate and onStart before onResume.
        if (!lazyInitHandler.onResumeState()) return
        performStart()
        if (state == Lifecycle.State.STARTED) {
            log("performResume")
            pendingState = Lifecycle.State.RESUMED
            callSafe { onResume() }
            pendingState = null
            lifecycleRegistry.markState(Lifecycle.State.RESUMED)
            SegmentWatcher.onRestart(this)
            // Scene 1 marks a lifecycle-driven visibility check.
            checkVisibleToUser(1)
        }
    }

    /**
     * 代理实现[DefaultLifecycleObserver.onPause]方法
     */
    internal fun performPause() {
        // Only RESUMED moves down. The registry is lowered to STARTED before onPause runs, whereas
        // the upward transitions mark the registry after their callback.
        if (!lazyInitHandler.onPauseState()) return
        if (state == Lifecycle.State.RESUMED) {
            log("performPause")
            lifecycleRegistry.markState(Lifecycle.State.STARTED)
            SegmentWatcher.onStart(this)
            callSafe { onPause() }
            checkVisibleToUser(1)
        }
    }

    /**
     * 代理实现[DefaultLifecycleObserver.onStart]方法
     */
    internal fun performStart() {
        if (!lazyInitHandler.onStartState()) return
        // The chain runs up: performStart first makes sure the segment is CREATED.
        performCreate()
        if (state == Lifecycle.State.CREATED) {
            log("performStart")
            pendingState = Lifecycle.State.STARTED
            callSafe { onStart() }
            pendingState = null
            lifecycleRegistry.markState(Lifecycle.State.STARTED)
            SegmentWatcher.onResume(this)
        }
    }

    /**
     * 代理实现[DefaultLifecycleObserver.onStop]方法
     */
    internal fun performStop() {
        // The chain runs down: performPause first, so a RESUMED segment is paused before it is
        // stopped.
        if (!lazyInitHandler.onStopState()) return
        performPause()
        if (state == Lifecycle.State.STARTED) {
            log("performStop")
            lifecycleRegistry.markState(Lifecycle.State.CREATED)
            SegmentWatcher.onPause(this)
            callSafe { onStop() }
        }
    }

    /**
     * 代理实现[DefaultLifecycleObserver.onDestroy]方法
     */
    internal fun performDestroy() {
        if (!lazyInitHandler.onDestroyState()) return
        // Brings a resumed segment down through onPause and onStop before onDestroy.
        performStop()
        if (state == Lifecycle.State.CREATED) {
            log("performDestroy")
            lifecycleRegistry.markState(Lifecycle.State.DESTROYED)
            SegmentWatcher.onStop(this)
            callSafe { onDestroy() }
        }
    }

    /**
     * 代理实现[DefaultLifecycleObserver.onCreate]方法
     */
    internal fun performCreate() {
        if (!lazyInitHandler.onCreateState()) return
        // Also accepts DESTROYED, so a destroyed segment can be created again.
        if (state == Lifecycle.State.INITIALIZED || state == Lifecycle.State.DESTROYED) {
            log("performCreate")
            pendingState = Lifecycle.State.CREATED
            callSafe { onCreate() }
            pendingState = null
            lifecycleRegistry.markState(Lifecycle.State.CREATED)
            SegmentWatcher.onAttach(this)
        }
    }

    /**
     * 将onActivityResult分发给当前Segment对应的SegmentManager
     */
    internal open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Returns false when findBySegment yields null.
        return findBySegment()?.dispatchActivityResult(requestCode, resultCode, data) ?: false
    }

    /**
     * 将返回键事件分发给当前Segment对应的SegmentManager
     */
    internal open fun onBackPressed(): Boolean {
        return findBySegment()?.dispatchBackPressed() ?: false
    }

    /**
     * 将配置变化分发给当前Segment对应的SegmentManager
     */
    internal open fun onConfigurationChanged(newConfig: Configuration) {
        findBySegment()?.dispatchConfigurationChanged(newConfig)
    }

    /**
     * 处理Host可见性变化
     */
    private fun performHostVisible(visible: Boolean) {
        log("performHostVisible: $visible")
        onHostVisibleChanged(visible)
        // Scene 10 marks a check caused by host visibility.
        checkVisibleToUser(10)
    }

    /**
     * 将[segment]附加到[segmentManager]
     */
    internal fun attach(segmentManager: SegmentManager,
                        host: Host,
                        parent: ViewGroup?,
                        rootView: View?) {
        // Only the first attach configures the handler, because setup ignores later calls.
        lazyInitHandler.setup(isLazy(), getLazyInitScenes())
        // Returns false when lazy init is still pending: it records a closure that calls attach
        // again. When the closure runs, lazyLoaded is already true, so this check passes and the
        // real attach proceeds.
        if (!lazyInitHandler.attachLazy(segmentManager, host, parent, rootView)) {
            log("attach delay, wait for calling lazyInit")
            this.segmentManager = segmentManager
            this.host = host
            // Gives the handler's VISIBLE check the same default selection that a real attach
            // would use.
            this.selected = isUserVisible()
            // callSafe would skip this, since attached is false here. It is called directly.
            onAttachHost(host)
            host.addVisibleListener(hostVisibleListener.value, false)
            return
        }
        // A second attach while already attached is ignored.
        if (!attached) {
            log("attach")
            attached = true
            this.segmentManager = segmentManager
            this.host = host
            // Resolves the view in this order: an explicit rootView, then getLayoutView(), then
            // layout inflation. For example, a layoutId of 0 or a null parent throws.
            val layoutView = rootView ?: getLayoutView() ?: run {
                val layoutId = getLayoutId()
                if (layoutId > 0 && parent != null)
                    ViewFactory.from(parent.context).getLayoutInflater().inflate(layoutId, parent, false)
                else throw RuntimeException("$this has not implementation layoutView or layoutId")
            }
            this.rootView = layoutView
            // Adds the view only if it has no parent yet, because adding a view that already has a
            // parent throws.
            if (layoutView.parent == null) {
                parent?.addView(layoutView)
            }
            attachDebugView(parent, layoutView)
            // Initial hidden is the opposite of view visibility, so a root view that is not
            // visible starts as hidden.
            this.hidden = !layoutView.isVisible()
            this.selected = this.isUserVisible()
            this.viewFinder = ViewFinder(layoutView)
            // attached is already true here, so callSafe runs onViewAttached, which happens before
            // any queued runOnAttach task.
            callSafe { onViewAttached(host, layoutView) }
            runAttachCache.runAll()
            SegmentWatcher.onCreate(this)
            // Announces the initial selection only when it is true; no visibility check runs here.
            if (selected) callSafe { onSelectChanged(true) }
            host.addVisibleListener(hostVisibleListener.value, false)
        }
    }

    /**
     * 设置隐藏属性
     */
    internal fun setHidden(hidden: Boolean) {
        // While lazy init is pending, the change is only recorded, and unhiding may trigger the
        // SHOW scene.
        if (!lazyInitHandler.onHiddenChanged(hidden)) return
        if (this.hidden != hidden) {
            log("hidden: $hidden")
            this.hidden = hidden
            callSafe { onHiddenChanged(hidden) }
            // Scene 3 marks a hidden-state change.
            checkVisibleToUser(3)
        }
    }

    internal fun setSelected(isSelected: Boolean) {
        // While pending, the selection is only recorded, and selecting may trigger the SELECT
        // scene.
        if (!lazyInitHandler.onSelectChanged(isSelected)) return
        if (this.selected != isSelected) {
            log("select: $isSelected")
            this.selected = isSelected
            callSafe { onSelectChanged(isSelected) }
            // Scene 2 marks a selection change.
            checkVisibleToUser(2)
        }
    }

    /**
     * `Segment`是否被挂载到`SegmentManager`
     */
    internal fun isAttached() = attached

    /**
     * `Segment`是否被懒加载
     */
    internal open fun isLazy() = lazy

    /**
     * `Host`是否处于可见状态
     */
    internal fun isHostVisible() = host?.isResumed == true

    /**
     * 执行懒加载初始化流程
     */
    @MainThread
    internal fun runLazyInit() = if (isMainThread()) lazyInitHandler.runLazyInit() else {
    }

    /**
     * 执行对用户可见性的检测，如果可见状态变化了，会回调[onVisibleChanged]并通知可见性监听
     * 被生命周期、`Host`可见性、`setHidden`、`setSelected`调用
     * @param scene 触发场景：1 生命周期，2 选中状态，3 隐藏状态，10 Host可见性
     * @param forceNotify 无论可见状态是否变化都通知
     */
    private fun checkVisibleToUser(scene: Int, forceNotify: Boolean = false) {
        // A missing or invisible root view forces the result to false, whatever
        // computeVisibleState returns.
        val viewVisible: Boolean = rootView?.isVisible() == true
        // The root view must also be visible; hidden keeps the value given to setHidden.
        val visible = viewVisible && computeVisibleState()
        if (visible != this.visibleToUser || forceNotify) {
            this.log("checkVisibleToUser: visible=$visible, scene=$scene")
            this.visibleToUser = visible
            callSafe { onVisibleChanged(visible, scene) }
            // Each listener is wrapped in its own callSafe, so one that throws does not stop the
            // rest.
            visibleObservable.value.forEach { o ->
                callSafe {
                    o.onVisibilityChanged(this, visible, scene)
                }
            }
        }
    }

    /**
     * Segment懒初始化场景处理器
     */
    private inner class LazyInitHandler {
        /**
         * 是否懒初始化，为null表示尚未装载
         */
        private var lazyInitFlag: Boolean? = null
        /**
         * 是否已经加载
         */
        private var lazyLoaded = false

        /**
         * 触发懒初始化的场景
         */
        private val pendingScenes: MutableSet<LazyInitScene> = mutableSetOf()

        /**
         * 懒加载时需要执行的[Segment.attach]方法
         */
        private var attachAction: (() -> Unit)? = null
        /**
         * 懒加载时需要执行的[Segment.setHidden]方法
         */
        private var hiddenAction: (() -> Unit)? = null
        /**
         * 懒加载时需要执行的[Segment.setSelected]方法
         */
        private var selectAction: (() -> Unit)? = null
        /**
         * 懒加载时需要执行的[Segment.performHostVisible]方法
         */
        private var hostVisibleAction: (() -> Unit)? = null

        /**
         * state, hiddenFlag and selectedFlag mirror the events recorded before loading, so
         * checkVisibleInit can test them without the segment being attached.
         */
        private var state: Lifecycle.State = Lifecycle.State.INITIALIZED
        private var hiddenFlag: Boolean = false
        private var selectedFlag: Boolean = true
        /**
         * 尝试初始化，已加载时返回true
         */
        private fun tryLazyInit(scene: LazyInitScene): Boolean {
            // Returns true only when already loaded, which lets the caller go ahead. If the scene
            // is configured, init runs now and the closure replays this event. For example, with
            // RESUME, the closure calls performResume, which finds lazyLoaded true and completes
            // the transition. The outer call still returns false and exits, so the transition
            // happens once.
            if (lazyLoaded) return true
            if (pendingScenes.contains(scene)) {
                log("lazy init with $scene")
                this@Segment.runLazyInit()
            }
            // Evaluated on every recorded event, so the VISIBLE scene can fire from any of them.
            checkVisibleInit()
            return false
        }

        /**
         * VISIBLE场景：Host可见、已RESUMED、未隐藏且被选中时触发懒初始化
         */
        private fun checkVisibleInit() {
            if (lazyLoaded) return
            if (pendingScenes.contains(LazyInitScene.VISIBLE)) {
                // host is the segment's field, while state here is the handler's own recorded
                // state.
                if (host?.isResumed == true &&
                        state == Lifecycle.State.RESUMED &&
                        !hiddenFlag &&
                        selectedFlag) {
                    log("lazy init with VISIBLE")
                    this@Segment.runLazyInit()
                }
            }
        }

        /**
         * 主线程空闲时回调
         */
        private fun idleInit(): Boolean {
            // Starts init only if no other scene has done so first.
            if (!lazyLoaded) {
                log("main thread idle")
                this@Segment.runLazyInit()
            }
            return false
        }

        /**
         * 尚未加载时记录attach动作，等待懒初始化时执行
         */
        fun attachLazy(segmentManager: SegmentManager,
                       host: Host,
                       parent: ViewGroup?,
                       rootView: View?): Boolean {
            // Once loaded, the real attach may go ahead. Otherwise only the latest arguments are
            // kept, because a later call replaces the closure.
            if (lazyLoaded) return true
            attachAction = {
                log("lazyInit")
                attach(segmentManager, host, parent, rootView)
                // 执行可见性变化
                hostVisibleAction?.invoke()
                hostVisibleAction = null
                // 执行隐藏状态变化
                hiddenAction?.invoke()
                hiddenAction = null
                // 执行选中状态变化
                selectAction?.invoke()
                selectAction = null
                // 同步到Host的生命周期状态
                when (host.lifecycle.currentState) {
                    // Each perform* call chains its lower steps, so a RESUMED host drives
                    // onCreate, onStart and onResume in order.
                    Lifecycle.State.RESUMED -> performResume()
                    Lifecycle.State.STARTED -> performStart()
                    Lifecycle.State.CREATED -> performCreate()
                    else -> lifecycleRegistry.markState(host.lifecycle.currentState)
                }
            }
            return false
        }

        /**
         * 清空动作
         */
        fun clearPending() {
            // Does not reset lazyLoaded, so a detached segment that was already loaded stays
            // loaded.
            attachAction = null
            hostVisibleAction = null
            hiddenAction = null
            selectAction = null
        }

        /**
         * 记录隐藏状态变化，同时判断是否可以进行懒初始化
         */
        fun onHiddenChanged(hidden: Boolean): Boolean {
            if (lazyLoaded) return true
            // Stores the flag for checkVisibleInit and keeps only the latest setHidden call for
            // replay.
            this.hiddenFlag = hidden
            hiddenAction = { setHidden(hidden) }
            if (!hidden) tryLazyInit(LazyInitScene.SHOW)
            return false
        }

        /**
         * 记录Host可见性变化，同时判断是否可以进行懒初始化
         */
        fun onHostVisibleChanged(isVisible: Boolean): Boolean {
            if (lazyLoaded) return true
            // Only the latest host visibility is kept for replay.
            hostVisibleAction = { performHostVisible(isVisible) }
            if (isVisible) tryLazyInit(LazyInitScene.HOST_VISIBLE)
            return false
        }

        /**
         * 执行懒加载动作
         */
        fun runLazyInit() {
            if (!lazyLoaded) {
                // Set before the closure runs, so the handler calls made during the replay see the
                // segment as loaded and pass through.
                lazyLoaded = true
                // 执行懒初始化
                if (attachAction == null) LogUtilYunqi.warn(tag, "not call attach before")
                attachAction?.invoke()
                attachAction = null
            }
        }

        /**
         * 监听状态变化，同时执行场景判断是否可以进行懒初始化
         */
        fun onCreateState(): Boolean {
            // The upward transitions CREATE, START and RESUME can trigger init. The downward ones
            // only record the state and return lazyLoaded.
            this.state = Lifecycle.State.CREATED
            return tryLazyInit(LazyInitScene.CREATE)
        }

        /**
         * 记录状态变化，返回是否已加载
         */
        fun onDestroyState(): Boolean {
            this.state = Lifecycle.State.DESTROYED
            return lazyLoaded
        }

        /**
         * 记录状态变化，返回是否已加载
         */
        fun onPauseState(): Boolean {
            this.state = Lifecycle.State.STARTED
            return lazyLoaded
        }

        /**
         * 监听状态变化，同时执行场景判断是否可以进行懒初始化
         */
        fun onResumeState(): Boolean {
            this.state = Lifecycle.State.RESUMED
            return tryLazyInit(LazyInitScene.RESUME)
        }

        /**
         * 监听状态变化，同时执行场景判断是否可以进行懒初始化
         */
        fun onStartState(): Boolean {
            this.state = Lifecycle.State.STARTED
            return tryLazyInit(LazyInitScene.START)
        }

        /**
         * 记录状态变化，返回是否已加载
         */
        fun onStopState(): Boolean {
            this.state = Lifecycle.State.CREATED
            return lazyLoaded
        }

        /**
         * 记录选中状态变化，同时判断是否可以进行懒初始化
         */
        fun onSelectChanged(isSelected: Boolean): Boolean {
            if (lazyLoaded) return true
            this.selectedFlag = isSelected
            selectAction = { setSelected(isSelected) }
            if (isSelected) tryLazyInit(LazyInitScene.SELECT)
            return false
        }

        /**
         * 装载懒初始化功能信息
         */
        fun setup(lazy: Boolean, lazyInitScenes: Set<LazyInitScene>?) {
            // Applied only once per instance. A non-lazy segment is marked loaded at once, so
            // every handler check passes from then on.
            if (lazyInitFlag == null) {
                this.lazyInitFlag = lazy
                lazyInitScenes?.let { pendingScenes.addAll(it) }
                this.selectedFlag = isUserVisible()
                if (!lazy) lazyLoaded = true
                else when {
                    pendingScenes.contains(LazyInitScene.MAIN_IDLE) -> {
                        // With MAIN_IDLE, init is started from an idle callback of the main
                        // looper.
                        LooperCompat.addIdleHandler2 {
                            idleInit()
                        }
                    }
                }
            }
        }
    }
    //endregion

    /**
     * 附加数据变化监听器
     */
    interface ExtrasChangedListener {
        /**
         * 数据被设置时的回调
         */
        fun onSet(key: Any, value: Any) {}

        /**
         * 数据被移除时的回调
         */
        fun onRemove(key: Any) {}
    }
}
