/*
 * Multi-layout list adapter that hands each view type to a delegate from createDelegates. On
 * construction it observes the host fragment's lifecycle, or the activity's when there is no
 * fragment. It also gives each delegate the host context and registers its item type with its
 * layout. Holder creation and binding go to the delegate whose itemType matches, and exceptions
 * are printed rather than thrown. Lifecycle events reach every delegate, and destroy removes the
 * observer.
 */
package com.melnerix.adapters

import android.arch.lifecycle.Lifecycle
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.melnerix.interfaces.IHostContext
import com.melnerix.lifecycles.LifecycleEventObserver

/**
 * @desc 简易型多布局数据适配器 ，
 */
abstract class SimpleMultiItemAdapter<T : MultiItemEntity, C : IHostContext>(
    list : MutableList<T> = mutableListOf(),
    ctx: C) : BaseMultiItemQuickAdapter<T, BaseViewHolder>(list),
    LifecycleEventObserver {
        var items : MutableList<T> = list

        var hostContext: C = ctx

        /**
         * Lazy, but first read in init, so createDelegates runs during construction, before
         * subclass properties are initialised.
         */
        private val delegates by lazy { createDelegates() }

        init {
            registerLifecycle()
            delegates.forEach {delegate ->
                delegate.hostContext = hostContext
                addItemType(delegate.itemType,delegate.layoutResId)
            }
        }


    private fun registerLifecycle() {
        // Removing first keeps this adapter from being added as an observer twice.
        unregisterLifecycle()
        runCatching {
            var lifecycle = hostContext.hostFragment?.lifecycle
            (lifecycle ?: hostContext.hostActivity.lifecycle).addObserver(this)
        }.exceptionOrNull()?.printStackTrace()
    }


        private fun unregisterLifecycle(){
            runCatching {
                var lifecycle = hostContext.hostFragment?.lifecycle
                (lifecycle ?: hostContext.hostActivity.lifecycle).removeObserver(this)
            }.exceptionOrNull()?.printStackTrace()
        }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        var viewHolder = super.onCreateViewHolder(parent, viewType)
        try {
            // If two delegates share an itemType, only the first is used; if none match, the
            // holder is returned unchanged.
            delegates.find {
                it.itemType == viewType
            }?.onViewHolderCreated(viewHolder,viewType)
        }catch (e : Exception){
            e.printStackTrace()
        }
        return viewHolder
    }

    override fun onOwnerStateChanged(event: Lifecycle.Event) {
        delegates.forEach {
            try {
                it.onOwnerStateChanged(event)
            }catch (e : Exception){
                e.printStackTrace()
            }
        }
    }

    /**
     * Unregisters so the destroyed owner no longer holds this adapter.
     */
    override fun onLifecycleEventDestroy() {
        super.onLifecycleEventDestroy()
        unregisterLifecycle()
    }

    /**
     * 关于多布局资源适配器的代理集合，需要开发人员实现
     */
    abstract fun createDelegates(): List<MultiItemDelegate<T,C>>

    /**
     * Binding uses the item's own itemType, so items whose type has no delegate stay unbound.
     */
    override fun convert(helper: BaseViewHolder, item: T) {
        try {
            delegates.find {
                it.itemType == item.itemType
            }?.convert(helper,item)
        }catch (e : Exception){
            e.printStackTrace()
        }
    }
}
