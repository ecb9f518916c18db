/*
 * Wraps a nullable item list, which FilterChain reads as its starting input.
 */
package com.oblatia.yunqi.base.operation

import androidx.annotation.Keep

@Keep
data class OperationData(val list: List<OperationItemData>?)
