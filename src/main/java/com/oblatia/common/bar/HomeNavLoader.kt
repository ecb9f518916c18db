/*
 * Fetches search suggestions from the search host and hands the result to consumers supplied by
 * the caller. The API proxy is created once per loader. Each loadSearchSuggest call picks a
 * suggestion type from the framework mode, then enqueues a request whose callback is bound to this
 * observer's owner.
 */
package com.oblatia.common.bar

import android.arch.lifecycle.LifecycleOwner

import com.oblatia.common.bar.data.SearchSuggestModel
import com.oblatia.framework.ui.http.AppHost
import com.oblatia.sdk.common.http.mountain.Mountain
import com.oblatia.yunqi.base.utils.AutoReleaseLifecycleObserver
import com.melnerix.callbacks.NetResultCallBack
import com.melnerix.ifunctions.IConsumer
import com.melnerix.utils.CompatUtil

class HomeNavLoader(owner: LifecycleOwner?) : AutoReleaseLifecycleObserver(owner) {

    private val api = Mountain.of(AppHost.getSearchHost()).create(HomeNavApi::class.java)

    private fun getSuggestType(): Int {
        // Framework mode 2 maps to type 3; any other mode, e.g. 0, maps to type 1.
        val type = if (CompatUtil.getFrameworkMode() == 2) 3 else 1

        return type
    }

    fun loadSearchSuggest(success: IConsumer<SearchSuggestModel>, failure: IConsumer<Pair<Int, String?>>) {
        api.getSearchSuggest(getSuggestType()).enqueue(object : NetResultCallBack<SearchSuggestModel>(getOwner(), null) {
            override fun onFailure(code: Int, msg: String?) {
                // Code and message are packed into one Pair, and msg may be null.
                failure.accept(code to msg)
            }

            override fun onSuccess(data: SearchSuggestModel) {
                success.accept(data)
            }
        })
    }

}
