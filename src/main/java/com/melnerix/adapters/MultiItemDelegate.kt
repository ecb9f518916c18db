/*
 * Base for one view type in a multi-layout list: the adapter sets hostContext, maps itemType to
 * layoutResId, then calls the hooks on holder creation and binding.
 */
package com.melnerix.adapters

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.melnerix.interfaces.IHostContext
import com.melnerix.lifecycles.LifecycleOwnerStateChangeObserver

/**
 * @desc 多布局代理
 */
abstract class MultiItemDelegate<T : MultiItemEntity,C : IHostContext> : LifecycleOwnerStateChangeObserver {

    var hostContext : C? = null

    abstract val itemType : Int

    abstract val layoutResId : Int

    open fun convert(helper: BaseViewHolder,item : T){}

    open fun onViewHolderCreated(helper: BaseViewHolder, viewType : Int){}
}
