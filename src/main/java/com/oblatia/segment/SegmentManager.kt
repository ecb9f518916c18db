/*
 * Keeps an ordered list of Segment objects bound to one Host and forwards that host's lifecycle to
 * them. Segments are put into a container view, or adopt an existing view, through the add and
 * replace calls. As each one joins, it receives the lifecycle step matching the host's current
 * state. Each later host event is replayed to every stored segment. Flags set through enable,
 * disable, show and hide decide which segments may handle back presses and activity results. Calls
 * only act when isMainThread() holds and the manager is not destroyed.
 */
package com.oblatia.segment

import android.annotation.SuppressLint
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.content.Intent
import android.content.res.Configuration
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import androidx.annotation.MainThread
import com.oblatia.yunqi.base.BaseYunqiFragment
import com.oblatia.yunqi.base.utils.DefaultLifecycleObserver
import com.oblatia.yunqi.base.utils.FragmentStateHelper
import com.oblatia.yunqi.base.utils.LogUtilYunqi
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Acts as its own LifecycleOwner by reporting the host's lifecycle, and as an observer of that
 * lifecycle so host events reach the segments.
 */
class SegmentManager private constructor(host: Host) : LifecycleOwner,
    DefaultLifecycleObserver {
    /**
     * A copy-on-write list is used so the lifecycle loops below iterate a snapshot. This lets
     * removeSegment modify the list during iteration without a ConcurrentModificationException.
     */
    private val segments = CopyOnWriteArrayList<Segment>()
    val host: Host = host

    init {
        // a destroyed host never dispatches lifecycle events, so only observe live ones
        if (!isDestroyed()) {
            host.lifecycle.addObserver(this)
        }
    }

    constructor(activity: FragmentActivity) : this(Host(activity)) {}
    constructor(fragment: Fragment) : this((fragment as? BaseYunqiFragment)?.asHost() ?: Host(fragment)) {}
    /**
     * The fragment's own host is reused only when this helper is that fragment's stateHelper. Any
     * other helper is wrapped in a new Host.
     */
    constructor(stateHelper: FragmentStateHelper<*>) : this(
        if ((stateHelper.fragment as? BaseYunqiFragment)?.stateHelper == stateHelper)
            (stateHelper.fragment as BaseYunqiFragment).asHost() else Host(stateHelper)
    ) {}
    constructor(segment: Segment) : this(segment.requireHost()) {}

    fun getActivity(): FragmentActivity? {
        return host.getActivity()
    }


    @MainThread
    fun removeSegment(segment: Segment) {
        // remove() returns false for a segment that is not stored, so a second removal does
        // nothing. Teardown order is: take the view out of its parent, then performDestroy, then
        // detach.
        if (isMainThread() && segments.remove(segment)) {
            (segment.view?.parent as? ViewGroup)?.removeView(segment.view)
            segment.performDestroy()
            segment.detach()
        }
    }

    @MainThread
    fun addToContainerId(segment: Segment, container: Int) {
        if (isMainThread() && !checkDestroyed()) {
            // If the id does not resolve to a ViewGroup, findContainer logs an error and the
            // segment is not added.
            findContainer(container)?.let { addToContainer(segment, it) }
        }
    }

    @MainThread
    fun addToContainer(segment: Segment, container: ViewGroup) {
        if (isMainThread() && !checkDestroyed()) {
            attachSegment(segment, container, false)
        }
    }

    /**
     * 切换到Segment
     */
    @MainThread
    fun enableSegment(segment: Segment) {
        // Only selected segments can appear in getActiveSegments, so this decides whether back
        // presses and activity results reach the segment.
        if (isMainThread() && !checkDestroyed() && checkAdded(segment)) {
            segment.isSelected = true
        }
    }

    @MainThread
    fun addWithView(segment: Segment, view: View) {
        if (isMainThread() && !checkDestroyed() && checkNotAdded(segment)) {
            if (!segments.contains(segment)) {
                // The view's current parent becomes the container, which is null when the view has
                // no parent yet.
                val group = view.parent as? ViewGroup
                addAndDispatch(segment, group, view)
            }
        }
    }

    @MainThread
    fun showSegment(segment: Segment) {
        if (isMainThread() && !checkDestroyed() && checkAdded(segment)) {
            segment.view?.visibility = View.VISIBLE
            segment.isHidden = false
        }
    }

    @MainThread
    @JvmOverloads
    fun hideSegment(segment: Segment, gone: Boolean = true) {
        if (isMainThread() && !checkDestroyed() && checkAdded(segment)) {
            // GONE removes the view from layout, while INVISIBLE keeps its space. Either way,
            // isHidden excludes the segment from active dispatch.
            segment.view?.visibility = if (gone) View.GONE else View.INVISIBLE
            segment.isHidden = true
        }
    }

    @MainThread
    fun disableSegment(segment: Segment) {
        if (isMainThread() && !checkDestroyed() && checkAdded(segment)) {
            segment.isSelected = false
        }
    }

    @MainThread
    fun replaceInContainerId(segment: Segment, container: Int) {
        if (isMainThread() && !checkDestroyed() && checkNotAdded(segment)) {
            findContainer(container)?.let { replaceInContainer(segment, it) }
        }
    }

    @MainThread
    fun replaceInContainer(segment: Segment, container: ViewGroup) {
        if (isMainThread() && !checkDestroyed() && checkNotAdded(segment)) {
            attachSegment(segment, container, true)
        }
    }

    private fun findContainer(container: Int): ViewGroup? {
        val group = host.findView(container) as ViewGroup?
        if (group == null) {
            LogUtilYunqi.e(
                "SegmentManager",
                "addOrReplace",
                RuntimeException("Can't find ViewGroup with id $container")
            )
        }
        return group
    }

    private fun attachSegment(segment: Segment, container: ViewGroup?, replace: Boolean) {
        // A segment already in the list is ignored, so adding the same segment twice has no
        // effect.
        if (segments.contains(segment)) return
        // In this mode, segments whose view is a direct child of the same container are removed
        // first; replace=false leaves them in place.
        if (replace) {
            val segmentsToRemove: ArrayList<Segment> = ArrayList()
            for (other in segments) {
                // Only segments whose view sits directly in this container, matched by reference,
                // are removed. Views nested deeper are kept. For example, with segments A and B
                // directly in the container and C inside a child of it, replacing removes A and B
                // but keeps C.
                if (other.view != null && other.view!!.parent === container) {
                    segmentsToRemove.add(other)
                }
            }
            for (other in segmentsToRemove) {
                removeSegment(other)
            }
        }
        addAndDispatch(segment, container, null)
    }

    private fun addAndDispatch(segment: Segment, container: ViewGroup?, view: View?) {
        // The segment is stored before attach and the state catch-up, so any later host event in
        // the same pass also reaches it.
        segments.add(segment)
        segment.attach(this, host, container, view)
        // A single perform call matches the current state, so a host in RESUMED only triggers
        // performResume here. In INITIALIZED or DESTROYED nothing is called, and a segment added
        // before creation gets performCreate later from onCreate.
        when (state) {
            Lifecycle.State.CREATED -> segment.performCreate()
            Lifecycle.State.STARTED -> segment.performStart()
            Lifecycle.State.RESUMED -> segment.performResume()
            else -> {
            }
        }
    }

    override fun onCreate() {
        for (segment in segments) {
            segment.performCreate()
        }
    }

    override fun onStart() {
        for (segment in segments) {
            segment.performStart()
        }
    }

    override fun onResume() {
        for (segment in segments) {
            segment.performResume()
        }
    }

    override fun onPause() {
        for (segment in segments) {
            segment.performPause()
        }
    }

    override fun onStop() {
        for (segment in segments) {
            segment.performStop()
        }
    }

    /**
     * Every stored segment is removed and destroyed. The snapshot iterator lets removeSegment
     * shrink the list inside this loop.
     */
    override fun onDestroy() {
        for (segment in segments) {
            removeSegment(segment)
        }
    }

    val state: Lifecycle.State
        get() = getLifecycle().currentState

    fun isDestroyed() = state == Lifecycle.State.DESTROYED

    fun dispatchActivityResult(
        requestCode: Int, resultCode: Int, data: Intent?
    ): Boolean {
        if (isDestroyed()) {
            LogUtilYunqi.d("SegmentManager", "destroyed")
            return false
        }
        val active: List<Segment> = getActiveSegments()
        for (segment in active) {
            // Segments are asked in insertion order, and the first one returning true ends
            // dispatch with true. If none claims the result, or none is active, the call returns
            // false.
            if (segment.onActivityResult(requestCode, resultCode, data)) return true
        }
        return false
    }

    fun dispatchConfigurationChanged(newConfig: Configuration) {
        if (isDestroyed()) {
            LogUtilYunqi.d("SegmentManager", "destroyed")
            return
        }
        // Configuration changes go to every attached segment, ignoring the selected and hidden
        // flags used by getActiveSegments.
        val active = segments.filter {
            it.isAttached()
        }
        for (segment in active) {
            segment.onConfigurationChanged(newConfig)
        }
    }

    fun dispatchBackPressed(): Boolean {
        if (isDestroyed()) {
            LogUtilYunqi.d("SegmentManager", "destroyed")
            return false
        }
        val activeSegments: List<Segment> = getActiveSegments()
        for (segment in activeSegments) {
            if (segment.onBackPressed()) {
                return true
            }
        }
        return false
    }

    private fun getActiveSegments() = segments.filter {
        // A segment counts as active only when all three conditions hold: selected, not hidden,
        // and attached.
        it.isSelected && !it.isHidden && it.isAttached()
    }

    override fun getLifecycle(): Lifecycle {
        return host.lifecycle
    }

    private fun checkDestroyed(): Boolean {
        if (isDestroyed()) {
            LogUtilYunqi.d("SegmentManager", "destroyed")
            return true
        }
        return false
    }

    private fun checkNotAdded(segment: Segment): Boolean {
        if (segments.contains(segment)) {
            LogUtilYunqi.d("SegmentManager", "$segment already added")
            return false
        }
        return true
    }

    fun getSegments(): List<Segment> {
        // Returns a copy, so callers cannot change the manager's list through it.
        return segments.toList()
    }

    private fun checkAdded(segment: Segment): Boolean {
        if (!segments.contains(segment)) {
            LogUtilYunqi.d("SegmentManager", "$segment not add")
            return false
        }
        return true
    }

    companion object {
        /**
         * One shared instance is built from destroyedHost, and getInstance returns that same
         * object on every call.
         */
        @SuppressLint("StaticFieldLeak")
        private val instance: SegmentManager = SegmentManager(destroyedHost)

        @JvmStatic
        fun getInstance(): SegmentManager {
            return instance
        }
    }
}
