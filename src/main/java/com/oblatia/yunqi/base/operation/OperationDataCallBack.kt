/*
 * Callback with one no-argument method, onDataReady, which passes no data.
 */
package com.oblatia.yunqi.base.operation

interface OperationDataCallBack {
    fun onDataReady()
}
