/*
 * Two shared StateHost instances, created on first access, built with DESTROYED and RESUMED
 * states.
 */
package com.oblatia.segment

import android.arch.lifecycle.Lifecycle

val destroyedHost : StateHost by lazy {
    StateHost(Lifecycle.State.DESTROYED)
}

val resumedHost : StateHost by lazy {
    StateHost(Lifecycle.State.RESUMED)
}
