/*
 * Lets a Segment that is not yet attached get EventBus events through this helper, so that an
 * arriving event runs its lazy init. takeOver registers an attached segment directly; otherwise it
 * scans the segment's @Subscribe methods on the default dispatcher, then on the main dispatcher
 * registers this helper in the segment's place. onEvent looks up a handler by the event's exact
 * class, runs lazy init and calls the handler only if the segment is now attached. The released
 * flag, plus login and mode values captured at construction, end the takeover once set or changed.
 */
package com.oblatia.segment

import com.oblatia.framework.entry.FrameworkDocker
import com.oblatia.framework.segment.ISegment
import com.oblatia.framework.segment.SegmentLifecycle
import com.oblatia.framework.segment.SegmentWatcher
import com.oblatia.framework.ui.biz.BizHelper
import com.oblatia.utils.EventBusHelper
import com.oblatia.utils.QuavolixDispatchers
import com.oblatia.utils.createLifecycleScope
import com.oblatia.yunqi.base.utils.LogUtilYunqi
import java.lang.reflect.Method
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

// 如何接收EventBus事件？
// A. 让你的类继承自 Segment，并为方法添加@Subscribe(...)；
// Q. 那父子类如何处理，子类都需要用到， 父类也需要做一些处理呢？
// A. 你只需要为父类的 test 方法添加一个 @Subscribe(...) 注解，而子类只需要重写并调用父类 test 方法即可；
class SegmentEventBusHelper(
    private val segment: Segment,
    private val checkUserId: Boolean = true,
    private val checkMode: Boolean = true
) : SegmentLifecycle {
    /**
     * 注意：运行在 defaultDispatcher 上
     */
    private val eventMethods = mutableMapOf<Class<*>, Method>()
    private val logTag: String = "SegmentEventBusHelper@0x${segment.hashCode().toString(16)}"
    /**
     * One-way flag; the compareAndSet in release makes the teardown run at most once.
     */
    private val released = AtomicBoolean(false)
    /**
     * When a check is disabled these fields stay 0 or false and are never compared.
     */
    private val userId: Long = if (checkUserId) BizHelper.getInstance().tokenTime else 0
    private val userFlag: Boolean = if (checkUserId) BizHelper.getInstance().isLogin else false
    private val mode: Int = if (checkMode) FrameworkDocker.getInstance().mode else 0

    /**
     * Any difference from the construction-time token time, login state or mode counts as a
     * change.
     */
    private fun isUserOrModeChanged(): Boolean {
        if (checkUserId && (userId != BizHelper.getInstance().tokenTime || userFlag != BizHelper.getInstance().isLogin)) {
            return true
        }
        if (checkMode && (mode != FrameworkDocker.getInstance().mode)) {
            return true
        }
        return false
    }

    private fun loadMethods(callback: () -> Unit) {
        segment.createLifecycleScope()
            .launch(QuavolixDispatchers.defaultDispatcher) {
                val methods = mutableListOf<Method>()
                var clazz: Class<*>? = segment.javaClass
                // Class.methods already includes inherited public methods, so the same method can
                // be collected again from a superclass.
                while (clazz != Segment::class.java && clazz != null) {
                    clazz.methods.forEach { method: Method ->
                        if (!method.isAnnotationPresent(Subscribe::class.java)) {
                            return@forEach
                        }
                        methods.add(method)
                    }
                    clazz = clazz.superclass
                }
                methods.forEach {
                    // Only one-argument methods can be dispatched. When two methods take the same
                    // event type, the one collected last replaces the earlier one.
                    if (it.parameterTypes.size != 1) {
                        return@forEach
                    }
                    val eventType = it.parameterTypes.first()
                    eventMethods[eventType] = it
                }
                LogUtilYunqi.info(logTag, "eventClasses: ${eventMethods.keys.joinToString { cls -> cls.simpleName }}")
                // tryTakeOver runs on the main dispatcher, the same thread mode onEvent uses.
                launch(QuavolixDispatchers.mainDispatcher) {
                    callback.invoke()
                }
            }
    }

    /**
     * 尝试接管
     */
    private fun tryTakeOver() {
        // 如果宿主想要接管，并且不是 released 状态，也没有 attached 到页面，
        // 则尝试接管
        val shouldTakeOver = !segment.isAttached()
                && eventMethods.isNotEmpty()
                && !released.get()
                && !isUserOrModeChanged()
        if (shouldTakeOver) {
            LogUtilYunqi.info(logTag, "onTakeOver")
            EventBusHelper.registerWithLifecycle(this, segment)
        } else {
            // A takeover that cannot start is released, which also removes the SegmentWatcher
            // observer.
            release()
        }
    }

    override fun onAttach(segment: ISegment) {
        // The watcher reports every segment, so attaches of other segments are ignored.
        if (segment != this.segment || released.get()) {
            return
        }
        LogUtilYunqi.info(logTag, "Segment attached, cancel take over")
        // 释放接管
        release()
        // From here on the segment receives its events directly instead of through this helper.
        EventBusHelper.register(segment)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: Any) {
        if (released.get()) {
            LogUtilYunqi.warn(logTag, "release error before: ${event::class.java.simpleName}")
            // Unregisters again so that a helper left registered after release stops getting
            // events.
            EventBusHelper.unregister(this)
            return
        }
        if (isUserOrModeChanged()) {
            LogUtilYunqi.warn(logTag, "user or mode changed: ${event::class.java.simpleName}")
            release()
            return
        }
        eventMethods[event::class.java]?.let { method ->
            // 惰性初始化
            segment.log("lazy init with event: ${event::class.java.simpleName}")
            segment.runLazyInit()
            // 初始化后仍未 attached，则不分发事件
            if (!segment.isAttached()) {
                LogUtilYunqi.d(logTag, "lazyInit fail")
                return
            }
            try {
                method.invoke(segment, event)
            } catch (e: Throwable) {
                // A handler exception is logged here and does not propagate to EventBus.
                LogUtilYunqi.e(logTag, "onEvent", e)
            }
        }
    }

    fun release() {
        // Later calls return at once.
        if (!released.compareAndSet(false, true)) {
            return
        }
        LogUtilYunqi.info(logTag, "release")
        EventBusHelper.unregister(this)
        SegmentWatcher.removeObserver(this)
    }

    fun takeOver() {
        if (released.get()) {
            return
        }
        LogUtilYunqi.info(logTag, "takeOver: ${segment.isAttached()}")
        if (segment.isAttached()) {
            EventBusHelper.register(segment)
        } else {
            SegmentWatcher.addObserver(this)
            // 如果已经被Segment本身注册了，先取消注册
            EventBusHelper.unregister(segment)
            // 先取消，再加载方法
            loadMethods(this::tryTakeOver)
        }
    }
}
