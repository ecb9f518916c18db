/*
 * Empty bodies for all seven activity lifecycle callbacks, so a subclass registered with the
 * Application overrides only those it needs.
 */
package com.melnerix.lifecycles

import android.app.Activity
import android.app.Application
import android.os.Bundle

open class ActivityLifecycleCallbackImpl : Application.ActivityLifecycleCallbacks {
    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    /**
     * savedInstanceState is null on a fresh creation and non-null when the activity is recreated
     * from saved state.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }
}
