/*
 * Exposes a FragmentActivity and a segment Host as read-only properties.
 */
package com.oblatia.common.bar

import android.support.v4.app.FragmentActivity

import com.oblatia.segment.Host

interface HomeNavContext {
    val activity: FragmentActivity

    val host: Host
}
