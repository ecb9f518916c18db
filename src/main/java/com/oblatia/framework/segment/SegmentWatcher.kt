/*
 * Forwards each segment lifecycle callback to every registered observer, and keeps weak references
 * to attached segments so callers can list the ones still alive. onAttach clears any old or
 * collected reference for the segment before adding a new one, and onDetach removes it again. The
 * other callbacks only forward. Both lists are copy-on-write, so each loop runs over a snapshot
 * and is not disturbed by adds or removes during a callback.
 */
package com.oblatia.framework.segment

import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 管理所有[ISegment]生命周期事件分发
 */
object SegmentWatcher : SegmentLifecycle {

    private val observers: CopyOnWriteArrayList<SegmentLifecycle> = CopyOnWriteArrayList<SegmentLifecycle>()

    // 收集存活的SegmentRef
    private val segmentRefs: CopyOnWriteArrayList<WeakReference<ISegment>> = CopyOnWriteArrayList<WeakReference<ISegment>>()

    @JvmStatic
    fun init() {
    }

    @JvmStatic
    fun addObserver(observer: SegmentLifecycle) {
        // The equality check keeps one entry per observer, so adding it twice still gives one
        // callback per event.
        if (!observers.contains(observer)) observers.add(observer)
    }

    @JvmStatic
    fun getActiveSegments(): List<ISegment> = segmentRefs
            .map { it.get() }
            .filterNotNull()

    @JvmStatic
    fun removeObserver(observer: SegmentLifecycle) {
        observers.remove(observer)
    }

    // 移除指定的segment以及已被回收的引用
    private fun removeSegmentRefs(segment: ISegment) {
        // Removing inside forEach works because the loop walks a snapshot. Matching uses ==, so
        // equals decides which segment is removed.
        segmentRefs.forEach {
            if (it.get() == segment || it.get() == null) {
                segmentRefs.remove(it)
            }
        }
    }

    override fun onCreate(segment: ISegment) {
        observers.forEach {
            it.onCreate(segment)
        }
    }

    override fun onStart(segment: ISegment) {
        observers.forEach {
            it.onStart(segment)
        }
    }

    override fun onResume(segment: ISegment) {
        observers.forEach {
            it.onResume(segment)
        }
    }

    override fun onAttach(segment: ISegment) {
        // Clearing first leaves at most one reference per segment when it attaches again.
        removeSegmentRefs(segment)
        segmentRefs.add(WeakReference(segment))
        observers.forEach {
            it.onAttach(segment)
        }
    }

    override fun onPause(segment: ISegment) {
        observers.forEach {
            it.onPause(segment)
        }
    }

    override fun onStop(segment: ISegment) {
        observers.forEach {
            it.onStop(segment)
        }
    }

    override fun onRestart(segment: ISegment) {
        observers.forEach {
            it.onRestart(segment)
        }
    }

    override fun onDetach(segment: ISegment) {
        removeSegmentRefs(segment)
        observers.forEach {
            it.onDetach(segment)
        }
    }
}
