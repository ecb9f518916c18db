/*
 * Keeps a stack of lifecycle-bound observers and hands each event passed to dispatchTop only to
 * the newest observer whose owner is not destroyed. The dispatcher registers itself with the
 * default EventBus when it is constructed, and clear drops all observers and undoes that
 * registration. Each wrapper watches its owner and removes itself from the list on destroy.
 */
package com.oblatia.utils

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import com.oblatia.yunqi.base.utils.DefaultLifecycleObserver
import com.oblatia.ecobase.utils.goldenbean.EmptyLifecycleOwner
import com.oblatia.yunqi.base.utils.LogUtilYunqi
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 描述-自动放到事件队列的最前端
 *
 */
open class EventBusTopDispatcher<EVENT> {
    private val simpleName = javaClass.simpleName
    /**
     * CopyOnWriteArrayList lets a wrapper remove itself in onDestroy while dispatchTop or
     * removeAll is iterating.
     */
    private val observers = CopyOnWriteArrayList<ObserverWrapper>()

    init {
        EventBusHelper.registerWithLifecycle(this, EmptyLifecycleOwner())
    }

    private fun isDestroyed(owner: LifecycleOwner?): Boolean {
        return owner?.lifecycle?.currentState == Lifecycle.State.DESTROYED
    }

    protected fun dispatchTop(event: EVENT) {
        LogUtilYunqi.info(simpleName, "dispatchTop: ${observers.size}")
        // Only the first live entry receives the event; because observe inserts at index 0, that
        // entry is the most recent. A null owner counts as live.
        observers.find {
            !isDestroyed(it.owner)
        }?.observer?.invoke(event)
    }

    protected fun getSimpleName2() = simpleName

    /**
     * 返回false 代表传入的owner 已失效, 不允许插队
     */
    fun observe(owner: LifecycleOwner, observer: (event: EVENT) -> Unit): Boolean {
        // Removing an identical owner-and-lambda pair first makes re-observing move the pair to
        // the front instead of adding a duplicate.
        observers.removeAll {
            it.observer == observer && it.owner == owner
        }
        if (isDestroyed(owner)) {
            return false
        }
        observers.add(0, ObserverWrapper(owner, observer))
        return true
    }

    fun clear() {
        observers.clear()
        EventBusHelper.unregister(this)
    }

    fun removeObserver(owner: LifecycleOwner) {
        observers.removeAll {
            it.owner == owner
        }
    }

    fun removeObserver(call: (event: EVENT) -> Unit) {
        // Lambdas are compared by reference, so an equal-looking new lambda instance will not
        // match.
        observers.removeAll {
            it.observer == call
        }
    }

    private inner class ObserverWrapper(
        val owner: LifecycleOwner?,
        val observer: (event: EVENT) -> Unit
    ) :
        DefaultLifecycleObserver {

        init {
            // With a null owner, the wrapper never removes itself on destroy.
            owner?.lifecycle?.addObserver(this)
        }

        override fun onDestroy() {
            observers.remove(this)
            super.onDestroy()
        }
    }
}
