/*
 * Holds what one operation view displays, with its exposure helper and page info; exposeHelper has
 * no default and must always be passed, and padding is the only field settable after construction.
 */
package com.oblatia.yunqi.base.operation

import androidx.annotation.Keep
import com.oblatia.yunqi.base.operation.factory.OperationViewFactory

@Keep
data class OperationViewModel(
    val title: String? = null,
    val subtitle: String? = null,
    val buttonText: String? = null,
    val image: String? = null,
    val uri: String? = null,
    val module_title: String? = null,
    val exposeHelper: OperationExposeHelper?,
    val pageInfo: PageInfo? = null,
    val module_key:String? = null,
    val id:Int? = null,
    val type:Int? = null,
    var padding: OperationViewFactory.Padding? = null
)
