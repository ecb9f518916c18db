/*
 * Base FrameLayout that ties subclass hooks and EventBus subscription to window attachment. On
 * attach it calls onAttach, then registers only when isNeedRegistEventBus returns true. On detach
 * it calls onDetached, then unregisters if registered.
 */
package com.velmefen.seeyou.community.ui.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import org.greenrobot.eventbus.EventBus

open class BaseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        onAttach()
        // registEventBus repeats this check, so a direct call from a subclass also respects the
        // flag.
        if (this.isNeedRegistEventBus()) {
            registEventBus()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        onDetached()
        // Runs whatever the flag says, and the isRegistered guard turns it into a no-op for a view
        // that never registered.
        unregisterEventBus()
    }

    open fun onAttach(){}
    open fun onDetached(){}

    open fun registEventBus() {
        // 注册EventBus
        if (this.isNeedRegistEventBus()) {
            // EventBus throws when the same subscriber registers twice, so this guard keeps
            // repeated attaches or direct calls from failing.
            if (EventBus.getDefault().isRegistered(this).not()){
                EventBus.getDefault().register(this)
            }
        }
    }

    open fun unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this)
        }
    }

    /*************************** 供子类重写 ********************************/
    open fun isNeedRegistEventBus(): Boolean {
        // Any override that returns true needs at least one @Subscribe method, because
        // EventBus.register throws for a class without one.
        return false
    }
}
