/*
 * Contract for models that hold an optional OperationViewModel through a setter and a getter.
 */
package com.oblatia.model

import com.oblatia.yunqi.base.operation.OperationViewModel

interface OperationPositionModel {
    fun setOperationViewModel(operationViewModel: OperationViewModel?)

    fun getOperationViewModel(): OperationViewModel?
}
