/*
 * Lists the four kinds of operation view: text chain, guide bar, banner and medical.
 */
package com.oblatia.yunqi.base.operation

enum class OperationViewType {
    TEXT_CHAIN,
    GUIDE_BAR,
    BANNER,
    MEDICAL
}
