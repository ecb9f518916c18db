/*
 * Keeps a list of observers, each optionally tied to a LifecycleOwner, and drops a tied observer
 * when its owner is destroyed. Each observer sits in a wrapper that registers with the owner's
 * lifecycle, and the remove methods also unregister it from that lifecycle. The copy-on-write list
 * lets forEach run while observers are added or removed.
 */
package com.oblatia.utils

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import com.oblatia.yunqi.base.utils.DefaultLifecycleObserver
import java.util.concurrent.CopyOnWriteArrayList

class Observable<T : Any?> {
    private inner class ObserverWrapper(val owner: LifecycleOwner?, val observer: T) : DefaultLifecycleObserver {
        init {
            owner?.lifecycle?.addObserver(this)
        }

        override fun onDestroy() {
            observers.remove(this)
            super.onDestroy()
        }
    }

    private val observers = CopyOnWriteArrayList<ObserverWrapper>()
    fun clear() {
        observers.forEach { it.owner?.lifecycle?.removeObserver(it) }
        observers.clear()
    }

    fun forEach(block: (T) -> Unit) {
        observers.forEach {
            block(it.observer)
        }
    }

    /**
     * 注册观察者, 当前生命周期如果是销毁状态，则不会加入到监听
     * @param owner LifecycleOwner?
     * @param observer T
     * @return Boolean
     */
    fun addObserver(owner: LifecycleOwner?, observer: T): Boolean {
        // Removing the same owner and observer pair first keeps duplicates out, so adding it again
        // replaces the old wrapper.
        removeObserver(owner, observer)
        // A null owner never reaches the DESTROYED branch, so its observer is added and stays
        // until it is removed by hand.
        return when (owner?.lifecycle?.currentState) {
            Lifecycle.State.DESTROYED -> false
            else -> apply {
                observers.add(ObserverWrapper(owner, observer))
            }.run { true }
        }
    }

    fun removeObserver(owner: LifecycleOwner?, observer: T) {
        observers.find {
            it.owner == owner && it.observer == observer
        }?.apply {
            owner?.lifecycle?.removeObserver(this)
            observers.remove(this)
        }
    }

    fun removeObserversByOwner(owner: LifecycleOwner) {
        observers.forEach { if (it.owner == owner) owner.lifecycle.removeObserver(it) }
        observers.removeAll {
            it.owner == owner
        }
    }

    fun removeObserversByObserver(observer: T) {
        observers.forEach { if (it.observer == observer) it.owner?.lifecycle?.removeObserver(it) }
        observers.removeAll {
            it.observer == observer
        }
    }
}
