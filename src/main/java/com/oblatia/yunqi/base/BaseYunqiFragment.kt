package com.oblatia.yunqi.base

import android.support.v4.app.Fragment
import com.oblatia.segment.Host
import com.oblatia.yunqi.base.utils.FragmentStateHelper

/**
 * Base of the fragments that host segments: it keeps a FragmentStateHelper fed with its hidden
 * and user-visible-hint changes, and offers one Host over that helper, so its segments follow
 * selection, hidden and parent changes and not only resume and pause.
 */
open class BaseYunqiFragment : Fragment() {

    val stateHelper: FragmentStateHelper<BaseYunqiFragment> = FragmentStateHelper(this)

    private val host by lazy { Host(stateHelper) }

    fun asHost(): Host = host

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        stateHelper.onHiddenChanged(hidden)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        stateHelper.setUserVisibleHint(isVisibleToUser)
    }
}
