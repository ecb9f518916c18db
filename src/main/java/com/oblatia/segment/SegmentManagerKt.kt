/*
 * Adds lookup shortcuts for fragments, activities, segments and state helpers, each handing its
 * receiver to SegmentManagerStore. The find variants use peekManager and may return null, while
 * the get variants use getManager and always return a non-null SegmentManager.
 */
@file:JvmName("SegmentManagerKt")

package com.oblatia.segment

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import androidx.annotation.MainThread
import com.oblatia.yunqi.base.utils.FragmentStateHelper

private const val TAG = "SegmentManager"

@MainThread
fun Fragment.findByFragment(): SegmentManager? {
    return SegmentManagerStore.peekManager(this)
}

@MainThread
fun FragmentActivity.findByActivity(): SegmentManager? {
    return SegmentManagerStore.peekManager(this)
}

@MainThread
fun Segment.findBySegment(): SegmentManager? {
    return SegmentManagerStore.peekManager(this)
}

@MainThread
fun FragmentStateHelper<*>.findByStateHelper(): SegmentManager? {
    return SegmentManagerStore.peekManager(this)
}

/**
 * Unlike findByFragment, this never yields null, so callers can use the result directly.
 */
@MainThread
fun Fragment.getByFragment(): SegmentManager {
    return SegmentManagerStore.getManager(this)
}

@MainThread
fun FragmentActivity.getByActivity(): SegmentManager {
    return SegmentManagerStore.getManager(this)
}

@MainThread
fun Segment.getBySegment(): SegmentManager {
    return SegmentManagerStore.getManager(this)
}

@MainThread
fun FragmentStateHelper<*>.getByStateHelper(): SegmentManager {
    return SegmentManagerStore.getManager(this)
}
