/*
 * Reports changes in a view's size, bounds, width or height to callbacks. Each watch call creates
 * a SingleWatcher that records the current value and joins a shared list. The first watcher
 * registers this object as a global-layout and pre-draw listener, and as a lifecycle observer when
 * an owner is given; removing the last watcher unregisters it. Every layout or pre-draw pass asks
 * each watcher to compare a fresh value with its stored one, and the callback runs only on a
 * difference. Release, or the owner reaching DESTROYED, stops all watching and refuses new
 * watchers.
 */
package com.oblatia.utils

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.graphics.Rect
import android.os.Looper
import android.util.Size
import android.view.View
import android.view.ViewTreeObserver
import com.oblatia.yunqi.base.utils.DefaultLifecycleObserver
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

class ViewLayoutWatcher(
    val view: View,
    private val lifecycleOwner: LifecycleOwner? = null
) : ViewTreeObserver.OnGlobalLayoutListener, ViewTreeObserver.OnPreDrawListener,
    DefaultLifecycleObserver {

    /**
     * Set once by release; together with the owner's state it makes isDestroyed true, after which
     * new watchers are refused and change callbacks stop.
     */
    private val destroyed = AtomicBoolean(false)
    private val watchers = CopyOnWriteArrayList<SingleWatcher<*>>()
    /**
     * True while the listeners are registered; compareAndSet on it makes registration happen once
     * for the first watcher and removal once for the last.
     */
    private val watching = AtomicBoolean(false)

    private val isDestroyed: Boolean
        get() = destroyed.get() || lifecycleOwner?.lifecycle?.currentState == Lifecycle.State.DESTROYED

    /**
     * Unregistering passes immediate=false so it still runs after destruction; release depends on
     * this to detach the listeners. Errors thrown by the observer calls are swallowed.
     */
    private fun removeWatcher(watcher: SingleWatcher<*>) {
        watchers.remove(watcher)
        if (watchers.isEmpty() && watching.compareAndSet(true, false)) {
            runOnMainThread(false) {
                try {
                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    view.viewTreeObserver.removeOnPreDrawListener(this)
                    lifecycleOwner?.lifecycle?.removeObserver(this)
                } catch (_: Throwable) {
                }
            }
        }
    }

    abstract inner class SingleWatcher<T : Any>(private val callback: (T) -> Unit) {

        /**
         * Last value captured or reported; it is null only until captureInitial runs, so
         * notifyIfChanged compares against the value seen at registration.
         */
        private var value: T? = null

        abstract fun currentValue(): T

        fun unwatch() {
            removeWatcher(this)
        }

        fun captureInitial() =
            currentValue().also { value = it }

        /**
         * Compares with equals, so a new Size or Rect holding the same numbers is not a change.
         * Example: width captured as 0, a layout gives 320, so callback(320) fires; a later pass
         * still at 320 fires nothing.
         */
        fun notifyIfChanged() {
            currentValue().also {
                if (it != value) {
                    value = it
                    callback(it)
                }
            }
        }
    }

    private inner class SizeWatcher(changeCallback: (Size) -> Unit) :
        SingleWatcher<Size>(changeCallback) {
        override fun currentValue() = Size(view.width, view.height)
    }

    private inner class AreaWatcher(changeCallback: (Rect) -> Unit) :
        SingleWatcher<Rect>(changeCallback) {
        /**
         * Bounds are the view's position within its parent, so moving the view without resizing it
         * also counts as a change.
         */
        override fun currentValue() = Rect(view.left, view.top, view.right, view.bottom)
    }

    private inner class WidthWatcher(changeCallback: (Int) -> Unit) :
        SingleWatcher<Int>(changeCallback) {
        override fun currentValue() = view.width
    }

    private inner class HeightWatcher(changeCallback: (Int) -> Unit) :
        SingleWatcher<Int>(changeCallback) {
        override fun currentValue() = view.height
    }

    // Runs block on the main thread; when immediate is set, it is skipped once destroyed.
    private fun runOnMainThread(immediate: Boolean, block: () -> Unit) {
        // On the main thread the block runs at once; otherwise it is posted to the view's queue,
        // and the destroyed check is repeated when the block runs.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (!immediate || !isDestroyed) {
                block()
            }
        } else {
            view.post {
                if (!immediate || !isDestroyed) {
                    block()
                }
            }
        }
    }

    private fun <T : Any> addWatcher(
        immediate: Boolean,
        changeCallback: (T) -> Unit,
        createWatcher: () -> SingleWatcher<T>
    ): SingleWatcher<T>? {
        // After destruction no watcher is created, and the caller gets null instead of a handle to
        // unwatch.
        if (isDestroyed) return null
        val watcher = createWatcher()
        watchers.add(watcher)
        // The initial value is stored before listening starts. With immediate set, the caller
        // receives it at once; otherwise only the first differing value is reported.
        val value = watcher.captureInitial()
        if (immediate) {
            changeCallback(value)
        }
        if (watching.compareAndSet(false, true)) {
            // immediate=true here, so a post that lands after release or owner destruction does
            // not register the listeners again.
            runOnMainThread(true) {
                try {
                    view.viewTreeObserver.addOnGlobalLayoutListener(this)
                    view.viewTreeObserver.addOnPreDrawListener(this)
                    lifecycleOwner?.apply {
                        lifecycle?.addObserver(this@ViewLayoutWatcher)
                    }
                } catch (_: Throwable) {
                }
            }
        }
        return watcher
    }

    fun watchSize(immediate: Boolean = true, changeCallback: (Size) -> Unit) =
        addWatcher(immediate, changeCallback) {
            SizeWatcher(changeCallback)
        }

    fun watchArea(immediate: Boolean = true, changeCallback: (Rect) -> Unit) =
        addWatcher(immediate, changeCallback) {
            AreaWatcher(changeCallback)
        }

    fun watchWidth(immediate: Boolean = true, changeCallback: (Int) -> Unit) =
        addWatcher(immediate, changeCallback) {
            WidthWatcher(changeCallback)
        }

    fun watchHeight(immediate: Boolean = true, changeCallback: (Int) -> Unit) =
        addWatcher(immediate, changeCallback) {
            HeightWatcher(changeCallback)
        }

    fun release() {
        if (destroyed.compareAndSet(false, true)) {
            // The list iterates over a snapshot, so removing inside the loop is allowed; the last
            // removal unregisters the listeners.
            watchers.forEach {
                removeWatcher(it)
            }
            watchers.clear()
        }
    }

    override fun onDestroy() {
        release()
        super.onDestroy()
    }

    override fun onGlobalLayout() {
        if (!isDestroyed) {
            watchers.forEach {
                it.notifyIfChanged()
            }
        }
    }

    /**
     * Runs the same check as a layout pass, catching changes seen only before drawing; returning
     * true lets the draw proceed.
     */
    override fun onPreDraw(): Boolean {
        onGlobalLayout()
        return true
    }
}
